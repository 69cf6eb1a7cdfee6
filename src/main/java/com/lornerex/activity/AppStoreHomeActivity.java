/*
 * Sets up the app store home screen and defers loading its content until the open-API service
 * connection returns the login phone. The bind callback sets the per-user download directory,
 * builds one tab and one ProvinceFragment per province, and starts a background thread that
 * fetches the banner list and posts it to the main-thread handler. The fragments list is shared by
 * the pager adapter and three update paths: follow callbacks, update-list callbacks and the state
 * broadcast receiver. These push changes into every fragment that already has an adapter.
 */
package com.lornerex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.appstore.openapi.client.MeOpenApiManager;
import com.dalritra.android.me.MeContants;
import com.lornerex.R;
import com.lornerex.bean.ProvinceItem;
import com.lornerex.bean.ProvinceManage;
import com.lornerex.domain.HomeObject;
import com.lornerex.fragment.ProvinceFragment;
import com.lornerex.service.HListServiceImp;
import com.lornerex.util.AppConfigs;
import com.lornerex.util.AppConstants;
import com.lornerex.util.DownLoadManger;
import com.lornerex.util.FollowLightAppManager;
import com.lornerex.view.ViewPagerFrameLayoutAppStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店首页：顶部是搜索、下载管理、已安装、可更新（带个数）的入口，下面是推荐应用的轮播图和按省份分页的应用列表
 * （每个省份一个 ProvinceFragment）。先通过 MeOpenApiManager 绑定本应用的开放接口拿到登录号码，号码定了下载目录后再加载。
 */
