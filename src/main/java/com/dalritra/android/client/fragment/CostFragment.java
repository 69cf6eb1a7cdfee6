/*
 * Shows a yearly cost summary and opens the cost detail screen. onCreate requests "cost" detail
 * data for months 1 to 12 of the first configured year. Once the view exists, init registers this
 * fragment as the cost-detail listener, takes the statistics bean from the host ActivityDataWall,
 * and fills mLinearLayout from the second entry of that bean's data array. onCostDetailSuccess
 * keeps the raw result string in datadetil. Sliding up or tapping the arrow image passes that
 * string to ActivityCostDetail; it stays null until the first success callback.
 */
package com.dalritra.android.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.me.bean.BusinessStatisticsBean;
import com.dalritra.android.me.bean.ItemBean;
import com.dalritra.android.me.bean.ItemTotalBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityCostDetail;
import com.dalritra.android.me.ui.ActivityDataWall;
import com.dalritra.android.me.ui.layout.CXRelativeLayout;
import com.dalritra.android.widget.ListEmptyView;

import dalrevo.tools.Tools;

import java.util.List;

public class CostFragment extends BaseFragment implements CXRelativeLayout.CXRelativeLayoutInterface, View.OnClickListener,
		BusinessManager.OnBusinessCostDetailListener {

	private LinearLayout mLinearLayout;
	private ImageView mUpDownSlideIV;
	private TextView time_textView;
	private TextView costTextView;
	private TextView titleTextView;
	private BusinessStatisticsBean statisticsBean;
	private ListEmptyView listEmptyView;
	
	/**
	 * Holds the raw cost-detail result; it is written only by onCostDetailSuccess.
	 */
	private String datadetil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index 0 of the configured year list is used, so with year Y the request covers Y_1
		// through Y_12.
		String year = getUltraMeApplication().getConfig().getYear().get(0);
		String startTime = year + "_1";
		String endTime = year + "_12";
		// The request starts here, but this fragment only becomes the cost listener later, in
		// init.
		getManager().startDetailData("cost", startTime, endTime,"" ,"","","");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.cost_fragment, container, false);

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}

	private void init(View view) {
		CXRelativeLayout costFragmentLayout = (CXRelativeLayout) view
				.findViewById(R.id.cost_fragment);
		costFragmentLayout.setCXRelativeLayoutInterface(this);
		listEmptyView = (ListEmptyView) view.findViewById(R.id.listview_empty);
		mUpDownSlideIV = (ImageView) view.findViewById(R.id.slide_imageView);
		time_textView = (TextView) view.findViewById(R.id.cost_time_textView);
		titleTextView = (TextView) view.findViewById(R.id.titleBar_title);
		costTextView = (TextView) view
				.findViewById(R.id.cost_middle_textView);
		mLinearLayout = (LinearLayout) view
				.findViewById(R.id.cost_linearLayout);
		listEmptyView.showProgress();
		mUpDownSlideIV.setOnClickListener(this);
		getManager().setmCostDetailListener(this);
		// The host activity must be an ActivityDataWall or this cast fails; the bean it returns
		// may be null, and then nothing is filled in.
		statisticsBean = ((ActivityDataWall) getActivity()).getmStatisticsBean();
		if (statisticsBean != null) {
			initData(statisticsBean);
		}

	}


	private void initData(BusinessStatisticsBean bean) {
		if (bean == null) {
			listEmptyView.setEmptyText(R.string.data_fail);
			listEmptyView.showEmpty();
		}
		listEmptyView.hide();
		titleTextView.setText(bean.getTitle());
		// Every field shown comes from index 1 of the bean's data array, cast to ItemTotalBean, so
		// that array needs at least two entries.
		int fixCountSize = ((ItemTotalBean) bean.getDataArray().get(1)).getCountArray().size();
		int size = ((ItemTotalBean) bean.getDataArray().get(1)).getItemArray().size();
		List<ItemBean> fixItemArray = ((ItemTotalBean) bean.getDataArray().get(1))
				.getItemArray();
		List<ItemBean> fixCountArray = ((ItemTotalBean) bean.getDataArray().get(1))
				.getCountArray();
		costTextView.setText(((ItemTotalBean) bean.getDataArray().get(1)).getName());
		// Only the first four characters of the time string are shown.
		time_textView.setText(((ItemTotalBean) bean.getDataArray().get(1)).getTime()
				.substring(0, 4));
		
			if (fixCountSize > 0) {
				// Count entries are walked from last to first; with 3 entries the indexes are 2,
				// 1, 0. Each call receives mLinearLayout itself rather than returning a view to
				// add.
				for (int number = fixCountSize; number > 0; number--) {
					Tools.createItemView1(getActivity(),
							fixCountArray.get(number - 1), mLinearLayout);
				}
			}
			// Item views come after the count views and are appended in list order.
			for (int index = 0; index < size; index++) {
				RelativeLayout layoutPeriod = Tools.createCountView1(
						getActivity(), fixItemArray.get(index));
				mLinearLayout.addView(layoutPeriod);
			}
	}

	@Override
	public void onSlideUp() {
		// Opens the same detail screen as a tap on the slide image.
		ActivityCostDetail.toActivity(getActivity(), getDatadetil());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 点击slide_imageView时,跳转到费用详情界面
		case R.id.slide_imageView:
			ActivityCostDetail.toActivity(getActivity(),getDatadetil());
			break;
		}
	}

	private void onBackClick() {
		getActivity().finish();
	}

	private String getDatadetil() {
		return this.datadetil;
	}

	private void setDatadetil(String bean) {
		this.datadetil= bean;
	}
	@Override
	public void onCostDetailSuccess(String bean) {
		// Stores the string unparsed, ready to hand to ActivityCostDetail.
		setDatadetil(bean);
	}

	@Override
	public void onCostDetailFailure(String message) {
	
	}
}
