/*
 * Builds a report page from a BusinessStatisticsBean. The first element of its data array is used
 * as an ItemTotalBean whose name and time fill the header, while Tools turns its count and item
 * lists into views that are appended to two layouts. setContentView runs before initData and
 * initView because the views are looked up afterwards, and the base proformCreate is called last.
 */
package com.dalritra.android.me.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.BusinessStatisticsBean;
import com.dalritra.android.me.bean.ItemBean;
import com.dalritra.android.me.bean.ItemTotalBean;
import com.dalritra.android.me.telecom.R;

import dalrevo.tools.Tools;

import java.util.List;

public class ActivityProject extends BaseActivity{
	
	//显示数据
		private ItemTotalBean mPageItem;
		private BusinessStatisticsBean mData;
		private List<ItemBean> mCountArray;
		private List<ItemBean> mItemArray;
		
		//显示view
		private LinearLayout mContentLayout;
		private LinearLayout mTaiLayout;
		private LinearLayout mCountLayout;
		private LinearLayout mItemLayout;
		
		private TextView mHeadName;
		private TextView mHeadTime;
		
		private TextView mTitle;
	

		@Override
		protected void proformCreate(Bundle savedInstanceState) {
			setContentView(R.layout.activity_project);
			initData();
			initView();
			super.proformCreate(savedInstanceState);
		}

		private void initData() {
			// Requires mData to hold a non-empty data array whose first entry is an ItemTotalBean;
			// otherwise get(0) or the cast throws.
			mPageItem = (ItemTotalBean) mData.getDataArray().get(0);
			mCountArray = mPageItem.getCountArray();
			mItemArray = mPageItem.getItemArray();
		
		}

		private void initView() {
			mContentLayout = (LinearLayout) findViewById(R.id.content_ll);
			mTaiLayout = (LinearLayout) findViewById(R.id.tail_ll);
			mCountLayout = (LinearLayout) findViewById(R.id.count_ll);
			mItemLayout = (LinearLayout) findViewById(R.id.item_ll);
			
			mHeadName = (TextView)findViewById(R.id.headName);
			mHeadTime = (TextView)findViewById(R.id.headTime);
			
			mTitle = (TextView)findViewById(R.id.titleBar_title);
			
			initHead();
			initContent();
			initTail();
		}

		private void initHead() {
			mTitle.setText(mData.getTitle());
			mHeadName.setText(mPageItem.getName());
			mHeadTime.setText(mPageItem.getTime());
		}

		private void initTail() {
		}

		private void initContent() {
			initCountView();
			initItemView();
		}

		private void initItemView() {
			// Adds one view per ItemBean in list order; an empty list leaves the layout empty.
			for (ItemBean item : mItemArray) {
				View itemView = Tools.createItemView(this, item);
				mItemLayout.addView(itemView);
			}
		}

		private void initCountView() {
			// Count views go into count_ll the same way and are built before the item views.
			for (ItemBean item : mCountArray) {
				View countView = Tools.createCountView(this,item);
				mCountLayout.addView(countView);
			}
		}

		

	@Override
	public void onCaBootTokenAfterTime()
	{
		
	}
}
