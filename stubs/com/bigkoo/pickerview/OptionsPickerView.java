/*
 * Stand-in for com.bigkoo.pickerview (Android-PickerView) OptionsPickerView, which is not served
 * by the package registries here. Written only from the calls this project makes: Builder(Context,
 * OnOptionsSelectListener), setCancelText, setTextColorCenter, setLineSpacingMultiplier, build(),
 * setPicker(list) / setPicker(list, list of lists), show(). Instead of wheels it shows a dialog
 * (android.app.AlertDialog) listing the options; tapping one reports
 * onOptionsSelect(index, 0, 0, view). With a second level, a tapped first-level option that has
 * more than one second-level entry opens a second list, and the pick reports both indexes.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String cancelText;
    private final int textColorCenter;
    private final float lineSpacingMultiplier;

    private List<T> options1Items = new ArrayList<>();
    private List<List<T>> options2Items;

    private OptionsPickerView(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.cancelText = builder.cancelText;
        this.textColorCenter = builder.textColorCenter;
        this.lineSpacingMultiplier = builder.lineSpacingMultiplier;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2Items = options2Items;
    }

    /**
     * Shows the first-level options.
     */
    public void show() {
        showList(options1Items, new ItemPicked() {
            @Override
            public void onPicked(final int index1, View view) {
                final List<T> second = secondLevel(index1);
                // A first-level option with one second-level entry, or none, reports second index
                // 0 at once; the library's picker shows linked wheels and reports their positions.
                if (second.size() > 1) {
                    showList(second, new ItemPicked() {
                        @Override
                        public void onPicked(int index2, View view2) {
                            report(index1, index2, view2);
                        }
                    });
                } else {
                    report(index1, 0, view);
                }
            }
        });
    }

    private List<T> secondLevel(int index1) {
        if (options2Items == null || index1 < 0 || index1 >= options2Items.size()
                || options2Items.get(index1) == null) {
            return new ArrayList<>();
        }
        return options2Items.get(index1);
    }

    private void report(int options1, int options2, View view) {
        if (listener != null) {
            listener.onOptionsSelect(options1, options2, 0, view);
        }
    }

    private void showList(final List<T> items, final ItemPicked picked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new OptionAdapter(items));
        builder.setView(listView);
        if (cancelText == null || cancelText.length() > 0) {
            builder.setNegativeButton(cancelText == null ? "取消" : cancelText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                        }
                    });
        }
        final AlertDialog shown = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shown.dismiss();
                picked.onPicked(position, view);
            }
        });
        shown.show();
    }

    private interface ItemPicked {
        void onPicked(int index, View view);
    }

    private class OptionAdapter extends BaseAdapter {
        private final List<T> items;

        OptionAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Here the multiplier only scales each row's vertical padding, for example 8 dp × 1.6
            // gives about 12 dp, whereas the library applies it to the spacing of the wheel lines.
            int vertical = (int) (8 * density * lineSpacingMultiplier);
            tv.setPadding((int) (16 * density), vertical, (int) (16 * density), vertical);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(textColorCenter);
            Object item = items.get(position);
            tv.setText(item == null ? "" : item.toString());
            return tv;
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String cancelText;
        private int textColorCenter = Color.parseColor("#2A2A2A");
        private float lineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Text of the cancel button; an empty text leaves the button out.
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
