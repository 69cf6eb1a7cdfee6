/*
 * Base Activity that gives subclasses one loading dialog field.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lornerex.R;

/**
 * 应用商店评论界面的基类：请求中显示的加载对话框 progress。
 */
public class BaseActivity extends Activity {

	protected ProgressDialog progress;

	protected void initProgressDialog() {
		initProgressDialog(true);
	}

	/**
	 * Each call builds a new dialog, replacing the old one, without showing it.
	 */
	protected void initProgressDialog(boolean cancelable) {
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.loading));
		progress.setCancelable(cancelable);
	}
}
