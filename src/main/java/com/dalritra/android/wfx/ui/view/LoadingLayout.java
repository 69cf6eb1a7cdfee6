/*
 * Builds the strip in code: a centred row with a small spinner and a label, whose text the
 * pull-to-refresh view changes through reset, pullToRefresh, releaseToRefresh and refreshing as
 * the pull goes on. The three labels are kept so those calls can swap them in; the setters only
 * store new text, which shows at the next state call.
 */
package com.dalritra.android.wfx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

/**
 * The strip shown above (mode 1) or below (mode 2) a pull-to-refresh view: a label that follows the pull
 * ("pull" / "release") and a spinner with the refreshing label while it refreshes. Text colour and
 * background come from the view's AppStorePullToRefresh attributes.
 */
public class LoadingLayout extends FrameLayout {
	private final TextView label;
	private final ProgressBar progress;
	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;

	/**
	 * Colours are read from attrs during construction, because PullToRefreshBase recycles that
	 * array right after building its strips.
	 */
	public LoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel,
			TypedArray attrs, int index) {
		super(context);
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		LinearLayout inner = new LinearLayout(context);
		inner.setGravity(Gravity.CENTER);
		// 12dp in pixels, for example 24px at density 2, used above and below the row and between
		// spinner and label.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		inner.setPadding(0, pad, 0, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// Hidden until refreshing is called, and hidden again by reset.
		progress.setVisibility(View.GONE);
		inner.addView(progress);
		label = new TextView(context);
		label.setPadding(pad, 0, 0, 0);
		label.setTextColor(attrs.getColor(R.styleable.AppStorePullToRefresh_ptrHeaderTextColor, Color.DKGRAY));
		inner.addView(label);
		addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setBackgroundColor(attrs.getColor(R.styleable.AppStorePullToRefresh_ptrHeaderBackground, Color.TRANSPARENT));
		// Starts in the pull state, so the label already has text when PullToRefreshBase measures
		// the strip's height.
		reset();
	}

	public void reset() {
		label.setText(pullLabel);
		progress.setVisibility(View.GONE);
	}

	public void releaseToRefresh() {
		label.setText(releaseLabel);
	}

	public void pullToRefresh() {
		label.setText(pullLabel);
	}

	public void refreshing() {
		label.setText(refreshingLabel);
		progress.setVisibility(View.VISIBLE);
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}
}
