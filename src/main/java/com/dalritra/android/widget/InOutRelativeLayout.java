/*
 * Animates its InOutImageButton children in or out through ComposerButtonAnimation, while a
 * separate icon view plays a matching rotation. It tracks child animation starts and ends, and
 * tells the ChildAnimListener the shown state once every child has finished. When the layout
 * itself runs an InOutAnimation, it sets its own visibility from that animation's direction.
 * setComposerButtonsShowHideButtonIcon must be called before toggleComposerButtons, and
 * setChildAnimListener only hooks children already added.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.telecom.R;

/**
 * <br>功能简述: 具有进入退出动画功能的RelativeLayout
 * <br>功能详细描述: 在动画完成事件会调用{@link #onAnimationEnd()}和{@link #onAnimationStart()},
 * 如果重写，需要调用父类该方法
 */
public class InOutRelativeLayout extends RelativeLayout {

    public interface ChildAnimListener {
        void onAnimEnd(boolean isVisible);
    }


    private ChildAnimListener childAnimListener;
    /**
     * These count child animation starts and ends since the last reset.
     */
    private int addAnimChild = 0;
    private int removeAnimChild = 0;
    private Animation animation;
    private boolean areButtonsShowing = false;
    private View composerButtonsShowHideButtonIcon;
    private Animation rotateStoryAddButtonIn;
    private Animation rotateStoryAddButtonOut;

    InOutImageButton.OnAnimListener onAnimListener = new InOutImageButton.OnAnimListener() {

        @Override
        public void onAnimStart(InOutImageButton view) {
            addAnimChild++;
        }

        @Override
        public void onAnimEnd(InOutImageButton view) {
            removeAnimChild++;
            // The listener fires only once starts and ends both equal getChildCount, which counts
            // every child. For example, with 4 children, after 4 starts and 4 ends both counters
            // return to 0 and the listener gets the state the last toggle set.
            if (addAnimChild == removeAnimChild && addAnimChild == getChildCount()) {
                addAnimChild = 0;
                removeAnimChild = 0;
                ChildAnimListener listener = getChildAnimListener();
                if (listener != null) {
                    listener.onAnimEnd(areButtonsShowing);
                }
            }
        }
    };

    public InOutRelativeLayout(Context context) {
        super(context);
        init();
    }

    public InOutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InOutRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Both icon rotations are loaded once and reused on every toggle.
     */
    private void init() {
        rotateStoryAddButtonIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_story_add_button_in);
        rotateStoryAddButtonOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_story_add_button_out);
    }


    public void setComposerButtonsShowHideButtonIcon(View composerButtonsShowHideButtonIcon) {
        this.composerButtonsShowHideButtonIcon = composerButtonsShowHideButtonIcon;
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // Only the layout's own InOutAnimation drives visibility: OUT ends as GONE, IN ends as
        // VISIBLE, and other animations leave it as it is.
        if (animation instanceof InOutAnimation) {
            int visibility =
                    ((InOutAnimation)animation).direction == InOutAnimation.Direction.OUT
                            ? View.GONE
                            : View.VISIBLE;
            this.setVisibility(visibility);
            DebugUtil.e("onAnimationEnd");
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if (animation instanceof InOutAnimation) {
            // The layout is made visible when the animation starts, so an IN animation is seen
            // rather than running on a hidden view.
            this.setVisibility(View.VISIBLE);
            DebugUtil.e("onAnimationStart");
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        // Records the animation so that onAnimationStart and onAnimationEnd can check its type and
        // direction.
        this.animation = animation;
        getRootView().postInvalidate();
    }

    /**
     * 显示或隐藏动画Button
     */
    public void toggleComposerButtons() {

        // The counters are cleared so that counts left by an unfinished earlier toggle cannot
        // block the next completion check.
        addAnimChild = 0;
        removeAnimChild = 0;
        if (!areButtonsShowing) {
            // The flag flips before the animations start, so the completion listener reports the
            // new state: true after IN, false after OUT.
            areButtonsShowing = !areButtonsShowing;
            ComposerButtonAnimation.startAnimations(this, InOutAnimation.Direction.IN);
            composerButtonsShowHideButtonIcon.startAnimation(rotateStoryAddButtonIn);
        } else {
            areButtonsShowing = !areButtonsShowing;
            ComposerButtonAnimation.startAnimations(this, InOutAnimation.Direction.OUT);
            composerButtonsShowHideButtonIcon.startAnimation(rotateStoryAddButtonOut);
        }

    }

    /**
     * Changes the flag without animating; the next toggle chooses IN or OUT from it.
     */
    public void setButtonShowing(boolean isShowing) {
        areButtonsShowing = isShowing;
    }

    public boolean isButtonShowing() {
        return areButtonsShowing;
    }

    public ChildAnimListener getChildAnimListener() {
        return childAnimListener;
    }

    public void setChildAnimListener(ChildAnimListener listener) {
        // Only InOutImageButton children present at this call get the counting listener; children
        // added later are not hooked.
        childAnimListener = listener;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof InOutImageButton)
                ((InOutImageButton)getChildAt(i))
                        .setOnAnimListener(onAnimListener);
        }
    }

    public void setOnChildClickListener(OnClickListener listener) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Only InOutImageButton children are made clickable and given the listener; other
            // children are left unchanged.
            if (getChildAt(i) instanceof InOutImageButton) {
                ((InOutImageButton)getChildAt(i)).setClickable(true);
                ((InOutImageButton)getChildAt(i)).setOnClickListener(listener);
            }
        }
    }

}
