/*
 * Shows a four-page statistics screen. onCreate shows a progress view, registers this activity as
 * the business manager's statistics listener, starts the request, and then fills fragmentList. The
 * listener callbacks do not touch views directly; they post messages to mHandler. Message 1 parses
 * the JSON into mStatisticsBean, hides the progress view and attaches the pager adapter. Message 0
 * shows the error text as a toast and closes the screen.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lornerex.util.ToastUtil;
import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.client.fragment.CostFragment;
import com.dalritra.android.client.fragment.ExpensesFragment;
import com.dalritra.android.client.fragment.FundFragment;
import com.dalritra.android.client.fragment.ProjectFragment;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.BusinessStatisticsBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.widget.ListEmptyView;

import java.util.ArrayList;

public class ActivityDataWall extends BaseActivity implements BusinessManager.OnBusinessStatisticsListener {

	public static final String ACTION = "com.dalritra.me.ActivityDataWall";

	private ProjectFragment mfragment1;
	private CostFragment mfragment2;
	private ExpensesFragment mfragment3;
	private FundFragment mfragment4;

	private ListEmptyView listEmptyView;
	private ViewPager m_vp;

	private ArrayList<Fragment> fragmentList;
	private ArrayList<String> titleList = new ArrayList<String>();
	private BusinessStatisticsBean mStatisticsBean;

	public static void toActivity(Activity context, String json) {
		Intent mIntent = new Intent(context, ActivityDataWall.class);
		context.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_wall_fragment_activity);
		listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
		listEmptyView.showProgress();

		// initData starts the request before initView fills fragmentList. This order works because
		// results reach the views only through queued handler messages, and those are handled
		// after onCreate returns.
		initData();
		initView();
	}

	public void initData() {
		// The listener is registered before the request starts, so a result always has a target to
		// call back.
		getUltraApp().getBusinessManager().setmStatisticsListener(this);
		getUltraApp().getBusinessManager().startStatisticsData();

	}
	
	public BusinessStatisticsBean getmStatisticsBean() {
		return mStatisticsBean;
	}

	public void setmStatisticsBean(BusinessStatisticsBean mStatisticsBean) {
		this.mStatisticsBean = mStatisticsBean;
	}

	public void initView() {

		m_vp = (ViewPager) findViewById(com.operationrecordsheet.R.id.viewpager);
		mfragment1 = new ProjectFragment();
		mfragment2 = new CostFragment();
		mfragment4 = new FundFragment();
		mfragment3 = new ExpensesFragment();

		// Add order sets page positions 0 to 3: project, cost, expenses, fund. Creation order
		// above differs, but only the order of add calls matters.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mfragment1);
		fragmentList.add(mfragment2);
		fragmentList.add(mfragment3);
		fragmentList.add(mfragment4);

	}

	@Override
	public void onCaBootTokenAfterTime() {

	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int arg0) {
			// The pager position is used directly as the index into fragmentList.
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int arg0) {
			return titleList.get(arg0);
		}

	}

	/**
	 * Exposes the handler so other code can post the same message codes, 0 for failure and 1 for
	 * success.
	 */
	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * A Handler made with no looper argument binds to the thread that builds this activity.
	 * handleMessage therefore runs on the UI thread, which is why the callbacks below go through
	 * it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure: the text carried in msg.obj is shown briefly, and the activity finishes.
			case 0:
				String msgString = (String) msg.obj;
				ToastUtil.show(getApplicationContext(), msgString);
				finish();
				break;

			// Success: the adapter is attached here rather than in initView, so no pages appear
			// until statistics data has arrived.
			case 1:
				String strString = (String) msg.obj;
				mStatisticsBean = JsonUtil.getObject(strString, BusinessStatisticsBean.class);
				listEmptyView.hide();
				// 设置adapter
				m_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
				break;
			}
		}
	};

	@Override
	public void onStatisticsSuccess(String json) {
		// obtainMessage takes a pooled Message that already targets mHandler; what 1 selects the
		// success branch.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = json;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onStatisticsFailure(String errorInbo) {
		// Same route as success, but what 0 makes the handler toast the error text and finish.
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = errorInbo;
		mHandler.sendMessage(msg);
	}

}
