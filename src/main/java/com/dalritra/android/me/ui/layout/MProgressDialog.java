/*
 * Shows a progress dialog with a custom style and layout, whose cancelability and optional key
 * listener are fixed at construction and applied when the dialog is created.
 */
package com.dalritra.android.me.ui.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

public class MProgressDialog extends AlertDialog{

	private ProgressBar mProgress;
	private TextView mMessageView;
	private boolean mCancelAble = true;
	private OnKeyListener mOnKeyListener;
	
	/**
	 * The two-argument form installs no key listener.
	 */
	public MProgressDialog(Context context, boolean cancelAble) {
		this(context, cancelAble, null);
	}

	public MProgressDialog(Context context,boolean cancelAble,
			OnKeyListener onKeyListener) {
		super(context,R.style.MDialog);
		mCancelAble = cancelAble;
		mOnKeyListener=onKeyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
        // These settings are applied here rather than in the constructor; touching outside never
        // cancels, even when cancelAble is true.
        setCancelable(mCancelAble);
        setCanceledOnTouchOutside(false);
        if(mOnKeyListener!=null) {
        	setOnKeyListener(mOnKeyListener);
        }
	}
	
}
