/*
 * All buttons anywhere below this layout share one tracker, which a hierarchy listener attaches as
 * each button, or the sublayout holding it, is added. User taps reach the tracker and check()
 * reaches buttons through findViewById; both end in setCheckedId, which stores the id and tells
 * the listener. mProtectFromCheckedChange is raised while the group flips buttons itself, so the
 * tracker ignores the callbacks those flips cause.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选按钮组。与RadioGroup不同，RadioButton不必是直接子控件，可以放在子布局的任意层级里
 * （例如带未读提醒的Tab按钮布局）。同一时刻只有一个按钮被选中。
 */
public class MRadioGroup extends LinearLayout {

    /**
     * 选中项变化的监听
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MRadioGroup group, int checkedId);
    }

    /**
     * View.NO_ID means nothing is checked.
     */
    private int mCheckedId = View.NO_ID;

    /** 程序切换选中状态时，不处理按钮回调 */
    private boolean mProtectFromCheckedChange = false;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * A single tracker is shared by every attached button and funnels user taps into the group.
     */
    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CheckedStateTracker();

    public MRadioGroup(Context context) {
        super(context);
        init();
    }

    public MRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The hierarchy listener fires for direct children only, so attach and detach walk each
        // added or removed subtree as it stands at that moment.
        super.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                attach(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                detach(child);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * 选中指定id的按钮，并取消之前选中的按钮；id为View.NO_ID时清除选中
     */
    public void check(int id) {
        // Re-checking the current button does nothing, but NO_ID is let through, so check(NO_ID)
        // clears and still notifies the listener even when nothing was checked.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        mProtectFromCheckedChange = true;
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so it reaches buttons nested in sublayouts;
        // views of other types are ignored.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * 给新加入的控件（包括其内部各层）中的RadioButton挂上监听
     */
    private void attach(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Gives a button without an id one, so that findViewById and mCheckedId can refer
                // to it.
                button.setId(button.hashCode());
            }
            // A button that is added already checked becomes the checked one; the previous one is
            // unchecked and the listener is told.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    /**
     * 移除控件时去掉监听；被移除的是当前选中的按钮时清空选中记录
     */
    private void detach(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(null);
            // Clears the record without telling the listener.
            if (button.getId() == mCheckedId) {
                mCheckedId = View.NO_ID;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                detach(group.getChildAt(i));
            }
        }
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking callbacks are ignored; the newly checked button drives the change and
            // unchecks the previous one itself.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // Skips unchecking when the same button fires again.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    }
}
