/*
 * Shows two fragment pages, project and sale, in a ViewPager with a half-width indicator under two
 * tab labels. Each page change slides the indicator, makes the active label green and shows that
 * page's stored title. setProjectTitleText and setSaleTitleText store a title per page and show it
 * only when that page is current, so switching pages brings back the stored one. A tap on the
 * title, the back key and onBackClick each finish with a zoom animation.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.client.fragment.FundsProjectFragment;
import com.dalritra.android.client.fragment.FundsSaleFragment;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.BusinessDetailBean;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityFundsDetail extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private Fragment mBaseProjectFragment;
	private Fragment mBaseSaleFragment;

	private ViewPager mViewPager;
	private TextView mTitle;

	/**
	 * Starts at 0, matching setCurrentItem(0); onPageSelected animates from here.
	 */
	private int mPrePosition;
	private TextView mBaseProjectTextView;
	private TextView mBaseSaleTextView;
	private ImageView mSelector;

	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private BusinessDetailBean mSaleBean;
	private BusinessDetailBean mProjectBean;
	/**
	 * Full screen width in pixels; each page moves the indicator by half of it.
	 */
	private int mScreenWidth;

	/**
	 * Cached titles for each page; they stay empty until a setter runs, so selecting a page
	 * earlier shows an empty title.
	 */
	private String projectTitle = "";
	private String saleTitle = "";

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_funds_detail);
		initView();
		init();
		initListener();
		// Sets mScreenWidth, which stays 0 until this runs; onPageSelected uses it for the
		// indicator offsets.
		initTabLineWidth();
	}

	private void init() {
		mBaseProjectFragment = new FundsProjectFragment();
		mBaseSaleFragment = new FundsSaleFragment();
		mFragments.add(mBaseProjectFragment);
		mFragments.add(mBaseSaleFragment);

		mViewPager.setAdapter(new MyFragementAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so the first page does not trigger
		// onPageSelected and the labels keep their layout colors.
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_down);
	}

	public void onSearchClick(View view) {
		
	}

	private void initListener() {
		mBaseProjectTextView.setOnClickListener(this);
		mBaseSaleTextView.setOnClickListener(this);
		mTitle.setOnClickListener(this);
	}
	
	private void initView() {
		mTitle = (TextView) findViewById(R.id.titleBar_title);
		mViewPager = (ViewPager) findViewById(com.operationrecordsheet.R.id.viewpager);
		mBaseProjectTextView = (TextView) findViewById(R.id.base_project);
		mBaseSaleTextView = (TextView) findViewById(R.id.base_sale);
		mSelector = (ImageView) findViewById(com.operationrecordsheet.R.id.category_selector);
	}

	/**
	 * Serves the prebuilt fragments by index; the order in mFragments decides which page is
	 * project and which is sale.
	 */
	class MyFragementAdapter extends FragmentPagerAdapter {

		public MyFragementAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	@Override
	public void onCaBootTokenAfterTime() {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// On a 1080-pixel screen, going from page 0 to page 1 slides the indicator from 0 to 540
		// pixels.
		TranslateAnimation animation = new TranslateAnimation(mPrePosition * mScreenWidth / 2, mScreenWidth * arg0 / 2, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mSelector.startAnimation(animation);
		// Both labels go black first, then only the selected one turns green.
		resetTextView();
		mPrePosition = arg0;
		switch (arg0) {
		case 0:
			mBaseProjectTextView.setTextColor(getResources().getColor(R.color.funds_green));
			mTitle.setText(projectTitle);
			break;
		case 1:
			mBaseSaleTextView.setTextColor(getResources().getColor(R.color.funds_green));
			mTitle.setText(saleTitle);
			break;

		default:
			break;
		}
	}

	public void setProjectTitleText(String title) {
		// Shows the new title only if the project page is current, but always stores it for later
		// page switches.
		if (mViewPager.getCurrentItem() == 0) {
			mTitle.setText(title);
		}
		projectTitle = title;
	}

	public void setSaleTitleText(String title) {
		if (mViewPager.getCurrentItem() == 1) {
			mTitle.setText(title);
		}
		saleTitle = title;
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		mScreenWidth = dpMetrics.widthPixels;
		// The cast requires mSelector to sit inside a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSelector.getLayoutParams();
		lp.width = mScreenWidth / 2;
		mSelector.setLayoutParams(lp);
	}

	private void resetTextView() {
		mBaseProjectTextView.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.funds_black));
		mBaseSaleTextView.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.funds_black));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the title acts as back.
		case R.id.titleBar_title:
			onBackClick(mTitle);
			break;
		case R.id.base_project:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.base_sale:
			mViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the same zoom animation as onBackClick, then still passes the key event to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_down);
		}
		return super.onKeyDown(keyCode, event);
	}

}
