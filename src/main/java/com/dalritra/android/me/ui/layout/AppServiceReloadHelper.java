/*
 * Drives a notice strip in an activity that reports the loading state of app services. onCreate
 * must run first: it finds the strip by the given id along with its text and progress children.
 * showLoadFailedTitle shows a clickable strip with no spinner and the load-failed text.
 * showLoadingTitle and showUnLoginTitle set the same non-clickable state with a spinner and the
 * loading text, and hideLoadingTitle removes the strip.
 */
package com.dalritra.android.me.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

public class AppServiceReloadHelper {
	private TextView appservice_notice_text;
	private ProgressBar appservice_notice_progress;
	private LinearLayout appservice_notice;
	private Activity mActivity;

	public AppServiceReloadHelper() {
		super();
	}

	public void onCreate(Activity activity, int resid) {
		this.mActivity = activity;
		appservice_notice = (LinearLayout) mActivity.findViewById(resid);
		appservice_notice_text = (TextView) appservice_notice.findViewById(R.id.appservice_notice_text);
		appservice_notice_progress = (ProgressBar) appservice_notice.findViewById(R.id.appservice_notice_progress);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		// Only this method checks for a missing strip; the show and hide methods require onCreate
		// to have found it.
		if (appservice_notice != null) {
			appservice_notice.setOnClickListener(listener);
		}
	}

	public void showLoadFailedTitle() {
		// In the failed state the strip takes focus and clicks, so a listener given to
		// setOnClickListener can respond.
		appservice_notice.setFocusable(true);
		appservice_notice.setClickable(true);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.GONE);
		appservice_notice_text.setText(R.string.loadfail_appservice);
	}

	public void showUnLoginTitle() {
		// Clicks and focus are turned off while loading.
		appservice_notice.setFocusable(false);
		appservice_notice.setClickable(false);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.VISIBLE);
		appservice_notice_text.setText(R.string.loading_appservice);
	}

	public void showLoadingTitle() {
		appservice_notice.setFocusable(false);
		appservice_notice.setClickable(false);
		appservice_notice.setVisibility(View.VISIBLE);
		appservice_notice_progress.setVisibility(View.VISIBLE);
		appservice_notice_text.setText(R.string.loading_appservice);
	}

	public void hideLoadingTitle() {
		appservice_notice.setVisibility(View.GONE);
	}

}
