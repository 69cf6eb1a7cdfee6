package com.dalritra.android.wfx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for its next page when it is scrolled to the end, as long as the last load said
 * there are more.
 */
public class PagingListView extends ListView {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	private Pagingable pagingableListener;
	private boolean isLoading;
	private boolean hasMoreItems;

	public PagingListView(Context context) {
		this(context, null);
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
	}

	public void setPagingableListener(Pagingable listener) {
		pagingableListener = listener;
	}

	/** Asks the listener for the next page unless one is loading or there is none. */
	public void loadMore() {
		if (!isLoading && hasMoreItems && pagingableListener != null) {
			isLoading = true;
			pagingableListener.onLoadMoreItems();
		}
	}

	public boolean isLoading() {
		return isLoading;
	}

	public boolean hasMoreItems() {
		return hasMoreItems;
	}

	/** The page asked for has come: whether there are more after it. */
	public void onFinishLoading(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		isLoading = false;
	}
}
