/*
 * Holds the option rows in a vertical LinearLayout inside the scroll view, rebuilding them from
 * list on every flush; current is the selected item, matched by identity. Showing and hiding are
 * left to the Container, and the button's click toggles between them.
 */
package me.dalritra.operationrecordsheet.DropdownMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签按钮下方展开的选项列表。bind 把一组选项和一个按钮连在一起：点按钮由 Container 展开/收起，
 * 点选项后按钮显示该项文字，Container 收起列表并收到 onSelectionChanged。
 */
public class DropdownListView extends ScrollView {

    /** 展开/收起与选项变化由使用者处理 */
    public interface Container {
        void show(DropdownListView view);

        void hide();

        void onSelectionChanged(DropdownButton button, DropdownListItemView view);
    }

    /** 与本列表相连的按钮 */
    public DropdownButton button;

    private LinearLayout linearLayout;
    private Container container;
    private List<DropdownItemObject> list = new ArrayList<>();
    private DropdownItemObject current;

    public DropdownListView(Context context) {
        this(context, null);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opaque white so content behind the open list does not show through.
        setBackgroundColor(0xffffffff);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 绑定选项、按钮和容器，选中 id 为 selectedId 的项并把它的文字显示在按钮上（没有该 id 时选第一项）。
     * 只改变显示，不会调用 onSelectionChanged。
     */
    public void bind(List<DropdownItemObject> list, DropdownButton button, final Container container, int selectedId) {
        this.list = list;
        this.button = button;
        this.container = container;
        // Cleared first so a previous binding's choice never carries over.
        current = null;
        for (DropdownItemObject item : list) {
            if (item.id == selectedId) {
                current = item;
                break;
            }
        }
        // E.g. ids 1, 2, 3 with selectedId 9 select id 1; an empty list selects nothing and leaves
        // the button text as it was.
        if (current == null && !list.isEmpty()) {
            current = list.get(0);
        }
        if (current != null) {
            button.setText(current.text);
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only when the list is visible and the button checked; any other state
                // opens it.
                if (getVisibility() == VISIBLE && DropdownListView.this.button.isChecked()) {
                    container.hide();
                } else {
                    container.show(DropdownListView.this);
                }
            }
        });
        flush();
    }

    private void flush() {
        // Rows are rebuilt from scratch so exactly one carries the checked look.
        linearLayout.removeAllViews();
        for (final DropdownItemObject item : list) {
            final DropdownListItemView view = new DropdownListItemView(getContext());
            view.bind(item.text, item == current);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row just closes the list, with no callback.
                    if (item == current) {
                        container.hide();
                        return;
                    }
                    current = item;
                    flush();
                    button.setText(item.text);
                    container.hide();
                    // Runs last, so the listener sees the new button text; the row passed is the
                    // tapped one, already removed by flush above.
                    container.onSelectionChanged(button, view);
                }
            });
            linearLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
