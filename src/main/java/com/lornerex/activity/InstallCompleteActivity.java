/*
 * Shows a paged list of apps fetched through the load service for the device's installed packages,
 * and keeps it current as packages are added or removed and as follow actions run. onCreate builds
 * the views, captures the installed packages into listMap and, when online, starts MyRunnable on a
 * worker thread. Worker runnables fetch pages and post coded messages to the handler, which
 * replaces or appends the list on the main thread and passes it to FileUtil.matchVersion with the
 * captured packages. Pull-up fetches the next page from pageNumber, package broadcasts rebuild the
 * capture and reload page one, and follow callbacks change item states and redraw.
 */
package com.lornerex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.R;
import com.lornerex.adapter.AppStoreInstallCompleteAdapter;
import com.lornerex.domain.HomeObject;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshBase;
import com.dalritra.android.widget.pulltorefresh.PullToRefreshListView;
import com.lornerex.service.AppLoadServiceImp;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.FileUtil;
import com.lornerex.util.FollowLightAppManager;
import com.lornerex.util.NetWork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已安装应用界面
 * @className::InstallCompleteActivity
 */
public class InstallCompleteActivity extends Activity implements FollowLightAppManager.FollowListener {

	private final static String tag = InstallCompleteActivity.class
			.getSimpleName();

	/**
	 * Filled by refreshCurrentNativeAppList and passed to FileUtil.matchVersion each time a page
	 * is shown.
	 */
	private List<PackageInfo> packageInfoList;

	private PullToRefreshListView pullToRefreshView;
	private ListView installList;

	private ProgressBar loadingBar;

	/**
	 * Next page to request: MyRunnable resets it to 1, handler case 1 sets it to 2 and case 2 adds
	 * one, so after the first page and two pull-ups it is 4.
	 */
	private int pageNumber = 1;// first to search the page is 1,so here is 1

	/**
	 * Items behind the adapter; case 1 replaces it, case 2 appends to it, and the follow callbacks
	 * search it by appId.
	 */
	private List<HomeObject> olist;

	private AppStoreInstallCompleteAdapter adapter;

	private AppLoadServiceImp appImp = new AppLoadServiceImp();

	private DownLoadManger downLoadManger;

	private FollowLightAppManager followLightAppManager;

	private TextView tvTile;

