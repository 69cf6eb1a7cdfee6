/*
 * Shows a funds summary taken from the statistics bean that the host activity already holds. When
 * the view is created it finds its views, shows a progress view and fills the title, name and year
 * labels from the fourth entry of the bean's data array. It then adds count rows and then item
 * rows to a linear layout. A slide-up gesture on the root layout and a tap on the slide image both
 * open the funds detail screen with a zoom transition. If the host has no bean yet, nothing is
 * filled and the progress view stays.
 */
package com.dalritra.android.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.me.bean.BusinessStatisticsBean;
import com.dalritra.android.me.bean.ItemBean;
import com.dalritra.android.me.bean.ItemTotalBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityDataWall;
import com.dalritra.android.me.ui.ActivityFundsDetail;
import com.dalritra.android.me.ui.layout.CXRelativeLayout;
import com.dalritra.android.widget.ListEmptyView;

import dalrevo.tools.Tools;

import java.util.List;

public class FundFragment extends BaseFragment implements CXRelativeLayout.CXRelativeLayoutInterface, View.OnClickListener {

	private BusinessStatisticsBean statisticsBean;
	private static final int PROJECT = 1;
	private static final int SALE = 5;
	private ListEmptyView listEmptyView;
	private ImageView mUpDownSlideIV;
	private TextView titleTextView, fundTextView, timeTextView;
	private LinearLayout mLinearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fund_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}

	/**
	 * The views must be looked up before initData runs, because initData writes into them.
	 */
	private void init(View view) {
		((CXRelativeLayout)view.findViewById(R.id.fund_fragment)).setCXRelativeLayoutInterface(this);

		listEmptyView = (ListEmptyView)view.findViewById(R.id.listview_empty);
		mUpDownSlideIV = (ImageView) view.findViewById(R.id.slide_imageView);
		titleTextView = (TextView) view.findViewById(R.id.titleBar_title);
		fundTextView = (TextView) view.findViewById(R.id.fund_middle_textView);
		timeTextView = (TextView) view.findViewById(R.id.fund_time_textView);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.fund_linearLayout);
		// The progress view is only hidden by initData, so it stays up when the host has no bean.
		listEmptyView.showProgress();
		mUpDownSlideIV.setOnClickListener(this);
		// The cast requires the host to be ActivityDataWall; any other activity throws
		// ClassCastException here.
		statisticsBean = ((ActivityDataWall)getActivity()).getmStatisticsBean();
		if (statisticsBean != null){
			initData(statisticsBean);
		}
	}

	private void initData(BusinessStatisticsBean statisticsBean){
		if (statisticsBean == null){
			listEmptyView.setEmptyText(R.string.data_fail);
			listEmptyView.showEmpty();
		}
		listEmptyView.hide();
		titleTextView.setText(statisticsBean.getTitle());
		// Index 3 is the fourth entry of the data array, which must exist and be an ItemTotalBean;
		// a shorter array throws IndexOutOfBoundsException.
		int size = ((ItemTotalBean) statisticsBean.getDataArray().get(3)).getCountArray().size();
		int size2 = ((ItemTotalBean) statisticsBean.getDataArray().get(3)).getItemArray().size();
		List<ItemBean> itemArray = ((ItemTotalBean) statisticsBean.getDataArray().get(3)).getItemArray();
		List<ItemBean> countArray = ((ItemTotalBean) statisticsBean.getDataArray().get(3)).getCountArray();
		ItemBean bean = null;
		fundTextView.setText(((ItemTotalBean) statisticsBean.getDataArray().get(3)).getName());
		// Keeps only the first four characters of the time string; a shorter string throws
		// StringIndexOutOfBoundsException.
		timeTextView.setText(((ItemTotalBean) statisticsBean.getDataArray().get(3)).getTime().substring(0, 4));
		if (size > 0){
			// Walks countArray from last to first: with size 3 it passes indexes 2, 1 and 0 to
			// Tools.createItemView1 together with the layout.
			for (int i = size; i > 0; i--){
				bean = countArray.get(i - 1);
				Tools.createItemView1(getActivity(), bean, mLinearLayout);
			}
		}
		// Item rows are built after the count rows and are added to the layout in list order.
		for (int i = 0; i < size2; i++){
			RelativeLayout relativeLayout_3 = null;
			bean = itemArray.get(i);
			relativeLayout_3 = Tools.createCountView1(getActivity(), bean);
			mLinearLayout.addView(relativeLayout_3);
		}
	}

	/**
	 * Called through the interface registered on the root layout in init; it does the same as
	 * tapping the slide image.
	 */
	@Override
	public void onSlideUp() {
		Intent mIntent = new Intent(getActivity(), ActivityFundsDetail.class);
		startActivity(mIntent);
		getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.slide_imageView:
				Intent mIntent = new Intent(getActivity(), ActivityFundsDetail.class);
				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			default:
				break;
		}
	}

	private void onBackClick() {
		getActivity().finish();
	}
}
