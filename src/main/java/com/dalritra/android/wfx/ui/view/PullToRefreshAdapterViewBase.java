package com.dalritra.android.wfx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Pull to refresh around a list: ready to pull down when its first row shows in full, up when its
 * last row does; an empty view sits over the list.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private View emptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected int getNumberInternalHeaderViews() {
		return 0;
	}

	protected int getNumberInternalFooterViews() {
		return 0;
	}

	/** The view shown in place of the list while it has no rows. */
	public final void setEmptyView(View newEmptyView) {
		ViewGroup parent = (ViewGroup) mRefreshableView.getParent();
		if (emptyView != null) {
			parent.removeView(emptyView);
		}
		if (newEmptyView != null) {
			ViewParent oldParent = newEmptyView.getParent();
			if (oldParent instanceof ViewGroup) {
				((ViewGroup) oldParent).removeView(newEmptyView);
			}
			parent.addView(newEmptyView, parent.indexOfChild(mRefreshableView) + 1,
					new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			mRefreshableView.setEmptyView(newEmptyView);
		}
		emptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() <= 1) {
			View first = mRefreshableView.getChildAt(0);
			return first != null && first.getTop() >= mRefreshableView.getTop() - getTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastIndex = mRefreshableView.getCount() - 1;
		int lastVisible = mRefreshableView.getLastVisiblePosition();
		if (lastVisible >= lastIndex - 1) {
			View last = mRefreshableView.getChildAt(lastVisible - mRefreshableView.getFirstVisiblePosition());
			return last != null && last.getBottom() <= mRefreshableView.getBottom();
		}
		return false;
	}
}
