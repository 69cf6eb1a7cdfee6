/*
 * Header that puts a small indeterminate progress bar in front of the text. The bar is shown once
 * refreshing starts and hidden again by reset.
 */
package com.dalritra.android.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.dalritra.android.widget.pulltorefresh.PullToRefreshBase.Mode;

/**
 * 文字前有个刷新时转圈的进度条的提示头（下拉刷新列表默认的提示头）。
 */
public class ProgressLoadingLayout extends LoadingLayout {

    private final ProgressBar progress;

    public ProgressLoadingLayout(Context context, Mode mode, int scrollDirection, TypedArray attrs) {
        super(context);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        // Index 0 puts the bar before the two text views that the parent constructor added.
        addView(progress, 0);
    }

    @Override
    public void refreshing() {
        // The parent sets the refreshing label first, then the bar is shown next to it.
        super.refreshing();
        progress.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        // Only hides the bar; the header text stays as it was until the next state call.
        progress.setVisibility(GONE);
    }

    @Override
    public void setLoadingDrawable(Drawable loadingDrawable) {
        progress.setIndeterminateDrawable(loadingDrawable);
    }
}
