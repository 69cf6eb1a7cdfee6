package com.dalritra.android.widget.pulltorefresh;

import android.view.View;

/**
 * Indicates that concrete {@link PullToRefreshBase PullToRefreshBase} implementations have to implement both
 * <code>setEmptyView</code> and <code>setEmptyViewInternal</code> methods.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the actual <code>setEmptyView</code> method without setting up the refresh able view. Used to inform
	 * subclass that empty view was set.
	 * 
	 * @see android.widget.AdapterView#setEmptyView(android.view.View)
	 * 
	 * @param emptyView - The empty view to set
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Proxy method that is in charge of invoking the <code>setEmptyViewInternal</code> and performing the logic of
	 * setting up the PTR view.
	 * 
	 * @see android.widget.AdapterView#setEmptyView(android.view.View)
	 * 
	 * @param emptyView - The empty view to set
	 */
	public void setEmptyView(View emptyView);

}
