/*
 * Builds and shows a grid of app entries taken from the app session manager, then adds local
 * app-store and operation-record-sheet tiles and drops entries that cannot be opened on this
 * device. The activity and its inner adapter share one Vector, so loadData rewrites that Vector in
 * place and adapter.notifyDataSetChanged redraws it. Network reloads come from pull-to-refresh or
 * the empty view's reload button, and the grid is rebuilt only when the manager calls back
 * onServiceLoadSuccess. A tap is routed by entry type to another activity. An ad banner fetched by
 * SelfInfoManager reaches the UI thread through a Handler, and tap counts are sent off in onPause.
 */
package com.dalritra.android.me.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.activity.AppDetailActivity;
import com.lornerex.domain.HomeObject;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.AppConfigs;
import com.dalritra.android.MipcaActivityCapture;
import com.dalritra.android.ca2.TokenManager;
import com.dalritra.android.client.util.DataStatisticsUtil;
import com.dalritra.android.client.util.ImageDownloader;
import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.custom.ViewPagerFrameLayout;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.app.AppSessionManager;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.im.ADBean;
import com.dalritra.android.me.im.Receivable;
import com.dalritra.android.me.im.SelfInfoManager;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.ArrowPopupBubble;
import com.dalritra.android.me.ui.layout.LoginReloadHelper;
import com.dalritra.android.refreshview.CustomSwipeRefreshLayout;
import com.dalritra.android.util.NoticeUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ActivityAppServiceGrid extends BaseActivity implements
		AdapterView.OnItemClickListener, OnClickListener, AppSessionManager.AppServiceWatcher,
		TokenManager.CaBootTokenAfterTimeListener, CustomSwipeRefreshLayout.OnRefreshListener,
		SelfInfoManager.OnAdListener {
	/**
	 * Backing list for the grid; the same Vector instance is handed to the adapter, so it must be
	 * cleared and refilled rather than reassigned.
	 */
	private Vector<AppSession> modelList = new Vector<AppSession>();
	private GridView listView;
	private GridAppServiceAdapter adapter;
	private ListEmptyView listEmptyView;
	private LoginReloadHelper loginReload = new LoginReloadHelper();
	private CustomSwipeRefreshLayout swipeRefreshLayout;
	private ImageButton buttonView;
	private View titleView;
	private View windowView;
	/**
	 * A new bubble is created on every title-button click; the dismiss listener restores the
	 * background colour.
	 */
	private ArrowPopupBubble popuWindow;
	private ViewPagerFrameLayout viewPager;
	private HListServiceImp imp = new HListServiceImp();
	/**
	 * Horizontal offset of the arrow's centre from the popup's left edge: popup width minus the
	 * arrow's right padding minus half the arrow width.
	 */
	private float popArrowW;
	private static final int GET_INFO_SUCCESS = 5;
	/**
	 * Tap counters for the store tile and the "ability1" entry, gathered between pauses and
	 * reported in onPause.
	 */
	private int appstoreNum;
	private int ngNum;
	/**
	 * Module-name to tap-count pairs that are serialised to JSON for the statistics call.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_app_service_gridview);

		swipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setRefreshMode(2);
		swipeRefreshLayout.enableTopProgressBar(true);
		swipeRefreshLayout.enableTopRefreshingHead(true);
		swipeRefreshLayout.setmReturnToOriginalTimeout(200);
		swipeRefreshLayout.setmRefreshCompleteTimeout(1000);
		swipeRefreshLayout.setOnRefreshListener(this);
		
		windowView = (View) findViewById(R.id.grid_ll);
		titleView = (View) findViewById(R.id.titleBar);
		listView = (GridView) findViewById(R.id.gv_contactsList);
		viewPager = (ViewPagerFrameLayout) findViewById(com.operationrecordsheet.R.id.viewpager);
		listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
		listEmptyView.showProgress();
		listEmptyView.setEmptyText(R.string.app_empty_label2);
		listEmptyView.setEmptyImage(R.drawable.pageicon_file);
		// Reload empties the grid right away and asks for a network reload; the list is filled
		// again only when onServiceLoadSuccess runs loadData.
		listEmptyView.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modelList.clear();
				adapter.notifyDataSetChanged();
				reloadSessionList();
				listEmptyView.showProgress();
			}
		});

		adapter = new GridAppServiceAdapter(modelList, this);

		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Registers for load and change callbacks; onDestroy removes this watcher again.
		getUltraApp().getAppSessionManager().addServiceWatcher(this);
		loginReload.onCreate(this, R.id.login_notice);
		getUltraApp().getTokenManager().setOnCaBootTokenAfterTimeListener(this);
		getUltraApp().getAppSessionManager().checkAppListFromNative();
		// Builds the grid from whatever the manager holds now; later network results arrive
		// through onServiceLoadSuccess.
		loadData();
		buttonView = (ImageButton) findViewById(R.id.titleBar_Appstore);
		buttonView.setOnClickListener(this);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Ends any refresh animation still running when fragments resume.
		swipeRefreshLayout.onRefreshingComplete();

	}

	public void onAppstoreBtnClick() {
		popuWindow = new ArrowPopupBubble(this);
		// Example x: l=600, w=80, left and right padding 10, popArrowW=140 gives
		// 600+40+5-5-140=500, so the arrow centre sits under the button centre; padding uses
		// integer division. y is the title bar's bottom plus the status bar height.
		float l =  buttonView.getX();
		float y = buttonView.getY();
		float w =  buttonView.getWidth();
		float h =  buttonView.getHeight();
		// Darkens the content area while the bubble is open.
		windowView.setBackgroundColor(0xffe7e7e7);
		popArrowW = popuWindow.getPopWidth() - popuWindow.getArrowRPadding()
				- popuWindow.getHalfArrowWidth();
		popuWindow.showAtLocation(listView, Gravity.NO_GRAVITY,
				(int) (l + w / 2 + buttonView.getPaddingLeft() / 2 - buttonView
						.getPaddingRight() / 2 - popArrowW), (int) (titleView.getY()
						+ titleView.getHeight() + getStatusBarHeight()));

		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				windowView.setBackgroundColor(0xfff8f8f8);
			}
		});
		View rootView = popuWindow.rootView;
		// Tapping the bubble opens the capture activity with request code 0; onActivityResult
		// finishes this screen if it returns result code 1.
		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popuWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(ActivityAppServiceGrid.this,MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Reads the platform's status_bar_height dimension; returns 0 when the resource id is not
	 * found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onCaBootTokenAfterTime() {
		// The token-expiry callback is moved to the UI thread, where it clears the stored phone
		// and last login account, opens the launch screen, finishes and then ends the process.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(StringUtils.getResString(R.string.expired));
				getUltraApp().closeApp();
				getUltraApp().getConfig().setUserPhone(null);
				MeContants.LastLoginAccount = null;
				Intent i = new Intent(ActivityAppServiceGrid.this,
						ActivityLaunch.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
				System.exit(0);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code; only code 1 has an effect.
		switch (resultCode) {
		case 1:
			finish();
			break;
		}
	}

	/**
	 * Marks the refresh complete as soon as the request is issued; the grid itself changes only in
	 * onServiceLoadSuccess.
	 */
	private void reloadSessionList() {
		getUltraApp().getAppSessionManager().loadAppServiceListFromNet();
		swipeRefreshLayout.onRefreshingComplete();

	}

	/**
	 * Rebuilds modelList in four passes: copy the manager's list and add two local tiles, drop one
	 * NOTICE or MEETING entry, filter light apps, then drop native apps that are not installed.
	 */
	private void loadData() {
		modelList.clear();
		Vector<AppSession> modelListNew = new Vector<AppSession>();
		modelList.addAll(getUltraApp().getAppSessionManager()
				.getAllAppServiceList());
		// 添加应用商店
		LightAppSession appStore = new LightAppSession(
				getUltraApp().getAppSessionManager());
		appStore.setIcon(R.drawable.appstore);
		appStore.setDestName(StringUtils.getResString(R.string.application_store));
		modelList.add(appStore);
		// 首页显示"操作记录表"按钮
		LightAppSession sheet = new LightAppSession(
				getUltraApp().getAppSessionManager());
		sheet.setIcon(R.drawable.icon_operate);
		sheet.setDestName(StringUtils.getResString(R.string.operationRecordSheet));
		modelList.add(sheet);
		// Removes at most one entry, the first NOTICE or MEETING found; the break right after
		// remove keeps the for-each iterator from running on a changed Vector.
		for (Receivable item : modelList) {//去掉原生会议和通知，以后台下发为准
			// A NOTICE entry turns on the ad pager, saves its url parameter and starts the ad
			// fetch, whose result comes back through onAdSuccess.
			if ("NOTICE".equals(((LightAppSession) item).getAppKey())) {
				viewPager.setVisibility(View.VISIBLE);
				MeContants.noticeUrl = ((LightAppSession) item).getAppAction()
						.getActionParam("url");
				getUltraApp().getSelfInfoManager().setAdListener(this);
				getUltraApp().getSelfInfoManager().startGetAdContent();
				modelList.remove(item);
				break;
			}
			if ("MEETING".equals(((LightAppSession) item).getAppKey())) {
				modelList.remove(item);
				break;
			}
		}
		// Light apps with an action, other than the one with that fixed display name, stay if
		// openwebview is "true". Otherwise a "newweb" action stays only if
		// appStore/<sipId>/<destName> exists on external storage. Example: a newweb light app with
		// no local folder is dropped. All other entries stay.
		for (int i = 0; i < modelList.size(); i++) {
			AppAction appAction = modelList.get(i).getAppAction();
			if (appAction != null
					&& modelList.get(i).getAppType() != null
					&& !modelList.get(i).getDestName().equals("应用商店")
					&& modelList.get(i).getAppType().equals("lightApp")) {
				if (modelList.get(i).getAppAction()
						.getActionParam("openwebview") != null
						&& modelList
								.get(i)
								.getAppAction()
								.getActionParam("openwebview")
								.equals("true")) {
					modelListNew.add(modelList.get(i));
				} else {
					if (appAction.getActionType().equals("newweb")) {
						File file = new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/appStore/"
								+ getUltraApp().getConfig().getUserSipId("")
								+ "/"
								+ modelList.get(i).getDestName());
						if (file.exists()) {
							modelListNew.add(modelList.get(i));
						}
					} else {
						modelListNew.add(modelList.get(i));
					}
				}
			} else {
				modelListNew.add(modelList.get(i));
			}
		}
		// Copies the survivors back into the same Vector, because the adapter keeps a reference to
		// it.
		modelList.clear();
		modelList.addAll(modelListNew);

		// Native entries that name a package are removed when that package is not installed;
		// it.remove allows deletion while iterating.
		Iterator<AppSession> it = modelList.iterator();
		while (it.hasNext()) {
			AppSession appSession = it.next();
			String appType = appSession.getAppType();
			if (appType != null) {
				AppAction appAction = appSession.getAppAction();
				if (("nativeApp".equals(appType) || "nativeAppWithMsg"
						.equals(appType)) && appAction != null) {
					String pkgString = appAction.getActionParam("package");
					String isOpenIosApp = appAction.getActionParam("openIosApp");
					if (pkgString != null) {
						if (isInstall(pkgString) == false) {
							it.remove();
						}
					}
				}
			}
		}
		// Shows the empty view when nothing is left, otherwise hides it.
		if (modelList.size() == 0) {
			listEmptyView.showEmpty();
		} else {
			listEmptyView.hide();

		}

	}

	@Override
	protected void onUltraResume() {
		Log.d("BaseActivity", "ActivityAppService onResume");
		listView.requestLayout();
		listView.requestFocus();
	}

	/**
	 * Returns true only when an activity start was issued: the package must be installed and the
	 * explicit intent must resolve. For this app's own package, the class must also load by name.
	 */
	private boolean startAppByActivity(String pkg, String activity,
			Context context) {
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);
		boolean isPresence = false;
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo pak = packageInfoList.get(i);
			if (pak.applicationInfo.packageName.equals(pkg)) {
				isPresence = true;
				break;
			}
		}
		if (isPresence) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(pkg, activity));
			ResolveInfo r = packageManager.resolveActivity(intent, 0);
			if (r != null) {
				if (context.getPackageName().equals(pkg)) {
					try {
						// A class that cannot be loaded in this app makes the method return false
						// without starting anything.
						Class.forName(activity);
					} catch (Exception e) {
						return result;
					}
				}
				context.startActivity(intent);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Checks the store tile by display name, then the sheet tile, then native apps, schedule,
	 * webview entries, and finally falls back to the IM screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			final AppSession appService = (AppSession) listView.getAdapter()
					.getItem(position);
			if (appService.getDestName().equals(
					StringUtils.getResString(R.string.application_store))) {
				if (!startAppByActivity(MeContants.APPSTORE_PKG,
						"com.lornerex.activity.AppStoreHomeActivity", this)) {
					showToast(StringUtils.getResString(R.string.not_installed_appstore));
				}
				// Counted on every store tap, even when the launch fails.
				appstoreNum++;
			}
			// 首页显示"操作记录表"按钮
			else if(appService.getDestName().equals(StringUtils.getResString(R.string.operationRecordSheet))) {
				if(!startAppByActivity(MeContants.SHEET_PKG, "me.dalritra.operationrecordsheet.activity.MainActivity", this)) {
					showToast(StringUtils.getResString(R.string.not_installed_sheet));
				}
			} else if ("nativeApp".equals(appService.getAppType())
					|| "nativeAppWithMsg".equals(appService.getAppType())) {
				// 打开原生应用
				Intent intent = getUltraApp().getAppSessionManager()
						.proformAction(appService.getAppAction(), null);
				if (intent != null) {
					String pkgString = appService.getAppAction().getActionParam(
							"package");
					if (pkgString != null) {
						if (!isInstall(pkgString)) {
							String title = getResources().getString(R.string.activityMore_prompt);
							String message = getResources().getString(R.string.installTips);
							// For a package that is not installed, asks whether to open its detail
							// page; on yes a background thread queries the store service for this
							// app key and opens the first result.
							createTwoButtonDialog(title,message,new CustomDialog.TwoBtnClickListener() {
								
								@Override
								public void onClickYes() {
									ActivityAppServiceGrid.this.runOnOtherThread(new Runnable() {
										
										@Override
										public void run() {
											// Sets the shared static store URL before querying, so
											// the query goes to the current server.
											AppConfigs.URL_PATH = "https://" + MeContants.meServerIp + AppConfigs.URL_PORT;
											Map<String, Object> map = imp.getList(ActivityAppServiceGrid.this, 0, 0, appService.getAppKey(), "");
											List<HomeObject> olistTmp = (List<HomeObject>) map.get("list");
											if (olistTmp != null) {
												Intent intent = new Intent(ActivityAppServiceGrid.this, AppDetailActivity.class);
												Bundle mBundle = new Bundle();
												mBundle.putSerializable("app", olistTmp.get(0));
												intent.putExtra("theApp", mBundle);
												startActivity(intent);
											} else {
												// If the list is null, the service's "message" entry
												// is shown instead.
												Toast.makeText(getApplicationContext(), map.get("message").toString(), Toast.LENGTH_SHORT).show();
											}
										
										}
									});
								}

								@Override
								public void onClickNo() {}
							}).show(getSupportFragmentManager(), "");
						} else {
							
							// Keeps the manager's intent and its extras but sends it to
							// ActivityGetSubToken, adding the display name.
							intent.setClass(this, ActivityGetSubToken.class);
							intent.putExtra("appName", appService.getDestName());
							startActivity(intent);
						}
					}
				} else {
					showToast("未获取到介质,请联系管理员.");
				}
			} else if ("schedule".equals(appService.getAppType())) {
				// 清掉日程办公未读消息数
				appService.cleanBackgroundMsgCount();
				// 打开日程办公
				List<ScheduleBean> TodayMeetingList = MeDbReq.getInstence(this)
						.getTodayMeetingList();
				List<ScheduleBean> NextDaysMeetingList = MeDbReq.getInstence(
						this).getWeekMeetingList();
				List<ScheduleBean> informMeetingList = MeDbReq.getInstence(
						this).getInformMeetingList();

				// If any of today's, the week's or the notified meeting lists has entries, the
				// meeting list opens; otherwise the meeting-room screen opens.
				if ((TodayMeetingList != null && TodayMeetingList.size() != 0)
						|| (NextDaysMeetingList != null && NextDaysMeetingList
								.size() != 0)
						|| (informMeetingList != null && informMeetingList
								.size() != 0)) {
					Intent intent = new Intent(this,
							ActivityMeetingList.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							ActivityScheduleMeetingRoom.class);
					startActivity(intent);
				}
			} else if (appService.getAppAction() != null
					&& "true".equals(appService.getAppAction()
							.getActionParam("openwebview"))) {
				// Only the entry keyed "ability1" is counted for statistics.
				if(appService.getAppKey().equals("ability1")){
					ngNum++;
				}
				Intent intent = getUltraApp().getAppSessionManager()
						.proformAction(appService.getAppAction(), null);
				if (intent != null) {
					// Sends the manager's intent to the in-app browser and adds the action's
					// isOauth parameter, which may be null.
					intent.setClass(this, ActivityBrowser.class);
					intent.putExtra("isOauth", appService.getAppAction()
							.getActionParam("isOauth"));
					startActivity(intent);
				}
			} else {
				// Every other entry opens the message screen for its app key.
				Intent intent = new Intent(this, ActivityServiceIM.class);
				intent.putExtra("appKey", appService.getAppKey());
				startActivity(intent);
			}

		} catch (AppActionException e) {
			// Only AppActionException is caught here, and it is printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Nothing is sent when both counters are zero; a key is written only when its own counter
		// is non-zero.
		if( appstoreNum != 0 || ngNum != 0){
			if(appstoreNum != 0){
				map.put("appstore", "" + appstoreNum);
			}
			if(ngNum != 0){
				map.put("ability1", "" + ngNum);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Counters are reset on the worker thread, just before the counts are sent.
					appstoreNum = 0;
					ngNum = 0;
					DataStatisticsUtil.moduleClickCountSend(getBaseContext(),DataStatisticsUtil.getJsonString(map), "");
				}
			}).start();
			
		}
		super.onPause();
	}
	/**
	 * Scans every installed package's name, one by one, for an exact match.
	 */
	private boolean isInstall(String pkg) {
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);
		boolean isPresence = false;
		for (int i = 0; i < packageInfoList.size(); i++) {
			PackageInfo pak = packageInfoList.get(i);
			if (pak.applicationInfo.packageName.equals(pkg)) {
				isPresence = true;
				break;
			}

		}

		return isPresence;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When hosted inside a parent activity, returns false without calling super, so this
		// activity does not handle back.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		getUltraApp().getAppSessionManager().removeServiceWatcher(this);
		loginReload.onDestory();
		super.onDestroy();
	}

	@Override
	public void onServiceChange() {
		// Only redraws the existing entries; it does not rebuild or filter the list.
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onServiceLoadSuccess() {
		// Rebuilds the list from the manager and then redraws the grid.
		loadData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onServiceLoadFailed() {
	}

	private void checkUrReadAppMsgAllCount() {
		// Does nothing without meta-data; a total of 0 is sent as -1 (3 stays 3), and only when
		// meta-data has a layoutId.
		if (getMetaData() != null) {
			Integer count = getUltraApp().getAppSessionManager()
					.getAllUnReadMessageCount();
			if (count == 0) {
				count = -1;
			}
			int layoutId = getMetaData().getInt("layoutId", -1);
			if (layoutId != -1) {
				NoticeUtil.notice(layoutId, count);
			}
		}
	}

	/**
	 * Reads straight from the activity's modelList, so position indexes match what onItemClick
	 * gets through getItem.
	 */
	public class GridAppServiceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<AppSession> modelList;
		private Context mContext;
		private ImageDownloader imageDownlader;
		private Bitmap defaultBg;

		public GridAppServiceAdapter(Vector<AppSession> modelList,
				Context context) {
			mInflater = LayoutInflater.from(context);
			this.modelList = modelList;
			mContext = context;
			// The downloader gets the default icon, and a second decoded copy serves as the
			// placeholder for each download.
			imageDownlader = new ImageDownloader(mContext,
					BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.default_app));
			defaultBg = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.default_app);
		}

		public int getCount() {
			return modelList.size();
		}

		public Object getItem(int position) {
			return modelList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given one but looks up both views on each call. Entries with
		 * their own drawable, such as the two local tiles, show it directly; others download from
		 * their icon path.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_appservice3, null);
			}
			AppSession model = modelList.get(position);
			ImageView icon = (ImageView) convertView.findViewById(com.lornerex.R.id.icon);
			TextView text1 = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_name);

			if (model.getIcon() == null) {
				imageDownlader.download(model.getIconPath(), icon,
						defaultBg);
			} else {
				icon.setImageDrawable(model.getIcon());
			}
			text1.setText(model.getDestName());

			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// Waits 3000 ms on a main-thread Handler before asking for the reload and ending the
		// refresh animation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadSessionList();
				swipeRefreshLayout.onRefreshingComplete();
			}
		}, 3000);
	}

	@Override
	public void onAdSuccess(ADBean info) {
		// Posts the ad bean to the UI-thread handler, which builds the banner pager.
		handler.sendMessage(handler.obtainMessage(GET_INFO_SUCCESS, info));
	}

	@Override
	public void onAdFailure(String message) {
		
	}
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; it treats
	 * every message's obj as an ADBean.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewPager.initViewPager(ActivityAppServiceGrid.this,
					(ADBean) msg.obj, ActivityBrowser.class);
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		// Only the title bar's store button is handled here, and it opens the arrow bubble.
		switch (v.getId()) {
		case R.id.titleBar_Appstore:
			onAppstoreBtnClick();
			break;
		}
	}
}
