package com.dalritra.android.wfx.ui.layout;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinning progress dialog; the back key cancels it when {@code cancelable}, a touch outside never does.
 */
public class MProgressDialog extends ProgressDialog {

	/**
	 * With cancelable false the back key does nothing too, so the dialog stays until it is
	 * dismissed in code.
	 */
	public MProgressDialog(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}
}
