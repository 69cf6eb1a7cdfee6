/*
 * Two-tab expense screen: a ViewPager holds a detail fragment and a sales fragment, with a
 * selector image that slides under the active tab label. proformCreate finds the views, attaches
 * click listeners and builds the pager. It then sizes the selector to half the screen width, which
 * onPageSelected also uses to move the selector and swap the title. Fragments push titles through
 * setDetailTitleText and setSaleTitleText; each stores the text and shows it only while its own
 * page is current. Back and a tap on the title both finish with a zoom transition.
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

import com.dalritra.android.client.fragment.ExpenseDetailFragment;
import com.dalritra.android.client.fragment.ExpenseSalesFragment;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityExpenseDetail extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private ViewPager mViewPager;
	private ImageView mSelector;

	private TextView mTitle;
	private TextView mBaseSalesTextView;
	private TextView mBaseDetailTextView;

	/** ViewPager 页面集合 **/
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * mScreenWidth is in pixels and is set by initTabLineWidth. mPrePosition is the last selected
	 * page and gives the animation its start point.
	 */
	private int mScreenWidth,mPrePosition;

	private Fragment mBaseDetailFragment;
	private Fragment mBaseSalesFragment;

	/**
	 * Titles are cached per page so onPageSelected can restore them. They stay empty until a
	 * fragment sets them.
	 */
	private String detailTitle = "", saleTitle = "";

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_detail);
		
		// initView must run first, because InitListener and init dereference the views it looks
		// up.
		initView();
		InitListener();
		init();
		initTabLineWidth();
	}

	private void init() {
		mBaseDetailFragment = new ExpenseDetailFragment();
		mBaseSalesFragment = new ExpenseSalesFragment();

		// List order fixes positions at detail 0 and sales 1. setCurrentItem, onPageSelected,
		// onClick and both title setters all rely on these positions.
		mFragments.add(mBaseDetailFragment);
		mFragments.add(mBaseSalesFragment);

		mViewPager.setAdapter(new MyFragementAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		// The listener is added after setCurrentItem(0), so the first page raises no selection
		// callback, and the title is left unchanged.
		mViewPager.setOnPageChangeListener(this);

	}

	private void InitListener() {
		mBaseDetailTextView.setOnClickListener(this);
		mBaseSalesTextView.setOnClickListener(this);
		
		mTitle.setOnClickListener(this);
	}

	private void initView() {

		mTitle = (TextView) findViewById(R.id.titleBar_title);
		mViewPager = (ViewPager) findViewById(com.operationrecordsheet.R.id.viewpager);
		mBaseDetailTextView = (TextView) findViewById(R.id.base_detail);
		mBaseSalesTextView = (TextView) findViewById(R.id.base_sales);
		mSelector = (ImageView) findViewById(com.operationrecordsheet.R.id.category_selector);

	}

	@Override
	public void onBackClick(View v) {
		this.finish();
		overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_down);
	}

	public void onSearchClick(View v) {
	}

	@Override
	public void onCaBootTokenAfterTime() {
		
	}

	class MyFragementAdapter extends FragmentPagerAdapter {

		public MyFragementAdapter(FragmentManager fm) {
			super(fm);
		
		}

		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		public int getCount() {
			return mFragments.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int arg) {
		// The selector moves in half-screen steps from the previous tab to the new one. For
		// example, with a width of 1080, going from page 0 to 1 animates x from 0 to 540;
		// fillAfter keeps it at the end.
		TranslateAnimation animation = new TranslateAnimation(mPrePosition * mScreenWidth / 2, mScreenWidth * arg/ 2, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mSelector.startAnimation(animation);
		mPrePosition = arg;

		// Only positions 0 and 1 exist, so other values change nothing.
		switch (arg) {
			case 0:
				mTitle.setText(detailTitle);
				break;
			case 1:
				mTitle.setText(saleTitle);
				break;
		}
	}
	/** 域详情的标题 **/
	public void setDetailTitleText(String title) {
		// The title is always stored but shown only while page 0 is current. A detail title set
		// while sales is visible appears when the user swipes back.
		if(mViewPager.getCurrentItem() == 0) {
			mTitle.setText(title);
		}
		detailTitle = title;
	}
	/** 试图详情的标题 **/
	public void setSaleTitleText(String title) {
		if(mViewPager.getCurrentItem() == 1) {
			mTitle.setText(title);
		}
		saleTitle = title;
	}
	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		mScreenWidth = dpMetrics.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSelector.getLayoutParams();
		// Half the width, because the selector marks one of two equal tabs.
		lp.width = mScreenWidth / 2;
		mSelector.setLayoutParams(lp);
	}
	
	private void resetTextView() {
		mBaseDetailTextView.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.funds_black));
		mBaseSalesTextView.setTextColor(getResources().getColor(com.operationrecordsheet.R.color.funds_black));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBar_title:
			// Tapping the title acts like the back button.
			onBackClick(mTitle);
			break;
		case R.id.base_detail:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.base_sales:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same zoom transition as onBackClick, and the event is
		// still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_down);
		}
		return super.onKeyDown(keyCode, event);
	}
}
