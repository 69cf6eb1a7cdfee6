/*
 * Wraps SwipeRefreshLayout so the caller's refresh listener is called through an internal one that
 * can retract the spinner early, and so the spinner hides after a delay once loading completes.
 * mHideHead is the only delayed action, and each path removes pending copies before posting, so
 * only the latest scheduled hide runs. Pulling is enabled only when the mode is not
 * REFRESH_MODE_NONE and the top head is enabled.
 */
package me.dalritra.operationrecordsheet.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局。调用方实现 CustomSwipeRefreshLayout.OnRefreshListener（即 SwipeRefreshLayout 的
 * 同名接口），在 onRefresh 里加载数据，加载完后调用 onRefreshingComplete。
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /** 不能下拉刷新 */
    public static final int REFRESH_MODE_NONE = 0;

    /**
     * Any value other than REFRESH_MODE_NONE allows pulling; 2 is the starting value.
     */
    private int mRefreshMode = 2;
    private boolean mTopProgressBar = true;
    private boolean mTopRefreshingHead = true;
    /** 刷新圈不显示进度时，下拉后多久收回（毫秒） */
    private long mReturnToOriginalTimeout = 200;
    /** 刷新完成后多久收回刷新圈（毫秒） */
    private long mRefreshCompleteTimeout = 1000;
    private OnRefreshListener mListener;

    private final Runnable mHideHead = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(0xff3cafff, 0xff4caf50, 0xffff9800);
        // Registered on super because the overridden setOnRefreshListener only stores the caller's
        // listener in mListener.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mTopProgressBar) {
                    // 不显示进度：刷新圈短暂停留后收回，刷新在后台继续
                    removeCallbacks(mHideHead);
                    postDelayed(mHideHead, mReturnToOriginalTimeout);
                }
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
    }

    /**
     * 设置下拉刷新的方式：REFRESH_MODE_NONE(0) 不能下拉；其他值（调用方都用 2）可从顶部下拉刷新，
     * SwipeRefreshLayout 只支持顶部下拉这一个方向。
     */
    public void setRefreshMode(int mode) {
        mRefreshMode = mode;
        updateEnabled();
    }

    /** 刷新期间是否一直显示顶部的刷新进度圈 */
    public void enableTopProgressBar(boolean enable) {
        mTopProgressBar = enable;
    }

    /** 是否有顶部下拉刷新头；没有时不能下拉 */
    public void enableTopRefreshingHead(boolean enable) {
        mTopRefreshingHead = enable;
        updateEnabled();
    }

    public void setmReturnToOriginalTimeout(long timeout) {
        // Negative timeouts are clamped to 0.
        mReturnToOriginalTimeout = Math.max(0, timeout);
    }

    public void setmRefreshCompleteTimeout(long timeout) {
        // Negative values become 0, which makes onRefreshingComplete hide the spinner immediately.
        mRefreshCompleteTimeout = Math.max(0, timeout);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 数据加载完毕：等 mRefreshCompleteTimeout 后收回刷新圈。
     */
    public void onRefreshingComplete() {
        removeCallbacks(mHideHead);
        // With zero delay the spinner is hidden before this returns instead of on a later frame.
        if (mRefreshCompleteTimeout == 0) {
            setRefreshing(false);
        } else {
            postDelayed(mHideHead, mRefreshCompleteTimeout);
        }
    }

    private void updateEnabled() {
        // Example: mode 2 with the head enabled allows pulling; mode 0, or a disabled head, turns
        // the whole layout off.
        setEnabled(mRefreshMode != REFRESH_MODE_NONE && mTopRefreshingHead);
    }
}
