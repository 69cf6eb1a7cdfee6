/*
 * Its token-timeout callback shows a one-button dialog that leads to ActivityLogin.
 */
package com.dalritra.android.me.ui;

import com.dalritra.android.me.base.BaseActivity;

public class ActivityIM extends BaseActivity{
	
	@Override
	public void onCaBootTokenAfterTime() {
		this.createOneButtonDialog(ActivityIM.this, ActivityLogin.class);
	}

}
