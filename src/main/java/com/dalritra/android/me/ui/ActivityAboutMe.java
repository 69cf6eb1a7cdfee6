package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DeviceUtils;
import com.dalritra.android.util.StringUtils;

/**
 * 关于页面
 * 
 */
public class ActivityAboutMe extends BaseActivity {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);

		setContentView(R.layout.activity_about_me);
		showCopyright();
		TextView version = (TextView) findViewById(R.id.version);
		// The version line is the localized label followed directly by the installed version name,
		// with no separator added.
		String versionName = StringUtils
				.getResString(R.string.current_version_information)
				+ DeviceUtils.getVersionName(ActivityAboutMe.this);
		version.setText(versionName);
		// All three checks write the same ImageView in order, so if several flags are true the
		// last matching one, Liaoning, wins.
		if (MeContants.IS_HeNan_logo) {
			((ImageView) this.findViewById(R.id.welcome_logo))
					.setImageResource(R.drawable.henan_logo);
		}
		if (MeContants.IS_Unicom_logo) {
			((ImageView) this.findViewById(R.id.welcome_logo))
					.setImageResource(R.drawable.unicom_login_logo2);
		}
		if (MeContants.IS_Liaoning_Name) {
			((ImageView) this.findViewById(R.id.welcome_logo))
					.setImageResource(R.drawable.liaoning_logo);
		}
	}

	private void showCopyright() {
		TextView tvCopyright1 = (TextView) findViewById(R.id.copyright1);
		if (MeContants.IS_Telecom_logo) {
			tvCopyright1.setText(StringUtils
					.getResString(R.string.copyright_china_telecom));
		}
		if (tvCopyright1 != null) {
			if (MeContants.SHOW_COPYRIGHT) {
				tvCopyright1.setVisibility(View.VISIBLE);
			} else {
				tvCopyright1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCaBootTokenAfterTime() {
		// 显示弹出框增加点击监听，点击后跳转到ActivityLogin；
		createOneButtonDialog(ActivityAboutMe.this, ActivityLogin.class);
	}
}
