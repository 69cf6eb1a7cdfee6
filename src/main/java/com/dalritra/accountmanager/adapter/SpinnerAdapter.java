package com.dalritra.accountmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 分组下拉框的适配器。直接持有调用方传入的列表，调用方修改列表后调用
 * notifyDataSetChanged 即可刷新；选中项 getItem 返回该行的文字。
 * 行视图在代码中创建，不依赖布局文件。
 */
public class SpinnerAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mData;

    public SpinnerAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of failing here.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the caller reorders or edits the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 下拉框收起时显示的选中项
        TextView tv = obtainTextView(convertView, 8);
        tv.setText(getItem(position));
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // 展开后的列表项，行高稍大便于点击
        TextView tv = obtainTextView(convertView, 12);
        tv.setText(getItem(position));
        return tv;
    }

    /**
     * Reuses convertView only when it is a TextView. Size, colour and gravity are set once on
     * creation. Padding is set on every call because the closed view (8dp) and the dropdown row
     * (12dp) differ.
     */
    private TextView obtainTextView(View convertView, int verticalPaddingDp) {
        TextView tv;
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(mContext);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setSingleLine(true);
        }
        int h = dp(12);
        int v = dp(verticalPaddingDp);
        tv.setPadding(h, v, h, v);
        return tv;
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen and truncates: 12dp at density 2.0 gives 24px, and
        // at density 1.5 gives 18px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
