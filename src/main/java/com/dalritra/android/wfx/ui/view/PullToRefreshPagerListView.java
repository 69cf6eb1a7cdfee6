/*
 * Pull-to-refresh wrapper around a PagingListView. In addition to the base class's own header and
 * footer layouts, it puts extra LoadingLayouts inside the list as a header row and a footer row,
 * depending on the mode. While refreshing with a non-empty adapter and getShowViewWhileRefreshing
 * true, it hides the outer layout, shows the in-list one and scrolls so the list row takes its
 * place. resetHeader reverses this. Label setters are forwarded to both in-list layouts. The
 * footer frame is attached only when an adapter is first set, through InternalListView.
 */
package com.dalritra.android.wfx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.operationrecordsheet.R;

public class PullToRefreshPagerListView extends PullToRefreshAdapterViewBase<PagingListView> {

    /**
     * Created only for modes 1 and 3. It stays null otherwise, and getNumberInternalHeaderViews
     * then reports 0.
     */
    private LoadingLayout mHeaderLoadingView;
    private LoadingLayout mFooterLoadingView;

    /**
     * Holds the footer loading view. It is added to the list later, in
     * InternalListView.setAdapter, not when it is created.
     */
    private FrameLayout mLvFooterLoadingFrame;

    /**
     * Keeps the footer frame from being added twice when setAdapter is called repeatedly.
     */
    private boolean mAddedLvFooter = false;

