package com.dalritra.android.me.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

public class ActivityActionBarFragment extends FragmentActivity implements
		View.OnClickListener {

	private String sipId;
	private String sName;
	private TextView back;
	private ImageButton menu;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		sipId = intent.getStringExtra("sipId");
		sName = intent.getStringExtra("sName");
		// The URI is set before setContentView, so it is already on the intent while the layout
		// inflates. Uri.Builder encodes targetId and title, and getQueryParameter below decodes
		// title back to sName.
		getIntent()
				.setData(
						Uri.parse(
								"rong://"
										+ getApplicationInfo().packageName)
								.buildUpon()
								.appendPath("conversation")
								.appendPath("private")
								.appendQueryParameter(
										"targetId", sipId)
								.appendQueryParameter("title",
										sName).build());
		setContentView(R.layout.activity_test2_fragment);

		back = (TextView) findViewById(R.id.titleBar_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_conversation);
		title.setText(getIntent().getData().getQueryParameter("title"));
		menu = (ImageButton) findViewById(R.id.titlebar_menu_conversation);
		menu.setVisibility(View.GONE);
	}

	/**
	 * If any one of the three permissions is missing, all three are requested together with
	 * request code 1. Needs API 23 or later, where checkSelfPermission exists on the activity.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void setPermissions() {
		int audioPermissionCheck = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
		int camraPermissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
		int locationPermissionCheck = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		if (audioPermissionCheck != PackageManager.PERMISSION_GRANTED
				|| camraPermissionCheck != PackageManager.PERMISSION_GRANTED
				|| locationPermissionCheck != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.CAMERA,
					Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// finish runs before super.onDestroy.
		finish();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBar_back:
			finish();
			break;
		}
	}
}
