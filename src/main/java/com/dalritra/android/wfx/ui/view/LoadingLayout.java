package com.dalritra.android.wfx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "pull / release / refreshing" strip at the top (mode 1) or bottom (mode 2) of a pull-to-refresh
 * view.
 */
public class LoadingLayout extends FrameLayout {

	private final TextView text;
	private final ProgressBar progress;
	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;

	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel,
			String refreshingLabel, TypedArray attrs, int index) {
		super(context);
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		LinearLayout inner = new LinearLayout(context);
		inner.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(GONE);
		inner.addView(progress);
		text = new TextView(context);
		text.setPadding(height / 5, 0, 0, 0);
		inner.addView(text);
		addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		reset();
	}

	public void reset() {
		text.setText(pullLabel);
		progress.setVisibility(GONE);
	}

	public void pullToRefresh() {
		text.setText(pullLabel);
	}

	public void releaseToRefresh() {
		text.setText(releaseLabel);
	}

	public void refreshing() {
		text.setText(refreshingLabel);
		progress.setVisibility(VISIBLE);
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}
}
