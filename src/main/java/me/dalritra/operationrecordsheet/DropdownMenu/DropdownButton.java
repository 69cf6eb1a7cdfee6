/*
 * Tab button whose checked flag drives both the arrow icon and the text color; callers flip it
 * with setChecked, and the title is a stored tag read back by getTitle.
 */
package me.dalritra.operationrecordsheet.DropdownMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationrecordsheet.R;

/**
 * 下拉菜单的标签按钮：显示当前文字和一个箭头，展开时（checked）箭头朝上、文字高亮。
 * title 是这个菜单对应的查询参数名，不显示。
 */
public class DropdownButton extends LinearLayout {

    private TextView textView;
    private ImageView arrow;
    private String title;
    private boolean checked;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Attached to this layout, so the text and arrow views below are found as its children.
        LayoutInflater.from(context).inflate(R.layout.dropdown_tab_button, this, true);
        textView = (TextView) findViewById(R.id.tv_dropdown_button);
        arrow = (ImageView) findViewById(R.id.iv_dropdown_arrow);
        // Applies the unchecked arrow and color from the start.
        setChecked(false);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** 按钮上显示的文字 */
    public String getText() {
        // Reads from the TextView, so it reflects the last setText.
        return textView.getText().toString();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only changes the look; no listener is told.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        arrow.setImageResource(checked ? R.drawable.ic_arrow_drop_up_black_24dp
                : R.drawable.ic_arrow_drop_down_black_24dp);
        textView.setTextColor(getResources().getColor(checked ? R.color.dropdown_checked : R.color.dropdown_text));
    }
}
