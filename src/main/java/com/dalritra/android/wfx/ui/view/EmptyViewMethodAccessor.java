package com.dalritra.android.wfx.ui.view;

import android.view.View;

/**
 * This interface is used to work around the fact that many AdapterViews can define
 * their own empty View by calling setEmptyView. Calling this on the underlying view
 * is handled in {@link PullToRefreshAdapterViewBase}. However, in it's current implementation,
 * AdapterView is lacking a proper interface to retrieve this empty View. There is only
 * a package-scoped field which we have no way of accessing from outside of the package.
 * <p/>
 * The workaround for it is to implement this interface in the respective AdapterView package,
 * where we then after can make the necessary calls to wrap and handle this empty View accordingly.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls upwards to android.widget.AdapterView.setEmptyView(View)
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Should be wrapped around a call to
     * android.widget.AdapterView.setEmptyView(View). This should not
     * actually make the call, rather it should serve only as a wrapper to
     * make the necessary calls to the View passed in
     */
    public void setEmptyView(View emptyView);

}
