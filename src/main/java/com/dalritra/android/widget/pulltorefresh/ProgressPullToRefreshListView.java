/*
 * A PullToRefreshListView whose only change is its loading indicator. Whenever the base class asks
 * for a loading layout, a ProgressLoadingLayout is built from the given mode, the view's current
 * scroll direction and the styled attributes. The four constructors just forward to the
 * superclass.
 */
package com.dalritra.android.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ProgressPullToRefreshListView extends PullToRefreshListView {

	public ProgressPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressPullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public ProgressPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public ProgressPullToRefreshListView(Context context) {
		super(context);
	}
	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		LoadingLayout layout = new ProgressLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		return layout;
	}
}
