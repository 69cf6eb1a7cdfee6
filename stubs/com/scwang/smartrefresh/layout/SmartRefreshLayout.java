/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x), which is
 * not served by the package registries here. Written only from the calls this project makes:
 * setEnableAutoLoadMore, setOnRefreshListener, setOnLoadMoreListener, finishRefresh(int),
 * finishLoadMore(int), and use from XML around one content child.
 *
 * It is built on the support library's SwipeRefreshLayout:
 * - refresh: pulling the content down while it is at its top shows the spinner and calls
 *   onRefresh; finishRefresh(delay) hides the spinner after the delay.
 * - load more: calls onLoadMore when the content is scrolled to its end (a RecyclerView scrolled
 *   down until it cannot scroll further; with auto load-more off this waits until the scroll has
 *   come to rest, with it on it fires as soon as the end is reached), or when the user drags the
 *   content up while it is already at its end. No new load-more starts until finishLoadMore(delay)
 *   has run out, and none while a refresh runs; a refresh starts the load-more state afresh.
 * The content child may wrap the scrolling view (for example a RelativeLayout holding a
 * RecyclerView and an empty view): the first RecyclerView, AbsListView or ScrollView inside it is
 * the one watched.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableAutoLoadMore = true;
    private boolean mLoading;
    private boolean mPendingLoadMore;
    /** Set once onRefresh has been reported for the running refresh. */
    private boolean mRefreshNotified;

    /** The spinner view SwipeRefreshLayout adds as its first child. */
    private View mCircleView;
    private View mScrollTarget;
    private RecyclerView mWatchedRecyclerView;

    private final int mTouchSlop;
    private float mDownY;

    private final Runnable mFinishRefresh = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
            mRefreshNotified = false;
        }
    };

    private final Runnable mFinishLoadMore = new Runnable() {
        @Override
        public void run() {
            mLoading = false;
        }
    };

    private final Runnable mLoadMore = new Runnable() {
        @Override
        public void run() {
            if (mLoadMoreListener == null || mLoading || isRefreshing()) {
                return;
            }
            mLoading = true;
            mLoadMoreListener.onLoadMore(SmartRefreshLayout.this);
        }
    };

    private final RecyclerView.OnScrollListener mScrollWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                if (mEnableAutoLoadMore || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    requestLoadMore();
                } else {
                    mPendingLoadMore = true;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mPendingLoadMore) {
                mPendingLoadMore = false;
                if (!recyclerView.canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (getChildCount() > 0) {
            mCircleView = getChildAt(0);
        }
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reached when the spinner has settled; the gesture may have reported it already.
                if (!mRefreshNotified) {
                    notifyRefresh();
                }
            }
        });
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                View target = findScrollTarget();
                return target != null && target.canScrollVertically(-1);
            }
        });
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        findScrollTarget();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(mFinishRefresh);
        postDelayed(mFinishRefresh, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        removeCallbacks(mFinishLoadMore);
        postDelayed(mFinishLoadMore, Math.max(0, delayed));
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findScrollTarget();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findScrollTarget();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean wasRefreshing = isRefreshing();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            if (!wasRefreshing) {
                mRefreshNotified = false;
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!wasRefreshing && isRefreshing()) {
                // The pull-down went past the trigger distance and the spinner is on its way:
                // report the refresh now rather than when its animation ends.
                notifyRefresh();
            } else if (action == MotionEvent.ACTION_UP) {
                // Dragged up while the content was already at its end: pull-up to load more.
                View target = findScrollTarget();
                if (mDownY - ev.getY() > mTouchSlop && target != null && !target.canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        }
        return handled;
    }

    private void notifyRefresh() {
        mRefreshNotified = true;
        // A refresh reloads the content: any load-more state starts afresh.
        removeCallbacks(mFinishLoadMore);
        mLoading = false;
        mPendingLoadMore = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            setRefreshing(false);
        }
    }

    /**
     * Load-more runs from a posted task, so the listener never runs inside the content's own
     * scroll or layout pass (where an adapter may not be changed).
     */
    private void requestLoadMore() {
        if (mLoadMoreListener == null || mLoading) {
            return;
        }
        mPendingLoadMore = false;
        removeCallbacks(mLoadMore);
        post(mLoadMore);
    }

    private View findScrollTarget() {
        View content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mCircleView) {
                content = child;
                break;
            }
        }
        View target = content == null ? null : findScrollable(content);
        if (target == null) {
            target = content;
        }
        if (target != mScrollTarget) {
            mScrollTarget = target;
            if (mWatchedRecyclerView != null) {
                mWatchedRecyclerView.removeOnScrollListener(mScrollWatcher);
                mWatchedRecyclerView = null;
            }
            if (target instanceof RecyclerView) {
                mWatchedRecyclerView = (RecyclerView) target;
                mWatchedRecyclerView.addOnScrollListener(mScrollWatcher);
            }
        }
        return mScrollTarget;
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollingChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
