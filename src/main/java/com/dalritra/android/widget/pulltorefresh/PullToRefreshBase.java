/*
 * A vertical layout with a header fixed at 50 dp that starts hidden, over a refreshable view that
 * fills the rest of the height. For each gesture, onInterceptTouchEvent records where the finger
 * went down. It takes over the touches once the finger moves past the touch slop in a direction
 * the mode allows and the view is at its top or bottom edge. onTouchEvent then grows the header by
 * half the finger distance. On release it either enters refreshing and calls the listeners, or
 * collapses the header. While refreshing is true no new pull starts, so the caller must call
 * onRefreshComplete to end the refresh.
 */
package com.dalritra.android.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新：上面是提示头（箭头文字与进度），下面是可刷新的视图。可刷新视图到顶时向下拉，拉过提示头的高度
 * 再松手就进入刷新状态并回调 OnRefreshListener；刷新完由调用者 onRefreshComplete 收起提示头。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 两个方向的监听：到顶下拉刷新，到底上拉加载更多 */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    /** 可拉的方向：到顶下拉、到底上拉（要 OnRefreshListener2）或两者 */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** 提示头的动画：只有刷新时转圈一种 */
    public enum AnimationStyle {
        ROTATE
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final Mode mode;
    /**
     * Full height of the header in pixels, and also the pull distance needed before release starts
     * a refresh.
     */
    private final int headerHeight;
    private final int touchSlop;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2 onRefreshListener2;
    private boolean refreshing;
    /**
     * Set once a downward pull has been claimed for the current gesture; cleared on ACTION_DOWN
     * and by onRefreshComplete.
     */
    private boolean pulling;
    private boolean pullingUp;
    /**
     * Y of the last ACTION_DOWN; both the slop test and the pull distance are measured from it.
     */
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.BOTH);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    /**
     * createRefreshableView runs from this constructor, before any field of the subclass is
     * initialized.
     */
    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        this.mode = mode;
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        header = createLoadingLayout(context, mode, null);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the refreshable view all the height the header leaves over.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 建立可刷新的视图（列表等） */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 建立提示头，默认是转圈加文字的 ProgressLoadingLayout；这里的列表没有样式属性，attrs 为 null */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new ProgressLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    /** 可刷新视图滚动的方向 */
    protected int getPullToRefreshScrollDirection() {
        return VERTICAL;
    }

    /** 可刷新视图是否已在最顶上，这时向下拉才是下拉刷新 */
    protected abstract boolean isReadyForPull();

    /** 可刷新视图是否已到最底，这时向上拉是加载更多；默认不支持 */
    protected boolean isReadyForPullUp() {
        return false;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.onRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 刷新完成：收起提示头 */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        pullingUp = false;
        header.setVisibility(GONE);
        header.reset();
    }

    /** 进入刷新状态并回调监听者（和用户下拉后松手一样） */
    public void setRefreshing() {
        refreshing = true;
        pulling = false;
        // Resets the header to its full height, since a pull may have left it anywhere from 0 to
        // twice that.
        setHeaderHeight(headerHeight);
        header.setVisibility(VISIBLE);
        header.refreshing();
        // If both kinds of listener are set, both are called, the single-method listener first.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        // Changes the existing LayoutParams in place; the requestLayout call is what makes the new
        // height take effect.
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, every touch goes straight to the child view.
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            pulling = false;
            pullingUp = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Example: slop 16 px, finger down at y=100 and moved to y=120, so 20 > 16. This
            // claims a downward pull if the view is at its top and the mode is not PULL_FROM_END.
            if (event.getY() - downY > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPull()) {
                pulling = true;
            } else if (downY - event.getY() > touchSlop && onRefreshListener2 != null && mode != Mode.PULL_FROM_START
                    && isReadyForPullUp()) {
                pullingUp = true;
            }
            break;
        default:
            break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return pulling || pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An upward pull shows no header; it eats every event and only ACTION_UP fires the
        // listener.
        if (pullingUp) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                pullingUp = false;
                refreshing = true;
                // The interception test above only claims an upward pull while onRefreshListener2
                // is set. refreshing stays true here until onRefreshComplete.
                onRefreshListener2.onPullUpToRefresh();
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                pullingUp = false;
            }
            return true;
        }
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        // Example: header 50 dp at density 2.0 is 100 px. A finger 260 px below downY gives a
        // distance of 130, which is at least 100, so the header shows the release label.
        float distance = (event.getY() - downY) / 2; // 拉动有阻尼：手指移动一半的距离
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Clamped between 0 and twice the header height. A finger above its start point gives
            // a negative distance, which becomes 0.
            setHeaderHeight((int) Math.max(0, Math.min(distance, headerHeight * 2)));
            header.setVisibility(VISIBLE);
            if (distance >= headerHeight) {
                header.releaseToRefresh();
            } else {
                header.pullToRefresh();
            }
            return true;
        case MotionEvent.ACTION_UP:
            // Uses the same threshold as the label switch, so release refreshes exactly when the
            // release label was showing.
            if (distance >= headerHeight) {
                setRefreshing();
            } else {
                onRefreshComplete();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            onRefreshComplete();
            return true;
        default:
            return true;
        }
    }
}