public class AppStoreHomeActivity extends FragmentActivity implements View.OnClickListener,
		FollowLightAppManager.FollowListener, FollowLightAppManager.getUpdateListListener {

	/** 列表里的应用状态变了（AppStoreHomeAdapter 发出），各省份列表里同一应用跟着变 */
	public static final String ACTION = "com.lornerex.view.AppStoreHomeActivity";

	private ViewPagerFrameLayoutAppStore banner;
	private LinearLayout tabLayout;
	private ViewPager pager;
	private TextView updateNum;
	private List<ProvinceItem> provinces = new ArrayList<ProvinceItem>();
	private List<ProvinceFragment> fragments = new ArrayList<ProvinceFragment>();
	private MeOpenApiManager meOpenApiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstore_home);
		banner = (ViewPagerFrameLayoutAppStore) findViewById(R.id.vp_banner);
		tabLayout = (LinearLayout) findViewById(R.id.ll_province_tab);
		pager = (ViewPager) findViewById(R.id.vp_province);
		updateNum = (TextView) findViewById(R.id.tv_update_num);
		findViewById(R.id.back_img).setOnClickListener(this);
		findViewById(R.id.ll_search).setOnClickListener(this);
		findViewById(R.id.ll_download).setOnClickListener(this);
		findViewById(R.id.ll_installed).setOnClickListener(this);
		findViewById(R.id.ll_update).setOnClickListener(this);
		// Registered before the service connects, so a broadcast can arrive while fragments is
		// still empty; the loop then does nothing. It is unregistered in onDestroy.
		registerReceiver(stateReceiver, new IntentFilter(ACTION));

		DownLoadManger.initImageLoader(getApplicationContext());
		// The server base URL is assembled before binding, so any request made from the bind
		// callback sees it.
		AppConfigs.URL_PATH = "https://" + MeContants.meServerIp + AppConfigs.URL_PORT;
		meOpenApiManager = DownLoadManger.getInstance(getApplicationContext()).getMeOpenApiManager();
		meOpenApiManager.getInstance(this);
		// The listener is set before conntect is called at the end of onCreate, so it is already
		// in place when the connection reports the phone.
		meOpenApiManager.setOnBindConntectListener(new MeOpenApiManager.BindConntect() {
			@Override
			public void onServiceConnected(String phone) {
				// Each account gets its own folder under the SD card path. For example, phone
				// "123" gives SDCARDPATH + "123/".
				AppConfigs.LOGIN_ACCOUNT = AppConstants.SDCARDPATH + phone + "/";
				initProvinces();
				new Thread(galleryRun).start();
			}
		});
		meOpenApiManager.conntect(this);
	}

	/** 省份页签：用户选过的省份，没有时按部门定的默认省份 */
	private void initProvinces() {
		provinces = ProvinceManage.getManage(this).getUserProvince();
		for (int i = 0; i < provinces.size(); i++) {
			fragments.add(ProvinceFragment.getInstance(this, i));
			// Inflated with attachToRoot false so tabLayout's layout params apply; the view is
			// added explicitly at the end of the loop.
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_province_tab, tabLayout, false);
			tab.setText(provinces.get(i).getName());
			// A final copy of the loop index, captured by the click listener so each tab jumps to
			// its own page.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabLayout.addView(tab);
		}
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Returns the fragment built for the same index as its tab, so tab i, page i and
				// provinces.get(i) always refer to one province.
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// The province's JianPin value is passed to the fragment so it loads that
				// province's list when the page becomes current.
				fragments.get(position).loadDate(provinces.get(position).getJianPin());
			}
		});
		// Only highlights the first tab; it does not call loadDate.
		selectTab(0);
	}

	private void selectTab(int position) {
		// Exactly one tab is marked selected: the child whose index equals position.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == position);
		}
	}

	private Runnable galleryRun = new Runnable() {
		@Override
		public void run() {
			List<HomeObject> list = new HListServiceImp().getGalleryList(AppStoreHomeActivity.this);
			// what=1 marks a banner result. The Handler was created with the activity on the main
			// thread, so the views are touched only there.
			handler.sendMessage(handler.obtainMessage(1, list));
		}
	};

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<HomeObject> list = (List<HomeObject>) msg.obj;
			// A null or empty list hides the banner instead of showing an empty carousel.
			if (list != null && list.size() > 0) {
				banner.setVisibility(View.VISIBLE);
				banner.initViewPager(AppStoreHomeActivity.this, list);
			} else {
				banner.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_img) {
			finish();
		} else if (id == R.id.ll_search) {
			startActivity(new Intent(this, CustomSearchActivity.class));
		} else if (id == R.id.ll_download) {
			startActivity(new Intent(this, DownLoadManagerActivity.class));
		} else if (id == R.id.ll_installed) {
			startActivity(new Intent(this, InstallCompleteActivity.class));
		} else if (id == R.id.ll_update) {
			startActivity(new Intent(this, UpdateAllApkAcitivity.class));
		}
	}

	@Override
	public void FollowStart(String appId) {
		for (ProvinceFragment fragment : fragments) {
			fragment.FollowStart(appId);
		}
	}

	@Override
	public void FollowChange(boolean isSuccess, String appId, String focusStatus, String oldFollowState) {
		for (ProvinceFragment fragment : fragments) {
			// Fragments whose adapter has not been created yet are skipped.
			if (fragment.adapter != null) {
				fragment.FollowChange(isSuccess, appId, focusStatus, oldFollowState);
			}
		}
	}

	@Override
	public void getUpdateListSuccess(ArrayList<HomeObject> updateList) {
		updateNum.setText(String.valueOf(updateList.size()));
		// The count text is set even when it is 0, but the badge is hidden in that case.
		updateNum.setVisibility(updateList.size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void getUpdateListfail() {
		updateNum.setVisibility(View.GONE);
	}

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String appId = intent.getStringExtra("appId");
			// A missing isWhat extra defaults to 0. Every matching app in every loaded list is
			// updated, then each adapter is refreshed once.
			int isWhat = intent.getIntExtra("isWhat", 0);
			for (ProvinceFragment fragment : fragments) {
				if (fragment.adapter == null) {
					continue;
				}
				for (HomeObject ho : fragment.adapter.getDataSource()) {
					if (ho.getAppId().equals(appId)) {
						ho.setIsWhat(isWhat);
					}
				}
				fragment.adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		banner.onRestart();
	}

	@Override
	protected void onStop() {
		// The banner is stopped while the activity is off screen and restarted in onRestart,
		// keeping the two calls paired.
		banner.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}
}
