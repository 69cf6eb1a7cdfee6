/*
 * Hosts one of two embedded app lists in a frame, ActivityAllApp or ActivityAllMeApp, started
 * through the LocalActivityManager and swapped by a slip switch. It also offers a button that
 * launches an app store activity in another package. Each switch change clears the container
 * before adding the newly started activity's decor view. The back key is not consumed by this
 * screen.
 */
package com.dalritra.android.me.ui;

import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivityGroup;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.ScheduleSlipSwitch;

import java.util.List;

public class ActivityAllAppGroup extends BaseActivityGroup implements View.OnClickListener {
	private FrameLayout container;
	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_all_app_group);
		initView();
	}
	private ScheduleSlipSwitch slipswitch_MSL;

	private void initView() {
		container = (FrameLayout) findViewById(R.id.frame);
		slipswitch_MSL = (ScheduleSlipSwitch) findViewById(R.id.slipswitch);
		// The switch starts off, which matches ActivityAllApp being embedded below as the initial
		// content.
		slipswitch_MSL.setSwitchState(false);
		slipswitch_MSL.setOnSwitchListener(new ScheduleSlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				LocalActivityManager mLocalActivityManager = getLocalActivityManager();
				Window window = null;
				// The container is emptied first so that only the newly started activity's decor
				// view is shown. Off selects ActivityAllApp and on selects ActivityAllMeApp, each
				// under a fixed id.
				container.removeAllViews();
				if (!isSwitchOn) {
					Intent intent = new Intent(ActivityAllAppGroup.this, ActivityAllApp.class);
					window = mLocalActivityManager.startActivity("ActivityAllApp", intent);
				} else {
					Intent intent = new Intent(ActivityAllAppGroup.this, ActivityAllMeApp.class);
					window = mLocalActivityManager.startActivity("ActivityAllMeApp", intent);
				}
				container.addView(window.getDecorView());
			}
		});
		Intent intentTmp = new Intent(this, ActivityAllApp.class);
		container.addView(getLocalActivityManager().startActivity("ActivityAllApp", intentTmp).getDecorView());
		// The switch row is shown only when MeContants.Enable_download_allAPP is true.
		findViewById(R.id.schedule_switch_rl).setVisibility(MeContants.Enable_download_allAPP?View.VISIBLE:View.GONE);
		ImageButton appstore_btn = (ImageButton)findViewById(R.id.appstore_btn);
		appstore_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.appstore_btn:
			// The toast appears whenever the store activity was not started, which covers both a
			// package that is not installed and an activity that cannot be resolved.
			if(!startAppByActivity(MeContants.APPSTORE_PKG, "com.lornerex.activity.AppStoreHomeActivity", this)){
				showToast("未安装appstore");
			}
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back returns false without calling super, so the default back handling in
				// onKeyDown is skipped.
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 启动别外一个程序
	 * @param packageName    包名
	 * @param activityName   启动程序的名称
	 * @param context 		 上下文
	 */
	private boolean startAppByActivity(String packageName, String activityName, Context context){
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		//从系统中拿到所有的安装包
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		boolean isPresence = false;
		for(int i = 0; i < packageInfoList.size(); i++){
			PackageInfo pak = (PackageInfo)packageInfoList.get(i);
			//判断包名相等
			if(pak.applicationInfo.packageName.equals(packageName)){
				isPresence = true;
				break;
			}
		}
		//如果isPresence==true，表明指定的包名程序已经安装
		//如果isPresence==false,表明指定的包名程序没有安装
		if(isPresence){
			ActivityManager am;
			am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			Intent intent=new Intent();
			//添加Flag，从改包中新启动一个Activity
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//设置包名和Activity
			intent.setComponent(new ComponentName(packageName, activityName));
			//查找该Activity是否存在，如果不存在，系统则会停止我们的应用
			ResolveInfo info = packageManager.resolveActivity(intent, 0);
			if(info != null){
					//如果包名相等，再次判断
					if(context.getPackageName().equals(packageName)){
						try {
							Class.forName(activityName);
						} catch (Exception e) {
							return result;
						}
					}
					//启动该Activity
					context.startActivity(intent);
					result = true;
			}
		}
		return result;
	}
	
	@Override
	public void onCaBootTokenAfterTime() {
		
	}
}
