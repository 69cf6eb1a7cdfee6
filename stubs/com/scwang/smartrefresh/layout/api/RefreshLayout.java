/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x), which is
 * not served by the package registries here. Only the members this project calls on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /**
     * Ends the running refresh after the given delay in milliseconds.
     */
    RefreshLayout finishRefresh(int delayed);

    /**
     * Ends the running load-more after the given delay in milliseconds.
     */
    RefreshLayout finishLoadMore(int delayed);

    /**
     * Ends the running load-more at once.
     */
    default RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }
}
