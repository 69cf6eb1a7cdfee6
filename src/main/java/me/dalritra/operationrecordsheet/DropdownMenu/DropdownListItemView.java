/*
 * One option row built from an inflated layout; bind sets its text and checked look, and the view
 * keeps no selection state of its own.
 */
package me.dalritra.operationrecordsheet.DropdownMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationrecordsheet.R;

/**
 * 下拉列表中的一行：文字，选中时右侧显示勾并高亮。
 */
public class DropdownListItemView extends LinearLayout {

    private TextView textView;
    private ImageView checkMark;

    public DropdownListItemView(Context context) {
        this(context, null);
    }

    public DropdownListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.dropdown_list_item, this, true);
        textView = (TextView) findViewById(R.id.tv_dropdown_item);
        checkMark = (ImageView) findViewById(R.id.iv_dropdown_item_check);
    }

    public void bind(String text, boolean checked) {
        textView.setText(text);
        textView.setTextColor(getResources().getColor(checked ? R.color.dropdown_checked : R.color.dropdown_text));
        // INVISIBLE rather than GONE keeps the mark's space, so the text stays put when the
        // selection moves.
        checkMark.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the text last bound.
     */
    public CharSequence getText() {
        return textView.getText();
    }
}
