/*
 * Shows a three-page swipeable guide of animated GIF pages with dot indicators, then sends the
 * user to the login or main screen. On creation it splits a host:port server setting into shared
 * constants and registers for version, session and CA token callbacks. It then either checks for a
 * new version or goes straight to checkInit, which starts app init on another thread if needed.
 * checkInit and the init success callback both end in checkLogin, which sets the shared login
 * flag. Routing from the enter button or the last page waits, through loginChecked and
 * pendingRoute, until checkLogin has run.
 */
package com.dalritra.android.me.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lornerex.util.AppConfigs;
import com.dalritra.android.ca2.TokenBean;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.imagecorp.GifView;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.VersionBean;
import com.dalritra.android.me.app.VersionManager;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.service.ContactsService;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.ViewPagerAdapter;
import com.dalritra.android.me.ui.adapter.showActivityListener;
import com.dalritra.android.me.ui.layout.MyViewPager;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityLaunch extends BaseActivity implements UltraMeApplication.InitListener,
		VersionManager.LastVersion, AppSessionManager.AppServiceWatcher, TokenManager.CaBootTokenListener,
		ViewPager.OnPageChangeListener, showActivityListener {
	/**
	 * Request code sent with both permissions in requestPermision.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2;
	/**
	 * Message codes for mHandler: the first routes to login or main, the second cancels the timer
	 * and its task.
	 */
	private static final int MSG_SHOWJUMP_LOGIN = 1;
	private static final int MSG_CLOSE_LAUNCH = 2;
	private MyViewPager viewPager;
	private List<View> views;
	private Button btnEnter;
	private ViewPagerAdapter vpAdapter;
	private GifView gif1, gif2, gif3;
	private ImageView[] dots;
	/**
	 * Index of the dot currently disabled to mark the page being shown.
	 */
	private int currentIndex;
	private ProgressBar progress;
	private TimerTask task;
	private Timer timer;
	/**
	 * Stays 0 until showLoginActivity starts the login screen, so repeated route calls start it
	 * only once; onDestroy resets it.
	 */
	private int position = 0;
	/**
	 * Set by checkLogin; pendingRoute records a login route that was asked for earlier, so
	 * checkLogin can carry it out.
	 */
	private boolean loginChecked = false;
	private boolean pendingRoute = false;

	@Override
	protected boolean beforeCreate(Bundle savedInstanceState) {
		super.beforeCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		getUltraApp().getTokenManager().setOnCaBootTokenListener(this);
		String ip = getUltraApp().getConfig().getAllMeServerIp();
		if (ip.contains(":")) {
			MeContants.meServerIp = ip.substring(0, ip.indexOf(":"));
			MeContants.httpServerPort = Integer.parseInt(ip.substring(
					ip.indexOf(":") + 1, ip.length()));
			MeContants.caServerPort = Integer.parseInt(ip.substring(
					ip.indexOf(":") + 1, ip.length()));
			AppConfigs.URL_PORT = ":" + ip.substring(ip.indexOf(":") + 1, ip.length()) + "/ultramobile/";
		}
		progress = (ProgressBar) findViewById(android.R.id.progress);
		viewPager = (MyViewPager) findViewById(com.dalritra.accountmanager.R.id.viewPager);
		// initViews must run first, because initDots sizes the dot array from the views list.
		initViews();
		initDots();
		// If the app reports isExist, the screen closes without registering any listeners.
		if (getUltraApp().isExist()) {
			finish();
		} else {
			getUltraApp().getNewMessageNotifyUtil().setNewMessageRaw(
					R.raw.newmsg);
			getUltraApp().getVersionManager().setOnLastVersion(this);
			getUltraApp().getAppSessionManager().addServiceWatcher(this);
			// With the update dialog enabled, checkInit waits for a version callback:
			// isLastVersion, networkFail or cancelling a non-compulsory update.
			if(MeContants.exportUpdate_dialog){
				getUltraApp().getVersionManager().checkNewVersion();
			}else{
			    checkInit();
			}
			ContactsService.loadService(this, 2);
		}
		return false;
	}

	/**
	 * 检测并请求读取电话状态和外部存储的权限
	 */
	private void requestPermision() {
		// API 23 及以上需要运行时权限检测
		if (Build.VERSION.SDK_INT >= 23) {
			// 检查是否已获得读取电话状态和外部存储的权限
			int callPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			int oStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			// If either permission is missing, both are requested together under one request code.
			if (callPhonePermission != PackageManager.PERMISSION_GRANTED
					|| oStoragePermission != PackageManager.PERMISSION_GRANTED) {
				// 请求获得权限 参数1：权限的字符串数组 参数2：requestCode
				requestPermissions(new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.READ_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
		}
	}

	@Override
	protected void onUltraResume() {
		super.onUltraResume();
        // Runs on every resume, so permissions are checked again each time the screen returns.
        requestPermision();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The page inflated first is added last, so it becomes page 2 and holds the enter button.
		View four = inflater.inflate(R.layout.what_new_four, null);
		views = new ArrayList<View>();
		View two = inflater.inflate(R.layout.what_new_two, null);
		View three = inflater.inflate(R.layout.what_new_three, null);
		gif1 = (GifView) two.findViewById(R.id.gif1);
		gif1.setMovieResource(R.raw.guidance_101);
		gif2 = (GifView) three.findViewById(R.id.gif2);
		gif2.setMovieResource(R.raw.guidance_102);
		gif3 = (GifView) four.findViewById(R.id.gif3);
		gif3.setMovieResource(R.raw.guidance_103);
		views.add(two);
		views.add(three);
		views.add(four);
		vpAdapter = new ViewPagerAdapter(views, this);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		btnEnter = (Button) four.findViewById(R.id.btn_launter_enter);
		btnEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!progress.isShown())
					progress.setVisibility(View.VISIBLE);
				// Routes on the shared login flag; showLoginActivity defers itself until
				// checkLogin has run.
				if (MeContants.isLogin) {
					showMainActivity();
				} else {
					showLoginActivity();
				}
			}
		});
	}

	/**
	 * Uses the first views.size() children of the ll layout as dots, so ll needs at least three
	 * ImageView children.
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	@Override
	public boolean isExitCheck() {
		return false;
	}

	private void checkInit() {
		if (!getUltraApp().isInited()) {
			// The listener is set before init starts, so the success callback has somewhere to go.
			getUltraApp().setInitListener(this);
			proformInit();
		} else {
			checkLogin();
		}
	}

	private void proformInit() {
		getUltraApp().runOnOtherThread(new Runnable() {

			@Override
			public void run() {
				getUltraApp().init();
			}
		});
	}

	private void checkLogin() {

		// A blank stored phone means logged out; otherwise the stored CA boot token is given to
		// the session, the service list is loaded and the CA token is refreshed in the background.
		if (StringUtils.isBlank(getUltraApp().getConfig().getUserPhone(""))) {
			MeContants.isLogin = false;
		} else {
			MeContants.isLogin = true;
			getUltraApp().getAppSessionManager().setBootToken(
					getUltraApp().getConfig().getCABootToken());
			getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
			getUltraApp().getTokenManager()
					.refreshBootTokenFromCAOnOtherThread();// 刷新CA的token后台方法
		}
		loginChecked = true;
		if (pendingRoute) {
			// Cleared before routing so that no later call replays the same route.
			pendingRoute = false;
			if (MeContants.isLogin) {
				showMainActivity();
			} else {
				showLoginActivity();
			}
		}
	}

	@Override
	public void handleOtherMessage(int what, Message msg) {
		super.handleOtherMessage(what, msg);

	}

	@Override
	public void showLoginActivity() {
		// Until checkLogin has set the login flag, routing waits and is done by checkLogin.
		if (!loginChecked) {
			pendingRoute = true;
			return;
		}
		if (position == 0) {
			position++;
			// Clears the stored phone and the last account before the login screen opens.
			getUltraApp().getConfig().setUserPhone(null);
			MeContants.LastLoginAccount = null;
			Intent intent = new Intent(this, ActivityLogin.class);
			startActivity(intent);
			// Stops any timer set up by TimerReflash, so it posts no more jump messages after the
			// screen closes.
			mHandler.sendEmptyMessage(MSG_CLOSE_LAUNCH);
			finish();
		}
	}

	@Override
	public void showMainActivity() {
		// Removes the init listener so a later init callback does not reach a finishing screen.
		getUltraApp().setInitListener(null);
		getUltraApp().getAppMessagePollManager().startPollService(this,
				MeContants.MESSAGE_DELAYTIME);
		getUltraApp().getAppSessionManager().hasBootToken();
		MeContants.LastLoginAccount = getUltraApp().getConfig().getUserSipId(
				"");
		Intent intent = new Intent(this, ActivityMain2.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in beforeCreate and lets a new instance route to login
		// again.
		position = 0;
		getUltraApp().setInitListener(null);
		getUltraApp().getVersionManager().removeListener(this);
		getUltraApp().getAppSessionManager().removeServiceWatcher(this);
		super.onDestroy();
	}

	@Override
	public void onInitSuccess() {
		// Init may report success from a worker thread, so checkLogin, which can start activities,
		// is posted to the UI thread.
		getUltraApp().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				checkLogin();
			}
		});

	}

	@Override
	public void onServiceChange() {
		// REFRESH COMPLETE

	}

	@Override
	public void onServiceLoadSuccess() {
		// REFRESHMSG SESSION COMPLETE
		MeContants.isLogin = true;

	}

	/**
	 * A failed session load shows a "login expired, please log in again" toast and marks the user
	 * as logged out.
	 */
	@Override
	public void onServiceLoadFailed() {
		// REFRESHMSG SESSION FAIL
		showToast("登录过期，请重新登录");
		MeContants.isLogin = false;
	}

	@Override
	public void onCacheCleanSuccess() {

	}

	@Override
	public void notLastVersion(final VersionBean versionResult) {
		// The dialog cannot be dismissed, so one of its two buttons must decide whether startup
		// goes on.
		AlertDialog versionDialog = new AlertDialog.Builder(this)
				.setTitle("发现新版本")
				.setMessage("" + versionResult.getT())
				.setCancelable(false)
				.setPositiveButton("下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the download URL with a VIEW intent and closes this
								// screen.
								Uri uri = Uri.parse(versionResult.getUrl());
								Intent intent = new Intent(
										"android.intent.action.VIEW", uri);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling a compulsory update shows an "outdated version" toast
								// and exits; otherwise startup goes on.
								if (!versionResult.isCompulsory()) {
									checkInit();
								} else {
                                    showToast("当前版本已经过期");
									finish();
								}
							}
						}).create();
		versionDialog.show();

	}

	@Override
	public void isLastVersion() {
		checkInit();
	}

	@Override
	public void networkFail(String message) {
		// A failed version check does not block startup.
		checkInit();
	}

	@Override
	public void onCaBootTokenAfterTime() {

	}

	@Override
	public void onCaBootTokenSuccess(TokenBean bootToken) {
		// After a token refresh, the stored boot token is given to the session again and the
		// service list reloaded; the result comes back through onServiceLoadSuccess or
		// onServiceLoadFailed.
		getUltraApp().getAppSessionManager().setBootToken(
				getUltraApp().getConfig().getCABootToken());
		getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
	}

	@Override
	public void onCaBootTokenFail(String errorMessage) {
		showToast(errorMessage);
		MeContants.isLogin = false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		ScrollState = arg0;
	}

	private int ScrollState;

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// ScrollState 1 is ViewPager's dragging state; with three pages, dragging while page 2 is
		// leftmost locks paging and routes once, because the progress bar check stops repeats.
		if (arg0 == views.size() - 1 && ScrollState == 1) {
			viewPager.setScrollble(false);
			if (!progress.isShown()) {
				progress.setVisibility(View.VISIBLE);
				if (MeContants.isLogin) {
					showMainActivity();
				} else {
					showLoginActivity();
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);

		// Resumes only the GIF on the selected page; the others are not paused here.
		switch (position) {
		case 0:
			gif1.setPaused(false);
			break;
		case 1:
			gif2.setPaused(false);
			break;
		case 2:
			gif3.setPaused(false);
			break;
		}
	}

	private void setCurrentDot(int position) {
		// Ignores positions out of range and the page that is already marked.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = position;
	}

	private void TimerReflash() {
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
			    ActivityLaunch.this.mHandler.sendEmptyMessage(MSG_SHOWJUMP_LOGIN);
			}
		};
		// First run after 500 ms, then every 800 ms, until MSG_CLOSE_LAUNCH cancels it.
		timer.schedule(task, 500, 800); // 500毫秒后执行任务,每隔800毫秒执行一次
	}

	/**
	 * Created on the activity's thread with no looper given, so timer messages are handled on that
	 * thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOWJUMP_LOGIN:
				if (MeContants.isLogin) {
					showMainActivity();
				} else {
					showLoginActivity();
				}
				break;
			case MSG_CLOSE_LAUNCH:
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (task != null) {
					task.cancel();
					task = null;
				}
			}
		}
	};
}