	private ImageView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installcomplete);

		initView();
		setListeners();
		initBroadCast();

		// Offline start hides the bar and fetches nothing; the list stays empty until a pull-up or
		// a package broadcast.
		if (!NetWork.checkInternet(InstallCompleteActivity.this)) {
			loadingBar.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), R.string.nointernet,
					Toast.LENGTH_SHORT).show();
		} else {
			Thread getUpdateThread = new Thread(new MyRunnable());
			getUpdateThread.start();
		}
	}

	/**
	 * initiate some view
	 */
	private void initView() {
		pullToRefreshView = (PullToRefreshListView) findViewById(R.id.installList);
		installList = pullToRefreshView.getRefreshableView();

		loadingBar = (ProgressBar) findViewById(R.id.loadingBarupdate);

		tvTile = (TextView) findViewById(R.id.tv_title);
		backImg = (ImageView) findViewById(R.id.back_img);

		tvTile.setText(getString(R.string.installcomplete));
		// Must run before any fetch, since both runnables send listMap to the service.
		refreshCurrentNativeAppList();

		downLoadManger = DownLoadManger.getInstance(this);
		followLightAppManager = downLoadManger.getFollowLightAppManager();
		// Paired with removeFollowListener in onDestroy.
		followLightAppManager.setFollowListener(this);
	}

	/**
	 * 设置监听事件
	 */
	private void setListeners() {

		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		installList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(InstallCompleteActivity.this,
						AppDetailActivity.class);
				Bundle bundle = new Bundle();
				// The clicked position indexes olist directly, and the item travels as a
				// Serializable in a bundle stored under "theApp".
				bundle.putSerializable("app", (Serializable) olist
						.get(position));
				intent.putExtra("theApp", bundle);
				startActivity(intent);

			}
		});

		// 上下拉动更新数据
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						// Pull-down only ends the refresh animation; reloading page one happens
						// through MyRunnable instead.
						pullToRefreshView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh() {

						if (!NetWork.checkInternet(InstallCompleteActivity.this)) {
							Toast.makeText(getApplicationContext(),
									R.string.nointernet, Toast.LENGTH_SHORT)
									.show();
						} else {
							// PageRun reads pageNumber when it runs, so the page asked for is
							// whatever the handler last set.
							Thread getUpdateThread = new Thread(new PageRun());
							getUpdateThread.start();
						}
					}
				});

	}

	/************************** 处理handler消息 ********************************/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Created on the main thread, so all list and adapter changes happen there; codes are 0
		// for a null fetch, 1 for a first page, 2 for a later page and 5 for an empty later page,
		// and every message hides the loading bar.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			loadingBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				pullToRefreshView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), R.string.downloadSuccess, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				olist = (List<HomeObject>) msg.obj;
				adapter = new AppStoreInstallCompleteAdapter(
						InstallCompleteActivity.this, olist, followLightAppManager);
				installList.setAdapter(adapter);
				// The first page is page 1, so the next pull-up asks for page 2.
				pageNumber = 2;
				FileUtil.matchVersion(getApplicationContext(), olist, packageInfoList);
				break;

			// Later page: appends to the list set up by case 1, or sets up the list and adapter
			// here if no first page has arrived.
			case 2:
				if (olist == null || adapter == null) {
					olist = new ArrayList<HomeObject>();
					adapter = new AppStoreInstallCompleteAdapter(
							InstallCompleteActivity.this, olist, followLightAppManager);
					installList.setAdapter(adapter);
				}
				olist.addAll((List<HomeObject>) msg.obj);
				adapter.notifyDataSetChanged();
				// An empty page still reaches this case and still advances the counter.
				pageNumber++;
				FileUtil.matchVersion(getApplicationContext(), olist, packageInfoList);
				pullToRefreshView.onRefreshComplete();
				break;

			case 5:
				pullToRefreshView.onRefreshComplete();
				break;
			default:

				// Any other code swaps in a new empty list without touching the adapter, which
				// keeps its old list.
				olist = new ArrayList<HomeObject>();
				break;
			}

		}
	};

	/**
	 * Sets the first item whose appId matches to 17 when the relevant state is "1" and 16
	 * otherwise; on success that state is the new one, on failure it is oldFollowState, so a
	 * failed change with oldFollowState "1" leaves 17.
	 */
	@Override
	public void FollowChange(boolean result, String appId, String state,
			String oldFollowState) {

		if (result) {
			for (int i = 0; i < olist.size(); i++) {
				if (olist.get(i).getAppId().equals(appId)) {
					olist.get(i).setIsWhat(
							state.equals("1") ? 17
									: 16);
					break;
				}
			}

		} else {
			for (int i = 0; i < olist.size(); i++) {

				if (olist.get(i).getAppId().equals(appId)) {

					olist.get(i).setIsWhat(
							oldFollowState.equals("1") ? 17
									: 16);
					break;
				}
			}

		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void FollowStart(String appId) {

		// Marks the matching item 18 while a follow is running; FollowChange later overwrites it
		// with 16 or 17.
		for (int i = 0; i < olist.size(); i++) {

			if (olist.get(i).getAppId().equals(appId)) {
				olist.get(i).setIsWhat(18);
				break;
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads the next page when the list is pulled up
	 */
	private class PageRun implements Runnable {

		@Override
		public void run() {
			// Asks for 10 items per page, described by the installed-package entries in listMap.
			List<HomeObject> updatelist = appImp.getHadInstallList(
					InstallCompleteActivity.this, listMap, pageNumber,
					10);

			if (updatelist != null) {
				handler.sendMessage(handler.obtainMessage(2, updatelist));

				// An empty result is posted as code 2 first, appending nothing but advancing
				// pageNumber, then code 5 ends the refresh animation.
				if (updatelist.isEmpty()) {
					handler.sendMessage(handler.obtainMessage(5));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(0));
			}
		}
	}

	/**
	 * Loads the first page of the list
	 */
	private class MyRunnable implements Runnable {
		@Override
		public void run() {

			// Reset here because broadcasts reuse this runnable to reload from the start.
			pageNumber = 1;
			List<HomeObject> updatelist = appImp.getHadInstallList(
					InstallCompleteActivity.this, listMap, pageNumber,
					10);
			System.out.println("updatelist++++++" + updatelist);
			if (updatelist != null) {
				handler.sendMessage(handler.obtainMessage(1, updatelist));
			} else {
				handler.sendMessage(handler.obtainMessage(0));
			}

		}

	}

	@Override
	protected void onDestroy() {

		followLightAppManager.removeFollowListener(this);

		// Pairs with registerReceiver in initBroadCast; the receiver is registered once per
		// onCreate.
		unregisterReceiver(ChannelDataChangeReceiver);

		super.onDestroy();
	}

	private ArrayList<HashMap<String, String>> listMap;

	/**
	 * 添加广播
	 */
	private void initBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		// 注意的问题:接受广播的Action Uri必须有scheme属性，其值为package
		filter.addDataScheme("package");
		registerReceiver(ChannelDataChangeReceiver, filter);
	}

	/**
	 * 广播接收
	 */
	private BroadcastReceiver ChannelDataChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(tag, "接收到广播，InstallComplete！");
			// Shown here and hidden again by the handler when the reload's message arrives.
			loadingBar.setVisibility(View.VISIBLE);
			refreshCurrentNativeAppList();
			new Thread(new MyRunnable()).start();
		}
	};

	/**
	 * 获取最新的应用列表
	 */
	@SuppressWarnings("deprecation")
	private void refreshCurrentNativeAppList() {
		packageInfoList = getPackageManager().getInstalledPackages(0);// 获取本地应用列表
		// The same list object is cleared and refilled so a fetch already holding listMap reads
		// the new entries.
		if (listMap == null) {
			listMap = new ArrayList<HashMap<String, String>>();
		} else {
			listMap.clear();
		}
		for (int i = 0; i < packageInfoList.size(); i++) {
			HashMap<String, String> updatemap = new HashMap<String, String>();
			updatemap.put("appId", packageInfoList.get(i).packageName);
			// Version code is stored as text, for example 42 becomes "42", next to the package
			// name under "appId".
			updatemap.put("appVersion", packageInfoList.get(i).versionCode + "");
			listMap.add(updatemap);
		}

	}

	private void initListener() {
	}
}
