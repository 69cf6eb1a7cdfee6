/*
 * A vertical box that stacks a multi-line EditText over a right-aligned counter showing typed
 * length against a limit. The constructor reads the hint and maxLength from the layout and falls
 * back to 200 when the limit is missing or not positive. initViews then builds both children, caps
 * input with a length filter and hooks a TextWatcher so that every edit refreshes the counter.
 * getContentText hands back the raw text.
 */
package me.dalritra.operationrecordsheet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 多行文字输入框，右下角显示已输入字数/最大字数（例如 "12/200"）。
 * 子 View 在代码中创建；布局里可以用标准属性 android:hint 设置提示文字，
 * android:maxLength 设置最大字数（默认 200）。
 */
public class MultiEditInputView extends LinearLayout {

    private static final int DEFAULT_MAX_LENGTH = 200;
    /**
     * Order matters here: the constructor reads index 0 as the hint and index 1 as the limit.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.maxLength};

    private EditText mEditText;
    private TextView mCountText;
    /**
     * Both the length filter and the counter text use this value, so it must hold its final value
     * before initViews runs.
     */
    private int mMaxLength = DEFAULT_MAX_LENGTH;

    public MultiEditInputView(Context context) {
        this(context, null);
    }

    public MultiEditInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiEditInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CharSequence hint = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            hint = a.getText(0);
            // A layout without android:maxLength keeps the default of 200.
            mMaxLength = a.getInt(1, DEFAULT_MAX_LENGTH);
            a.recycle();
        }
        // A limit of 0 or below, such as maxLength="0", would give a filter that rejects every
        // character, so it is reset to 200.
        if (mMaxLength <= 0) {
            mMaxLength = DEFAULT_MAX_LENGTH;
        }
        initViews(context, hint);
    }

    private void initViews(Context context, CharSequence hint) {
        setOrientation(VERTICAL);
        // 布局里给了背景或内边距时保留布局的设置
        if (getBackground() == null) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(1), Color.parseColor("#DDDDDD"));
            border.setCornerRadius(dp(4));
            setBackgroundDrawable(border);
        }
        // The default 8dp goes in only when all four sides are zero; padding set on any one side
        // keeps the layout's padding as given.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            int padding = dp(8);
            setPadding(padding, padding, padding, padding);
        }

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditText.setSingleLine(false);
        mEditText.setMinLines(4);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditText.setTextColor(Color.parseColor("#333333"));
        // The EditText's background and padding are cleared so the outer rounded border is the
        // only frame.
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setPadding(0, 0, 0, 0);
        // The filter cuts typed, pasted and setText input at the limit, so the counter cannot go
        // past, say, 200/200.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        if (hint != null) {
            mEditText.setHint(hint);
        }
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCountText = new TextView(context);
        mCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCountText.setTextColor(Color.parseColor("#999999"));
        mCountText.setGravity(Gravity.END);
        LayoutParams countParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        countParams.topMargin = dp(4);
        addView(mCountText, countParams);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // Fills the counter before any typing, so a fresh view with the default limit shows 0/200.
        updateCount();
    }

    private void updateCount() {
        // length() counts the chars of the current text: 12 typed characters under the default
        // limit give "12/200".
        mCountText.setText(mEditText.length() + "/" + mMaxLength);
    }

    /**
     * 当前输入的文字（原样，不去空白）。
     */
    public String getContentText() {
        return mEditText.getText().toString();
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density and truncates: at density 2.0, dp(8) gives 16
        // and dp(1) gives 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
