/*
 * Places children left to right and wraps to a new row when the next one would pass the available
 * width, with fixed gaps between items and rows. onMeasure and onLayout apply the same wrapping
 * rule, so rows counted when measuring match where children are placed, and GONE children are
 * skipped in both. The checkbox helpers treat every CheckBox child as one option identified by its
 * text.
 */
package me.dalritra.operationrecordsheet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换到下一行。
 * 也可用 initCheckbox 放一组复选框，用 getChecks / setCheck 读写选中的项（以英文逗号分隔）。
 */
public class FlowLayout extends ViewGroup {

    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both gaps start at 6dp converted to pixels for this display.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        mHorizontalSpacing = spacing;
        mVerticalSpacing = spacing;
    }

    /** 同一行相邻子控件之间的距离（像素） */
    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    /** 相邻两行之间的距离（像素） */
    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width never wraps, so all children go on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild takes this layout's padding out of the parent specs before measuring
            // each child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The first child on a row is never moved, so a child wider than the row still gets a
            // row of its own.
            if (!lineEmpty && lineWidth + mHorizontalSpacing + cw > maxLineWidth) {
                // 换行
                usedWidth = Math.max(usedWidth, lineWidth);
                // Example with 6px gaps and 100px width: three 40px children put two on the first
                // row (40+6+40=86) and the third on the next, since 86+6+40 exceeds 100.
                totalHeight += lineHeight + mVerticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
                lineEmpty = true;
            }
            lineWidth += (lineEmpty ? 0 : mHorizontalSpacing) + cw;
            lineHeight = Math.max(lineHeight, ch);
            lineEmpty = false;
        }
        // Closes the last row; with no visible children both totals stay 0 and only padding is
        // measured.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize honours EXACTLY and AT_MOST specs, so the final size can differ from what
        // the rows need.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view, so the right limit is its width minus the right
        // padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int left = lineEmpty ? x : x + mHorizontalSpacing;
            // left already includes the gap, so this matches the onMeasure test lineWidth +
            // spacing + cw when the final width equals the measured spec.
            if (!lineEmpty && left + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
                left = x;
            }
            child.layout(left, y, left + cw, y + ch);
            x = left + cw;
            lineHeight = Math.max(lineHeight, ch);
            lineEmpty = false;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params, such as the CheckBoxes from initCheckbox, get
        // wrap-content size.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 为每一项添加一个复选框（追加在已有子控件之后）。
     */
    public void initCheckbox(Context context, String[] items) {
        if (items == null) {
            return;
        }
        for (String item : items) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(item);
            addView(checkBox);
        }
    }

    /**
     * 清除原有的复选框，换成 items 这一组（都不选中）。
     */
    public void reset(Context context, String[] items) {
        removeAllViews();
        initCheckbox(context, items);
    }

    /**
     * 选中的复选框文字，按显示顺序以英文逗号连接；一个都没选时返回空字符串。
     */
    public String getChecks() {
        List<String> checks = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckBox && ((CheckBox) child).isChecked()) {
                checks.add(((CheckBox) child).getText().toString());
            }
        }
        // Example: with items A, B and C where A and C are checked, the result is A,C.
        return TextUtils.join(",", checks);
    }

    /**
     * 按逗号分隔的文字选中对应的复选框，其余的取消选中。
     * 也接受JSON数组形式的文字（如 ["a","b"]），括号和引号会被去掉。
     */
    public void setCheck(String checks) {
        List<String> values = new ArrayList<>();
        if (!TextUtils.isEmpty(checks)) {
            // Example: the input ["a", "b"] becomes the values a and b after brackets and quotes
            // are removed and each part is trimmed.
            for (String value : checks.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                values.add(value.trim());
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) child;
                // Matching is by exact displayed text; a value repeated in the input has no extra
                // effect.
                checkBox.setChecked(values.contains(checkBox.getText().toString()));
            }
        }
    }
}
