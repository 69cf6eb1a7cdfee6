/*
 * Inflates the detail search layout and does nothing when the token-expiry callback fires.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;

import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;

public class ActivityDetailSearch extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_search);
	}

	@Override
	public void onCaBootTokenAfterTime() {
		
	}

}
