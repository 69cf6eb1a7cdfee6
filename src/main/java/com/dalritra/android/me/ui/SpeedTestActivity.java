/*
 * A click disables the button and builds the test URL from the configured ME server address. The
 * download then runs through HttpTestUtils on another thread, and the outcome is posted back to
 * the UI thread for display.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.HttpTestUtils;
import com.dalritra.android.util.NetworkSpeedEntity;

/**
 * 网络测速：从me服务器下载测速文件（最多5M或15秒），显示平均和最快的下载速度
 */
public class SpeedTestActivity extends BaseActivity implements View.OnClickListener {

	private TextView result;
	private View start;

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_test);
		result = (TextView) findViewById(R.id.speed_result);
		start = findViewById(R.id.speed_start);
		start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The button stays disabled until the result is shown, so a second test cannot start while
		// one is running.
		start.setEnabled(false);
		result.setText(R.string.speed_testing);
		final String url = MeContants.meServerUrl2(getUltraApp().getConfig().getMeServerIp()) + "appdownload/speedtest";
		runOnOtherThread(new Runnable() {
			@Override
			public void run() {
				final NetworkSpeedEntity entity = new NetworkSpeedEntity();
				final boolean ok = new HttpTestUtils().testHttpDownLoadSpeed(url, entity);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						start.setEnabled(true);
						// Both speeds are divided by 1024 and truncated, so 2,560,000 shows as
						// 2500. A failed test shows the failure text instead.
						result.setText(ok ? getString(R.string.speed_result, (int) (entity.getAverageSpeed() / 1024), (int) (entity.getMaxSpeed() / 1024))
								: getString(R.string.speed_failed));
					}
				});
			}
		});
	}

	@Override
	public void onCaBootTokenAfterTime() {
	}
}
