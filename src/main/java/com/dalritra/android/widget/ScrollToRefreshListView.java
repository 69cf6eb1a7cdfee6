/*
 * A ListView that watches its own scroll state and, when movement comes to rest, tells a
 * registered listener whether the list stopped flush at its top or its bottom. The isScrolling
 * flag limits this check to the first idle state after a touch scroll or fling.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private boolean isScrolling = false;

	public ScrollToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because the list registers itself here, any later setOnScrollListener call replaces it
		// and ends the top and bottom callbacks.
		setOnScrollListener(this);
	}
 
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (isScrolling) {
				isScrolling = false;
				// 当滚动到第一个时 
				if (getFirstVisiblePosition() == 0) {
					View child = getChildAt(0);
					View lastChild = getChildAt(getChildCount() - 1);
					// Top fires only when the first child sits exactly at y 0 and the last child
					// reaches past the list height, so a list whose content fits on screen never
					// reports it.
					if (child != null && child.getTop() == 0 && lastChild.getBottom() > getHeight()) {
						OnScorllToTopOrBottomListener listener = getOnScorllToTopOrBottomListener();
						if (listener != null) {
							listener.onScrollToTop();
						}
					}
				}
				// 当滚动到最后一个item时
				else if (getLastVisiblePosition() == getCount() - 1) {
					View child = getChildAt(getChildCount() - 1);
					// Bottom needs the last child's bottom to equal the list height exactly.
					if (child.getBottom() == getHeight()) {
						OnScorllToTopOrBottomListener listener = getOnScorllToTopOrBottomListener();
						if (listener != null) {
							listener.onScrollToBottom();
						}
					}
				}
			}
			break;
		}
	}
 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}


	private OnScorllToTopOrBottomListener onScorllToTopOrBottomListener;

	public void setOnScorllToTopOrBottomListener(OnScorllToTopOrBottomListener onScorllToTopOrBottomListener) {
		this.onScorllToTopOrBottomListener = onScorllToTopOrBottomListener;
	}

	public OnScorllToTopOrBottomListener getOnScorllToTopOrBottomListener() {
		return onScorllToTopOrBottomListener;
	}

	public interface OnScorllToTopOrBottomListener {

		/**
		 * 当滚动到第一个时
		 */
		void onScrollToTop();

		/**
		 * 当滚动到最后一个时
		 */
		void onScrollToBottom();
	}

}
