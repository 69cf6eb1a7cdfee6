package com.dalritra.android.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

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

    private final T refreshableView;
    private final LinearLayout header;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final int headerHeight;
    private final int touchSlop;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2 onRefreshListener2;
    private boolean refreshing;
    private boolean pulling;
    private boolean pullingUp;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setOrientation(HORIZONTAL);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        header.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding(headerHeight / 5, 0, 0, 0);
        header.addView(headerText);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 建立可刷新的视图（列表等） */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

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
        headerProgress.setVisibility(GONE);
    }

    /** 进入刷新状态并回调监听者（和用户下拉后松手一样） */
    public void setRefreshing() {
        refreshing = true;
        pulling = false;
        setHeaderHeight(headerHeight);
        header.setVisibility(VISIBLE);
        headerProgress.setVisibility(VISIBLE);
        headerText.setText(R.string.pull_to_refresh_refreshing);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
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
            if (event.getY() - downY > touchSlop && isReadyForPull()) {
                pulling = true;
            } else if (downY - event.getY() > touchSlop && onRefreshListener2 != null && isReadyForPullUp()) {
                pullingUp = true;
            }
            break;
        default:
            break;
        }
        return pulling || pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullingUp) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                pullingUp = false;
                refreshing = true;
                onRefreshListener2.onPullUpToRefresh();
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                pullingUp = false;
            }
            return true;
        }
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float distance = (event.getY() - downY) / 2; // 拉动有阻尼：手指移动一半的距离
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            setHeaderHeight((int) Math.max(0, Math.min(distance, headerHeight * 2)));
            header.setVisibility(VISIBLE);
            headerText.setText(distance >= headerHeight
                    ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
            return true;
        case MotionEvent.ACTION_UP:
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
