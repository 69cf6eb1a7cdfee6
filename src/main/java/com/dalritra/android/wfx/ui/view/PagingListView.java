package com.dalritra.android.wfx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

/**
 * A list that asks its {@link Pagingable} for the next page when the user scrolls to its end. While a page
 * loads a footer shows a spinner; {@link #onFinishLoading(boolean)} ends the load and says whether more
 * pages exist (no more: no further requests).
 */
public class PagingListView extends ListView {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	private boolean isLoading;
	/**
	 * Starts false, so no page is requested until onFinishLoading(true) has been called once.
	 */
	private boolean hasMoreItems;
	private Pagingable pagingableListener;
	private LinearLayout loadingView;

	public PagingListView(Context context) {
		super(context);
		init();
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		loadingView = new LinearLayout(getContext());
		loadingView.setGravity(Gravity.CENTER);
		loadingView.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(getContext());
		text.setText(R.string.pull_to_refresh_refreshing);
		loadingView.addView(text);
		// A list holds one scroll listener. A later setOnScrollListener replaces this one, and
		// paging then stops.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires on every scroll callback while the end is in view. The isLoading guard in
				// loadMore keeps it to one request at a time.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	/** Asks for the next page, unless one is loading, there are no more, or no one listens. */
	public void loadMore() {
		if (!isLoading && hasMoreItems && pagingableListener != null) {
			isLoading = true;
			// The footer is added only if it is not attached already, so repeated loads do not
			// stack footers.
			if (getFooterViewsCount() == 0 || loadingView.getParent() == null) {
				// With null data and isSelectable false, the footer row cannot be clicked or
				// selected.
				addFooterView(loadingView, null, false);
			}
			pagingableListener.onLoadMoreItems();
		}
	}

	/** A page has come (or failed): hides the footer; {@code hasMoreItems} says whether to ask for more. */
	public void onFinishLoading(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		isLoading = false;
		// The footer is removed only if attached, so a call when no load is running just updates
		// the flags.
		if (loadingView.getParent() != null) {
			removeFooterView(loadingView);
		}
	}
}
