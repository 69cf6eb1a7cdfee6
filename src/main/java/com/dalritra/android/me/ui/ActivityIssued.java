/*
 * Hosts two tabs, notice and discuss, inside one activity group by embedding a child activity's
 * window into a shared FrameLayout. Tapping a tab recolours both headers, clears the container and
 * starts the tab's activity through the LocalActivityManager under a fixed id ("notice" or
 * "discuss"). The notice tab opens by default and passes on this activity's "url" and "appKey"
 * extras to the browser child. The add button, shown only on the discuss tab, opens the
 * address-book selector.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivityGroup;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.telecom.R;

public class ActivityIssued extends BaseActivityGroup implements View.OnClickListener{
	private RelativeLayout discuss,notice;
	private ImageButton add;
	private FrameLayout container;
	private TextView tv_discuss,tv_notice;
	/**
	 * These two fields and ta are never read or assigned in the methods shown.
	 */
	private int mSelectorWidth, mPrePosition = 0;
	private TranslateAnimation ta;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_issued);
		initView();
		initData();
	}

	private void initView() {
		discuss = (RelativeLayout) findViewById(R.id.discuss);
		notice = (RelativeLayout) findViewById(R.id.notice);
		
		add = (ImageButton) findViewById(com.lornerex.R.id.add);
		container = (FrameLayout) findViewById(R.id.containerBody);
		tv_discuss = (TextView) findViewById(R.id.tv_discuss);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
	}

	private void initData() {
		// The add button starts the address-book selector with MeContants.EnterPriseGroupFlag as
		// its "flag" extra.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(ActivityIssued.this, ActivityAddrbookSeletor.class);
                intent.putExtra("flag", MeContants.EnterPriseGroupFlag);
                startActivity(intent);
			}
		});
		discuss.setOnClickListener(this);
		notice.setOnClickListener(this);
		
		// The listeners are registered before the default tab is selected, so the notice tab is
		// shown when the screen opens.
		selectNotice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice:
			selectNotice();
			break;
		case R.id.discuss:
			selectDiscuss();
			break;
		}
	}

	private void selectDiscuss() {
		add.setVisibility(View.VISIBLE);
		discuss.setBackgroundColor(getResources().getColor(android.R.color.white));
		notice.setBackgroundColor(Color.parseColor("#dfe5ea"));
		tv_discuss.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.blue_color));
		tv_notice.setTextColor(getResources().getColor(R.color.group_add_value_color));
		// The previous tab's view is removed first so only one embedded window is in the container
		// at a time.
		container.removeAllViews();
		Intent intent = new Intent(ActivityIssued.this, ActivityEnterPriseGroup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("type", true);
        // Reusing the "discuss" id with FLAG_ACTIVITY_SINGLE_TOP lets the local activity manager
        // return the existing child instead of building a new one.
        container.addView(getLocalActivityManager().startActivity("discuss",intent).getDecorView());
	}

	private void selectNotice() {
		add.setVisibility(View.GONE);
		discuss.setBackgroundColor(Color.parseColor("#dfe5ea"));
		notice.setBackgroundColor(getResources().getColor(com.lornerex.R.color.white));
		tv_discuss.setTextColor(getResources().getColor(R.color.group_add_value_color));
		tv_notice.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.blue_color));
		container.removeAllViews();
		Intent intent = new Intent(ActivityIssued.this, ActivityBrowser.class);
		// The url and appKey given to this activity go straight to the embedded browser; if they
		// are missing, null extras are passed on.
		intent.putExtra("url",getIntent().getStringExtra("url"));
		intent.putExtra("appKey",getIntent().getStringExtra("appKey"));
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("type", true);
        container.addView(getLocalActivityManager().startActivity("notice",intent).getDecorView());
	}

	@Override
	public void onCaBootTokenAfterTime() {
		
	}
	
	
}
