/*
 * Gives RadioButtons inside a wrapping Flexbox layout the one-checked-at-a-time behaviour of a
 * RadioGroup. A single hierarchy listener is installed on this layout and on each nested ViewGroup
 * that is not itself a RadioGroup or FlexRadioGroup. It calls attach for every added view and
 * detach for every removed one, so buttons join or leave the group as they enter or leave the
 * tree. Attached buttons all report to one CheckedStateTracker, which unchecks the previous button
 * and records the new id. check() does the same from code, raising mProtectFromCheckedChange so
 * the tracker ignores those changes; mCheckedId holds the selected id.
 */
package me.dalritra.operationrecordsheet.FlexMenu;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.flexbox.FlexboxLayout;

/**
 * 可自动换行的单选组：在 FlexboxLayout 里对 RadioButton 做 RadioGroup 那样的互斥选择。
 * RadioButton 可以是直接子 View，也可以在嵌套的子 ViewGroup 里，随时添加都会被纳入本组；
 * 没有 id（或与组内其他按钮 id 重复）的按钮会分配一个新 id。
 * 选中的按钮变化时（包括 clearCheck 变为 -1）回调 OnCheckedChangeListener；
 * 已选中的按钮被移除时，选中 id 变回 -1，不回调。
 */
public class FlexRadioGroup extends FlexboxLayout {

    /**
     * -1 means nothing is checked; any other value is the id of the button this group treats as
     * selected.
     */
    private int mCheckedId = -1;
    /**
     * True only while setCheckedStateForView flips a button, so the callback it triggers is
     * ignored instead of re-running the selection logic.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CheckedStateTracker();
    /**
     * One instance serves this layout and every nested ViewGroup that attach walks into, which is
     * why it checks the parent before forwarding.
     */
    private final HierarchyTracker mHierarchyTracker = new HierarchyTracker();

    public FlexRadioGroup(Context context) {
        super(context);
        init();
    }

    public FlexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlexRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super directly because the overridden setter below only stores the external
        // listener and would never install the tracker.
        super.setOnHierarchyChangeListener(mHierarchyTracker);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // 本组自己要监听子 View 的增删，外部的监听器转交给 mHierarchyTracker 一并回调
        mHierarchyTracker.mOnHierarchyChangeListener = listener;
    }

    /**
     * 选中指定 id 的按钮，-1 表示清除选择。与当前选中相同时不做任何事。
     */
    public void check(@IdRes int id) {
        // Checking the current id again returns with no callback, but check(-1) while already -1
        // still passes and reports -1 to the listener.
        if (id != -1 && id == mCheckedId) {
            return;
        }
        // The old button is unchecked first; because the protect flag is raised, its own change
        // callback does not reset mCheckedId partway through.
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        // The id is stored and reported even if no RadioButton with it exists, since
        // setCheckedStateForView skips views it cannot find.
        setCheckedId(id);
    }

    public void clearCheck() {
        check(-1);
    }

    /**
     * 当前选中按钮的 id，没有选中时为 -1。
     */
    @IdRes
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(@IdRes int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so buttons in nested ViewGroups are found; a
        // view with the id that is not a RadioButton is left alone.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    /**
     * 把新加入的 View（及其嵌套的子 View）里的 RadioButton 纳入本组。
     */
    private void attach(View child) {
        if (child instanceof RadioButton) {
            attachButton((RadioButton) child);
        } else if (child instanceof ViewGroup && !(child instanceof RadioGroup)
                && !(child instanceof FlexRadioGroup)) {
            // 嵌套的 RadioGroup/FlexRadioGroup 自己管理它的按钮
            ViewGroup group = (ViewGroup) child;
            // Listening on the nested group means buttons added to it later are attached as well.
            group.setOnHierarchyChangeListener(mHierarchyTracker);
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    private void attachButton(RadioButton button) {
        int id = button.getId();
        // The button is already in the tree here, so a lookup that returns a different view means
        // an earlier view shares its id.
        if (id == View.NO_ID || findViewById(id) != button) {
            // 没有 id，或者组内已有同 id 的 View，都分配新的 id
            button.setId(ViewIdGenerator.generateViewId());
        }
        // Replaces any listener the button already had; detach sets it back to null.
        button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        // Example: button 5 is selected and a checked button 9 is added; button 5 is unchecked,
        // mCheckedId becomes 9 and the listener receives 9.
        if (button.isChecked() && button.getId() != mCheckedId) {
            // 加入时已是选中状态：它成为本组的选中项
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }
            setCheckedId(button.getId());
        }
    }

    private void detach(View child) {
        // Searching the removed child's subtree covers a container holding the checked button as
        // well as the button itself.
        if (mCheckedId != -1 && child.findViewById(mCheckedId) != null) {
            // 选中的按钮（或包含它的 ViewGroup）被移出本组
            mCheckedId = -1;
        }
        if (child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(null);
        } else if (child instanceof ViewGroup && !(child instanceof RadioGroup)
                && !(child instanceof FlexRadioGroup)) {
            ViewGroup group = (ViewGroup) child;
            group.setOnHierarchyChangeListener(null);
            for (int i = 0; i < group.getChildCount(); i++) {
                detach(group.getChildAt(i));
            }
        }
    }

    /**
     * 选中的按钮变化时回调，checkedId 为新选中按钮的 id，清除选择时为 -1。
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(@IdRes int checkedId);
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // check()/clearCheck() 自己改按钮状态时不再重复处理
            if (mProtectFromCheckedChange) {
                return;
            }
            int id = buttonView.getId();
            if (isChecked) {
                // A tap has already checked the new button before this runs, so only the previous
                // one needs unchecking here.
                if (mCheckedId != -1 && mCheckedId != id) {
                    setCheckedStateForView(mCheckedId, false);
                }
                setCheckedId(id);
            } else if (id == mCheckedId) {
                // 选中的按钮被直接取消选中
                setCheckedId(-1);
            }
        }
    }

    private class HierarchyTracker implements OnHierarchyChangeListener {
        OnHierarchyChangeListener mOnHierarchyChangeListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            attach(child);
            // Events from nested groups reach this tracker too; the parent test limits the outside
            // listener to direct children of this layout.
            if (parent == FlexRadioGroup.this && mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            detach(child);
            if (parent == FlexRadioGroup.this && mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }
}
