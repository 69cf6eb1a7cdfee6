package com.dalritra.android.wfx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Pull to refresh around a list: it may be pulled down when its first row is at the top, and up when its
 * last row is at the bottom. The list's own headers and footers that the subclass adds (its in-list loading
 * rows) are told by {@link #getNumberInternalHeaderViews()} / {@link #getNumberInternalFooterViews()}.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Subclasses override these to count in-list rows such as a loading row; the base adds none.
	 */
	protected int getNumberInternalHeaderViews() {
		return 0;
	}

	protected int getNumberInternalFooterViews() {
		return 0;
	}

	/** The view the list shows when it has no rows. */
	public void setEmptyView(View emptyView) {
		// A list that implements EmptyViewMethodAccessor takes the empty view through its own
		// method instead.
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
		} else {
			mRefreshableView.setEmptyView(emptyView);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		// No adapter, no rows or no children laid out yet all count as at the end, so an empty
		// list can still be pulled.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// At the top only when the first row is shown and its top edge is not scrolled above the
		// list.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// getCount includes header and footer rows, so with a footer present this is the footer's
		// position.
		int last = mRefreshableView.getCount() - 1;
		View lastChild = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		return mRefreshableView.getLastVisiblePosition() == last
				&& lastChild.getBottom() <= mRefreshableView.getHeight();
	}
}