    public PullToRefreshPagerListView(Context context) {
        super(context);
        // Each constructor keeps scrolling enabled while a refresh is running.
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshPagerListView(Context context, int mode) {
        super(context, mode);
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshPagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The cast holds because createRefreshableView always builds an InternalListView. That
        // class makes the list's context menu info callable from here.
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }
    @Override
    public void setReleaseLabel(String releaseLabel) {
        // super updates the base layouts. The null checks skip any in-list layout that the mode
        // did not create.
        super.setReleaseLabel(releaseLabel);

        if (null != mHeaderLoadingView) {
            mHeaderLoadingView.setReleaseLabel(releaseLabel);
        }
        if (null != mFooterLoadingView) {
            mFooterLoadingView.setReleaseLabel(releaseLabel);
        }
    }

    @Override
    public void setPullLabel(String pullLabel) {
        super.setPullLabel(pullLabel);

        if (null != mHeaderLoadingView) {
            mHeaderLoadingView.setPullLabel(pullLabel);
        }
        if (null != mFooterLoadingView) {
            mFooterLoadingView.setPullLabel(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
        super.setRefreshingLabel(refreshingLabel);

        if (null != mHeaderLoadingView) {
            mHeaderLoadingView.setRefreshingLabel(refreshingLabel);
        }
        if (null != mFooterLoadingView) {
            mFooterLoadingView.setRefreshingLabel(refreshingLabel);
        }
    }
    @Override
    protected final PagingListView createRefreshableView(Context context, AttributeSet attrs) {
        PagingListView lv = new InternalListView(context, attrs);

        final int mode = getMode();
        // Create Loading Views ready for use later
        FrameLayout frame;
        // The labels are read once here. Later changes reach the in-list layouts through the
        // setter overrides.
        final String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        final String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        final String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);

        // The styled attributes feed both loading layouts and are recycled only after both have
        // been built.
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.dalritra.android.me.telecom.R.styleable.AppStorePullToRefresh);

        // mode 1: pull from start, 2: pull from end, 3: both
        if (mode == 1 || mode == 3) {
            frame = new FrameLayout(context);
            mHeaderLoadingView = new LoadingLayout(context, 1, releaseLabel, pullLabel, refreshingLabel, a,0);
            frame.addView(mHeaderLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mHeaderLoadingView.setVisibility(View.GONE);
            // The header row is added as non-selectable and stays GONE until setRefreshingInternal
            // shows it.
            lv.addHeaderView(frame, null, false);
        }

        if (mode == 2 || mode == 3) {
            mLvFooterLoadingFrame = new FrameLayout(context);
            mFooterLoadingView = new LoadingLayout(context, 2, releaseLabel, pullLabel, refreshingLabel, a,1);
            mLvFooterLoadingFrame.addView(mFooterLoadingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Unlike the header, the footer frame is not added to the list here. setAdapter adds
            // it when it first runs.
            mFooterLoadingView.setVisibility(View.GONE);
        }
        a.recycle();

        lv.setId(android.R.id.list);
        return lv;
    }
    @Override
    protected void setRefreshingInternal(boolean doScroll) {
        ListAdapter adapter = mRefreshableView.getAdapter();

        // Without an adapter, or with an empty one, there is no list row to scroll to, so the base
        // behaviour is used unchanged.
        if (!getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.setRefreshingInternal(doScroll);
            return;
        }

        // Passing false keeps the base class from scrolling, because this method does its own
        // scrolling below.
        super.setRefreshingInternal(false);

        final int selection, scrollToY;
        LoadingLayout originalLoadingLayout, listViewLoadingLayout;

        // Mode 2 (pull from end) uses the footer pair. Every other mode falls to the header pair.
        switch (getCurrentMode()) {
            case 2:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = mFooterLoadingView;
                // Selects the last row, which is the footer frame once it has been added. For
                // example, with 21 rows the selection is 20.
                selection = mRefreshableView.getCount() - 1;
                // Shifts the current scroll by one header height. For example, with scrollY 50 and
                // header height 100, the footer case gives -50 and the header case gives 150.
                scrollToY = getScrollY() - getHeaderHeight();
                break;
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = mHeaderLoadingView;
                selection = 0;
                scrollToY = getScrollY() + getHeaderHeight();
                break;
        }

        if (doScroll) {
            setHeaderScroll(scrollToY);
        }
        // The outer layout becomes INVISIBLE, so it keeps its space, while the in-list row becomes
        // visible and starts its refreshing state.
        originalLoadingLayout.setVisibility(View.INVISIBLE);
        listViewLoadingLayout.setVisibility(View.VISIBLE);
        listViewLoadingLayout.refreshing();

        if (doScroll) {
            // Make sure we scroll to the correct position
            mRefreshableView.setSelection(selection);
            // Brings the wrapper back to scroll 0 after the list has moved to the loading row.
            smoothScrollTo(0);
        }
    }
    @Override
    protected void resetHeader() {
        ListAdapter adapter = mRefreshableView.getAdapter();

        if (!getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.resetHeader();
            return;
        }

        // Positive for the footer and negated for the header. A height of 100 gives 100 when
        // pulling from the end and -100 otherwise.
        int scrollToHeight = getHeaderHeight();
        int selection = 0;

        LoadingLayout originalLoadingLayout, listViewLoadingLayout;

        switch (getCurrentMode()) {
            case 2:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = mFooterLoadingView;
                selection = mRefreshableView.getCount() - 1;
                break;
            default:
                scrollToHeight *= -1;
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = mHeaderLoadingView;
                break;
        }

        // The outer layout is shown again before the list and scroll are repositioned.
        originalLoadingLayout.setVisibility(View.VISIBLE);

        // state 3: manual refreshing
        if (getState() != 3) {
            // Only when the state is not manual refreshing (3) is the list moved to the loading
            // row and offset by one header height.
            mRefreshableView.setSelection(selection);
            setHeaderScroll(scrollToHeight);
        }

        // Finally, call up to super
        listViewLoadingLayout.setVisibility(View.GONE);
        // The in-list row is hidden first, then the base class completes its own reset.
        super.resetHeader();

    }
    @Override
    protected int getNumberInternalHeaderViews() {
        // Counts the in-list header row so the base class can account for it.
        return mHeaderLoadingView != null ? 1 : 0;
    }

    @Override
    protected int getNumberInternalFooterViews() {
        // Counts the in-list footer row in the same way.
        return mFooterLoadingView != null ? 1 : 0;
    }
    class InternalListView extends PagingListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Add the Footer View at the last possible moment
            if (!mAddedLvFooter && mLvFooterLoadingFrame != null) {
                // Runs only in modes 2 and 3, where the frame exists, and at most once per list.
                addFooterView(mLvFooterLoadingFrame, null, false);
                mAddedLvFooter = true;
            }

            super.setAdapter(adapter);
        }
        @Override
        public void setEmptyView(View emptyView) {
            // Outside calls go to the wrapper, which handles the empty view itself.
            PullToRefreshPagerListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Performs the actual AdapterView.setEmptyView call on the list.
            super.setEmptyView(emptyView);
        }
        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            // View.getContextMenuInfo is protected. This public override is what allows the outer
            // class to call it.
            return super.getContextMenuInfo();
        }
    }

}
