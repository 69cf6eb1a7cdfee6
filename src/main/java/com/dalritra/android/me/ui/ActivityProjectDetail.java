/*
 * Shows a filterable list of project detail rows with row-count and sum totals, and opens a row's
 * URL in the in-app browser when it is tapped. Starting data comes from intent extras; when the
 * detail JSON is absent or does not parse, it asks the business manager for the first configured
 * year. Three popups (contract type, salesperson, year/month) write the shared filter fields
 * contractType, seller and endTime, and each choice issues a new query that includes them. Results
 * come back through the business-manager listener and are posted to mHandler, which rebinds the
 * list. The salesperson list is parsed from an extra or fetched over the network, fetching a
 * sub-token on a background thread first if needed.
 */
package com.dalritra.android.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerex.util.ToastUtil;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.asyncTask.BaseNetWorkTask.NetWorkTaskListener;
import com.dalritra.android.asyncTask.NetWorkTask;
import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.bean.BusinessDetailBean;
import com.dalritra.android.me.bean.DetailDataBean;
import com.dalritra.android.me.browser.ActivityBrowser;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.BusinessDetailAdapter;
import com.dalritra.android.me.ui.adapter.DetailSearchAdapter;
import com.dalritra.android.me.ui.adapter.SalesAdapter;
import com.dalritra.android.me.ui.adapter.SalesPeople;
import com.dalritra.android.me.ui.adapter.TimeMonthAdapter;
import com.dalritra.android.util.Json;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityProjectDetail extends BaseActivity implements
		OnClickListener, OnItemClickListener,
		BusinessManager.OnBusinessProjectDetailListener {
	/**
	 * Built on the first sales popup from valuesList and reused afterwards.
	 */
	private SalesAdapter salesAdapter;
	private RelativeLayout titleBar;
	private ListView mListView;
	private TextView mTitle, mTotalDataRowNumView, mTotalDataSumNumView,
			titleBar_menu, chooseSalesTextView, chooseSiftTextView,
			chooseTimeTextView, confirm_textView;
	private ImageView chooseTimeImageView,chooseSalesImageView,chooseSiftImageView;
	private ListEmptyView listEmptyView;
	private List<DetailDataBean> dataArray;
	private BusinessDetailAdapter businessDetailAdapter;
	private BusinessDetailBean businessDetailBean;
	private LinearLayout mChooseTime, mChooseSales, mChooseSift;
	/**
	 * endTime and seller carry the chosen time and salesperson between popups, so each new query
	 * keeps the other filters; salesJson is the raw salesperson response taken from the intent.
	 */
	private String yearString, monthString, timeString, endTime,seller,
			salesJson;
	private PopupWindow siftPopupWindow, timePopupWindow, salesPopupWindow;
	/**
	 * Each popup's content view is inflated once and kept for later openings.
	 */
	private View siftView, timeView, salesView;
	/**
	 * Shared by the sift and sales popups; it holds the list view of whichever popup was opened
	 * last.
	 */
	private ListView yearListView;
	private DetailSearchAdapter detailSearchAdapter;
	private GridView monthGridView;
	private TimeMonthAdapter mTimeMonthAdapter;
	private CheckBox checkBox1, checkBox2, checkBox3;
	/**
	 * Salesperson entries shown in the sales popup; null or empty until analysisSalesJson parses a
	 * successful response.
	 */
	private ArrayList<SalesPeople> valuesList;
	private Map<Integer, Boolean> map;
	
	/**
	 * Stays null until it comes from the intent or getSubToken; it is appended to the salesperson
	 * request URL.
	 */
	private String subToken = null;
	/** 合同类型：筛选中选的新签（add）、滚存（roll）或全部（空） */
	private String contractType = "add";

	/**
	 * The extra keys written here are the ones initData reads back, so a key renamed on one side
	 * must be renamed on the other.
	 */
	public static void toActivity(Activity context, String json,
			String subToken, String salesJson) {
		Intent mIntent = new Intent(context, ActivityProjectDetail.class);
		mIntent.putExtra("ProjectDetailJson", json);
		mIntent.putExtra("subToken", subToken);
		mIntent.putExtra("salesJson", salesJson);
		context.startActivity(mIntent);
		context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	protected void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail);
		// Views are looked up first because initListener and initData use them. The
		// business-manager listener is registered before initData can call setDetail, so the first
		// result reaches this activity.
		initView();
		initListener();
		initData();
	}

	private void initListener() {
		// Makes this activity the receiver of onProjectDetailSuccess and onProjectDetailFailure
		// for every later setDetail call.
		getUltraApp().getBusinessManager().setmProjectDetailListener(this);
		mChooseSales.setOnClickListener(this);
		mChooseSift.setOnClickListener(this);
		mChooseTime.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mTitle.setOnClickListener(this);
		titleBar.setOnClickListener(this);
	}

	private void initView() {
		dataArray = new ArrayList<DetailDataBean>();
		titleBar = (RelativeLayout) this.findViewById(R.id.titleBar);
		mListView = (ListView) this.findViewById(com.operationrecordsheet.R.id.listview);
		mTitle = (TextView) this.findViewById(R.id.titleBar_title);
		mTotalDataRowNumView = (TextView) this
				.findViewById(R.id.total_data_rowNum);
		mTotalDataSumNumView = (TextView) this
				.findViewById(R.id.total_data_sumNum);
		listEmptyView = (ListEmptyView) this
				.findViewById(R.id.listview_empty);
		mChooseSales = (LinearLayout) this
				.findViewById(R.id.choose_sales_ll);
		mChooseSift = (LinearLayout) this
				.findViewById(R.id.choose_sift_ll);
		mChooseTime = (LinearLayout) this
				.findViewById(R.id.choose_time_ll);
		chooseSalesTextView = (TextView) this
				.findViewById(R.id.choose_sales_ll_people);
		chooseSiftTextView = (TextView) this
				.findViewById(R.id.choose_sift_ll_time);
		chooseTimeTextView = (TextView) this
				.findViewById(R.id.choose_time_ll_textView);
		chooseTimeImageView = (ImageView) this.findViewById(R.id.choose_time_ll_imageView);
		chooseSalesImageView = (ImageView) this.findViewById(R.id.choose_sales_ll_imageView);
		chooseSiftImageView = (ImageView) this.findViewById(R.id.choose_sift_ll_imageView);

		// The list shows a progress state until initData or a query result decides between rows
		// and the empty message.
		listEmptyView.showProgress();
	}

	/**
	 * Loads salespeople and detail rows on two separate paths. Salespeople come from the salesJson
	 * extra if present; otherwise from the network, after a sub-token is fetched when none was
	 * passed. Detail rows come from the ProjectDetailJson extra. When that extra is blank or does
	 * not parse into a bean, an empty adapter is attached and a query is made for the whole first
	 * configured year.
	 */
	public void initData() {
		Intent i = getIntent();
		String detailJson = i.getStringExtra("ProjectDetailJson");
		subToken = i.getStringExtra("subToken");
		salesJson = i.getStringExtra("salesJson");
		if(!StringUtils.isBlank(salesJson)){
			analysisSalesJson(salesJson);
		}else if(StringUtils.isBlank(subToken)){
			getSubToken();
		}else{
			requestSalesPeopleNetWork();
		}

		if (!StringUtils.isBlank(detailJson)) {
			// 绑定数据
			businessDetailBean = JsonUtil.getObject(detailJson,
					BusinessDetailBean.class);
			if (businessDetailBean != null) {
				dataArray = businessDetailBean.getDataArray();
				// A null or empty row list shows the empty message but still gets an adapter, so
				// anewSetData can later reset its data source.
				if(dataArray!=null && dataArray.size()>0){
					listEmptyView.hide();
				}else{
					listEmptyView.showEmpty();
					listEmptyView.setEmptyText(R.string.data_detail);
				}
				if (businessDetailAdapter == null) {
					businessDetailAdapter = new BusinessDetailAdapter(dataArray,
							this);
					mListView.setAdapter(businessDetailAdapter);
				}
				
				// Both totals must be non-blank to be shown; if either is blank, both fall back to
				// "0" and "0.0".
				if(!StringUtils.isBlank(businessDetailBean.getRowNum()) && !StringUtils.isBlank(businessDetailBean.getSumNum()) ){
					mTotalDataRowNumView.setText(businessDetailBean.getRowNum());
					mTotalDataSumNumView.setText(businessDetailBean.getSumNum());
				}else{
					mTotalDataRowNumView.setText("0");
					mTotalDataSumNumView.setText("0.0");
				}
				mTitle.setText(businessDetailBean.getTitle());
			} else {
				if (businessDetailAdapter == null) {
					businessDetailAdapter = new BusinessDetailAdapter(dataArray,
							this);
					mListView.setAdapter(businessDetailAdapter);
				}

				// Uses the first entry of the configured year list. For example, "2015" gives the
				// range "2015_1" to "2015_12" with no seller filter.
				String year = getUltraApp().getConfig().getYear().get(0);
				setDetail(year + "_1", year + "_12", "");
			}
		} else {
			if (businessDetailAdapter == null) {
				businessDetailAdapter = new BusinessDetailAdapter(dataArray,
						this);
				mListView.setAdapter(businessDetailAdapter);
			}
			String year = getUltraApp().getConfig().getYear().get(0);
			setDetail(year + "_1", year + "_12", "");
		}
	}

	@Override
	public UltraMeApplication getUltraApp() {
		// The application context is cast to the wrapper and unwrapped, so the application must be
		// that wrapper type.
		return (UltraMeApplication) ((UltraApplocationWapper) this
				.getApplicationContext()).getApp();
	}

	/**
	 * 请求数据
	 * 
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param seller
	 *            销售账号
	 */
	private void setDetail(String beginTime, String endTime, String seller) {
		// Always sends the current contractType field, so a type picked in the sift popup also
		// applies to later time and sales queries. The result arrives asynchronously through
		// onProjectDetailSuccess or onProjectDetailFailure.
		getUltraApp().getBusinessManager().startDetailData("project", beginTime,
				endTime, seller, "project", contractType, "");
	}

	/**
	 * 赋值popup显示筛选项
	 * 
	 * @param mList
	 */
	private void initmPopupWindowView(final ArrayList<String> mList) {
		// Builds and shows the contract-type popup under the sift bar. The view and adapter are
		// created only once, so the adapter keeps the list from the first call. The click listener
		// is set again on each call and reads the mList passed this time.
		if (siftView == null) {
			siftView = LayoutInflater.from(this).inflate(
					R.layout.detail_sift_search, null);
		}
		yearListView = (ListView) siftView
				.findViewById(R.id.year_listView);
		if (detailSearchAdapter == null) {
			detailSearchAdapter = new DetailSearchAdapter(this, mList);
		}
		yearListView.setAdapter(detailSearchAdapter);
		yearListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				chooseSiftTextView.setText(mList.get(arg2));
				// Position 1 ("滚存") maps to "roll" and position 2 ("新签") to "add". Position 0, the
				// "筛选" header, maps to an empty type, which queries every type.
				contractType = arg2 == 1 ? "roll" : arg2 == 2 ? "add" : "";
				// The begin time is sent empty here, while the stored endTime and seller are kept.
				setDetail("", StringUtils.isBlank(endTime) ? "" : endTime, StringUtils.isBlank(seller) ? "" : seller);
				listEmptyView.showProgress();
				siftPopupWindow.dismiss();
			}
		});
		if (siftPopupWindow == null) {
			siftPopupWindow = new PopupWindow(siftView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		siftPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(com.lornerex.R.color.transparent)));
		siftPopupWindow.setFocusable(true);
		siftPopupWindow.showAsDropDown(mChooseSift);
		chooseSiftImageView.setBackgroundResource(R.drawable.up_angle);
		siftPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				chooseSiftImageView.setBackgroundResource(R.drawable.down_angle);
			}
		});
		// A touch below the combined height of the list, the sift bar, the title bar and a fixed
		// offset closes the popup. Returning false lets the touch still reach the popup's own
		// views.
		siftPopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				int y=(int)arg1.getRawY();
				if(y>yearListView.getMeasuredHeight()+mChooseSift.getMeasuredHeight()+titleBar.getMeasuredHeight()+120){
					chooseSiftImageView.setBackgroundResource(R.drawable.down_angle);
					siftPopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 赋值popuw显示全部销售
	 * 
	 * @param salesList
	 */
	private void initmPopupWindowViewSales(final ArrayList<SalesPeople> salesList) {
		// Same structure as the sift popup, but it uses its own inflated copy of the layout and
		// lists salespeople. Selecting one stores its account in seller and queries again with the
		// stored endTime.
		if (salesView == null) {
			salesView = LayoutInflater.from(this).inflate(
					R.layout.detail_sift_search, null);
		}
		yearListView = (ListView) salesView
				.findViewById(R.id.year_listView);
		if (salesAdapter == null) {
			salesAdapter = new SalesAdapter(this, salesList);
		}
		yearListView.setAdapter(salesAdapter);
		yearListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				chooseSalesTextView.setText(salesList.get(arg2).getSalesName());
				// Picking the first entry, "全部销售", sets seller to the empty account, which removes
				// the seller filter in later queries.
				seller = salesList.get(arg2).getSalesAccount();
				if(!StringUtils.isBlank(endTime)){
					setDetail("", endTime, salesList.get(arg2).getSalesAccount());
				}else{
					setDetail("", "", salesList.get(arg2).getSalesAccount());
				}
				listEmptyView.showProgress();
				salesPopupWindow.dismiss();
			}
		});
		if (salesPopupWindow == null) {
			salesPopupWindow = new PopupWindow(salesView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		salesPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(com.lornerex.R.color.transparent)));
		salesPopupWindow.setFocusable(true);
		// The popup is anchored under the sift bar, the same place as the contract-type popup.
		salesPopupWindow.showAsDropDown(mChooseSift);
		chooseSalesImageView.setBackgroundResource(R.drawable.up_angle);
		salesPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				chooseSalesImageView.setBackgroundResource(R.drawable.down_angle);
			}
		});
		salesPopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				int y=(int)arg1.getRawY();
				if(y>yearListView.getMeasuredHeight()+mChooseSift.getMeasuredHeight()+titleBar.getMeasuredHeight()+120){
					chooseSalesImageView.setBackgroundResource(R.drawable.down_angle);
					salesPopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Builds the year/month picker. The three year checkboxes take their labels from the first
	 * three configured years, so the config must supply at least three. Picking a month only
	 * records it. Confirm turns the picked year and/or month into a query and stores endTime for
	 * the other popups.
	 */
	private void initTimePopupWindowView() {
		if (timeView == null) {
			timeView = LayoutInflater.from(this).inflate(R.layout.time_search,
					null);
			monthGridView = (GridView) timeView
					.findViewById(R.id.month_gridView);
			confirm_textView = (TextView) timeView
					.findViewById(R.id.confirm_textView);
			checkBox1 = (CheckBox) timeView.findViewById(R.id.year_checkBox_1);
			checkBox2 = (CheckBox) timeView.findViewById(R.id.year_checkBox_2);
			checkBox3 = (CheckBox) timeView.findViewById(R.id.year_checkBox_3);
		}
		final ArrayList<String> mList = getUltraApp().getConfig().getMonth();
		final ArrayList<String> year = getUltraApp().getConfig().getYear();
		checkBox1.setText(year.get(0));
		checkBox2.setText(year.get(1));
		checkBox3.setText(year.get(2));
		if (mTimeMonthAdapter == null) {
			mTimeMonthAdapter = new TimeMonthAdapter(mList, this);
		}
		monthGridView.setAdapter(mTimeMonthAdapter);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		monthGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter is told which position is selected and then redrawn, so it can mark
				// the chosen month.
				mTimeMonthAdapter.setPosition(arg2);
				monthString = mList.get(arg2);
				mTimeMonthAdapter.notifyDataSetChanged();
			}
		});
		confirm_textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With neither a year nor a month picked, confirm does nothing and the popup stays
				// open.
				if (StringUtils.isBlank(yearString)
						&& StringUtils.isBlank(monthString)) {
				} else {
					if (StringUtils.isBlank(yearString)
							&& !StringUtils.isBlank(monthString)) {
						// A month without a year uses the first checkbox's year. For example, year
						// "2015" and month "3" give the label "2015年3月" and endTime "2015-3", with
						// an empty begin time.
						timeString = checkBox1.getText().toString() + "年"
								+ monthString + "月";
						endTime = checkBox1.getText().toString() + "-"
								+ monthString;
						chooseTimeTextView.setText(timeString);
						timeString = "";
						if(!StringUtils.isBlank(seller)){
							setDetail("", endTime, seller);
						}else{
							setDetail("", endTime, "");
						}
					}
					if (!StringUtils.isBlank(yearString)
							&& StringUtils.isBlank(monthString)) {
						// A year alone covers the whole year in underscore form. For example,
						// "2014" gives "2014_1" to "2014_12" and the label "2014年".
						String beginTime = yearString + "_1";
						endTime = yearString + "_12";
						timeString = yearString + "年";
						chooseTimeTextView.setText(timeString);
						timeString = "";
						if(!StringUtils.isBlank(seller)){
							setDetail(beginTime, endTime, seller);
						}else{
							setDetail(beginTime, endTime, "");
						}
						
					}

					if (!StringUtils.isBlank(yearString)
							&& !StringUtils.isBlank(monthString)) {
						// Year and month together send the same "year-month" value as both begin
						// and end, so the query covers that single month. For example, "2013" and
						// "4" give "2013-4".
						endTime = yearString + "-" + monthString;
						timeString = yearString + "年" + monthString + "月";
						chooseTimeTextView.setText(timeString);
						timeString = "";
						if(!StringUtils.isBlank(seller)){
							setDetail(endTime, endTime, seller);
						}else{
							setDetail(endTime, endTime, "");
						}
						
					}
					listEmptyView.showProgress();
					chooseTimeImageView.setBackgroundResource(R.drawable.down_angle);
					timePopupWindow.dismiss();
				}
			}
		});
		if (timePopupWindow == null) {
			timePopupWindow = new PopupWindow(timeView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		timePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(com.lornerex.R.color.transparent)));
		timePopupWindow.setFocusable(true);
		timePopupWindow.showAsDropDown(mChooseTime);
		chooseTimeImageView.setBackgroundResource(R.drawable.up_angle);
		timePopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				chooseTimeImageView.setBackgroundResource(R.drawable.down_angle);
			}
		});
		timePopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				int y=(int)arg1.getRawY();
				// This popup is closed by any touch whose raw Y exceeds the content view's
				// measured height minus a fixed offset; the event is not consumed.
				if(y>timeView.getMeasuredHeight()-300){
					chooseTimeImageView.setBackgroundResource(R.drawable.down_angle);
					timePopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped position indexes the current bean's row list, which is the list the adapter
		// was last given.
		Intent intent = new Intent(ActivityProjectDetail.this,
				ActivityBrowser.class);
		intent.putExtra("url", businessDetailBean.getDataArray().get(arg2)
				.getUrl());
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the zoom-out animation. The key is still passed to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.zoom_exit,
					R.anim.zoom_down);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCaBootTokenAfterTime() {
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titleBar:
			this.finish();
			this.overridePendingTransition(R.anim.zoom_exit,
					R.anim.zoom_down);
			break;
		case R.id.titleBar_title:
			this.finish();
			this.overridePendingTransition(R.anim.zoom_exit,
					R.anim.zoom_down);
			break;
		case R.id.choose_sales_ll:
			// Tapping an open popup's bar closes it and resets its arrow. Otherwise the popup is
			// built and shown.
			if (salesPopupWindow != null && salesPopupWindow.isShowing()) {
				salesPopupWindow.dismiss();
				chooseSalesImageView.setBackgroundResource(R.drawable.down_angle);
			}else{
				// With no salespeople loaded yet, this tap only starts loading them and does not
				// open the popup; a later tap opens it once analysisSalesJson has filled
				// valuesList.
				if(valuesList!=null && valuesList.size()>0){
					initmPopupWindowViewSales(valuesList);
				}else{
					if(subToken!=null){
						requestSalesPeopleNetWork();
					}else{
						getSubToken();
					}
				}
			}
			break;
		case R.id.choose_sift_ll:
			if (siftPopupWindow != null && siftPopupWindow.isShowing()) {
				siftPopupWindow.dismiss();
				chooseSiftImageView.setBackgroundResource(R.drawable.down_angle);
			} else {
				ArrayList<String> mList = new ArrayList<String>();
				mList.add("筛选");
				mList.add("滚存");
				mList.add("新签");
				initmPopupWindowView(mList);
			}
			break;
		case R.id.choose_time_ll:
			if (timePopupWindow != null && timePopupWindow.isShowing()) {
				timePopupWindow.dismiss();
				chooseTimeImageView.setBackgroundResource(R.drawable.down_angle);
			} else {
				ArrayList<String> mList = new ArrayList<String>();
				mList.add("2015");
				mList.add("2014");
				mList.add("2013");
				// Year labels for the picker come from the configuration inside
				// initTimePopupWindowView, not from this local list.
				initTimePopupWindowView();
			}
			break;
		// 年
		case R.id.year_checkBox_1:
			// The three year boxes act as a single choice: checking one unchecks the other two.
			// Unchecking the current one clears yearString, which leaves only the month for
			// confirm.
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			if (checkBox1.isChecked() == true) {
				yearString = checkBox1.getText().toString();
			} else {
				yearString = "";
			}
			break;
		case R.id.year_checkBox_2:
			checkBox1.setChecked(false);
			checkBox3.setChecked(false);
			if (checkBox2.isChecked() == true) {
				yearString = checkBox2.getText().toString();
			} else {
				yearString = "";
			}
			break;
		case R.id.year_checkBox_3:
			checkBox2.setChecked(false);
			checkBox1.setChecked(false);
			if (checkBox3.isChecked() == true) {
				yearString = checkBox3.getText().toString();
			} else {
				yearString = "";
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Created on the activity's thread, so the messages posted by onProjectDetailSuccess are
	 * handled on that thread, where anewSetData can touch views. Only what == 1 is handled.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String detail = (String) msg.obj;
				anewSetData(detail);
				break;
			}
		}
	};

	/**
	 * 重新填充数据源
	 */
	private void anewSetData(String detail) {
		// Rebinds the totals, title and rows from a query result. A blank string, or JSON that
		// does not parse into a bean, shows the empty message and gives the adapter a new empty
		// list. This relies on initData having already created businessDetailAdapter.
		if (!StringUtils.isBlank(detail)) {
			// 绑定数据
			businessDetailBean = JsonUtil.getObject(detail,
					BusinessDetailBean.class);
			if (businessDetailBean != null) {
				if(!StringUtils.isBlank(businessDetailBean.getRowNum()) && !StringUtils.isBlank(businessDetailBean.getSumNum()) ){
					mTotalDataRowNumView.setText(businessDetailBean.getRowNum());
					mTotalDataSumNumView.setText(businessDetailBean.getSumNum());
				}else{
					mTotalDataRowNumView.setText("0");
					mTotalDataSumNumView.setText("0.0");
				}
				mTitle.setText(businessDetailBean.getTitle());
				dataArray = businessDetailBean.getDataArray();
				if(dataArray!=null && dataArray.size()>0){
					listEmptyView.hide();
					businessDetailAdapter.reSetDataSource(dataArray);
				}else{
					listEmptyView.showEmpty();
					listEmptyView.setEmptyText(R.string.data_detail);
					businessDetailAdapter.reSetDataSource(dataArray);
				}
			} else {
				listEmptyView.showEmpty();
				listEmptyView.setEmptyText(R.string.data_detail);
				List<DetailDataBean> detilArray = new ArrayList<DetailDataBean>();
				businessDetailAdapter.reSetDataSource(detilArray);
			}
		} else {
			listEmptyView.showEmpty();
			listEmptyView.setEmptyText(R.string.data_detail);
			List<DetailDataBean> detilArray = new ArrayList<DetailDataBean>();
			businessDetailAdapter.reSetDataSource(detilArray);
		}
	}

	/**
	 * Hands the raw JSON to mHandler instead of binding it here, so the binding runs on the
	 * handler's thread.
	 */
	@Override
	public void onProjectDetailSuccess(String bean) {
		Message message = mHandler.obtainMessage();
		message.what = 1;
		message.obj = bean;
		mHandler.sendMessage(message);
	}

	/**
	 * Posts a salesperson request built from the server address and subToken. Success and failure
	 * are both moved onto the UI thread before the response is parsed or a toast is shown.
	 */
	private void requestSalesPeopleNetWork(){
		NetWorkTask netWorkTask = new NetWorkTask(this);
		netWorkTask.setOnNetWorkTaskListener(new NetWorkTaskListener() {
			
			@Override
			public void showLoadingDialog() {
			}
			
			@Override
			public boolean isSig() {
				return false;
			}
			
			@Override
			public HashMap<String, String> getLoadParams() {
				return null;
			}

			@Override
			public String getUrl() {
				String urlString = getUltraApp().getBusinessManager().getServer() + "/ultrapmo/mobile/getSalesman.action?token="+subToken;
				return urlString;
			}

			@Override
			public HashMap<String, String> getHeaders() {
				return null;
			}

			@Override
			public void loadFaild(String errorInfor) {
				runOnUiThread(new Runnable() {
			        public void run() {
			        	ToastUtil.show(getApplicationContext(), R.string.data_fail);
			        }
			    });	
				
			}

			@Override
			public void loadSuccess(final byte[] data, String loadTag, String requestTag) {
				runOnUiThread(new Runnable() {
			        public void run() {
			        	// An empty or null body is ignored and leaves valuesList unchanged. Bytes
			        	// are decoded with the platform default charset.
			        	if(data != null && data.length > 0){
							String dataString = new String(data);
							analysisSalesJson(dataString);
						}
			        }
			    });

				
			}

			@Override
			public HashMap<String, String> getLoadMoreParms() {
				return null;
			}

			@Override
			public void disMissLoadingDialog() {
			}
			
		});
		netWorkTask.post();
	}

	/**
	 * Fetches the sub-token on a new thread, and then starts the salesperson request from that
	 * same thread. Any exception is only printed, which leaves subToken as it was and makes no
	 * request.
	 */
	public void getSubToken() {
		new Thread() {  
			@Override  
			public void run() {  
				super.run();  
	            try{
	            	subToken = getUltraApp().getAppSessionManager().getSubToken("", "", "");
	            	requestSalesPeopleNetWork();
	            }catch (Exception e) {
					e.printStackTrace();
				}
	        }  
	    }.start(); 
	}
	
	@Override
	public void onProjectDetailFailure(String message) {
		// Shows the failure message as a toast.
		ToastUtil.show(this, message);
	}

	/**
	 * Fills valuesList only when the JSON's "result" is "1"; any other result leaves the list as
	 * it was.
	 */
	private void analysisSalesJson(String dataJson){
		if(!TextUtils.isEmpty(dataJson)){
			Json json = new Json(dataJson);
			String result = json.getString("result");
			if(!StringUtils.isBlank(result) && result.equals("1")){
				Json[] jsonArray = json.getJsonArray("userArray");
				valuesList = new ArrayList<SalesPeople>();
				for(int i = 0; i < jsonArray.length; i++){
					SalesPeople salesPeople = new SalesPeople();
					// Slot 0 always becomes "全部销售" with an empty account, so the server's first
					// array element is never read. For example, a userArray of three entries
					// yields "全部销售" plus elements 1 and 2.
					if(i == 0){
						salesPeople.setSalesAccount("");
						salesPeople.setSalesName("全部销售");
						valuesList.add(salesPeople);
					}else{
						Json json2 = jsonArray[i];
						String salesName = json2.getString("userName");
						String salesAccount = json2.getString("account");
						salesPeople.setSalesAccount(salesAccount);
						salesPeople.setSalesName(salesName);
						valuesList.add(salesPeople);
					}
				}
			}
		}
	}
}
