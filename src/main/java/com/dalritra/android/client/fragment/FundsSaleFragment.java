/*
 * Shows a funds sale breakdown for a chosen period in a ListView with a header row. It asks the
 * business manager for detail data, receives the JSON reply through the listener callbacks, and
 * passes the parsed bean to a Handler. The Handler fills the list or shows the empty view. The
 * first request covers last month. A popup then lets the user pick one of three years and an
 * optional month before a new request is sent. saleBean and saleDataArray are shared by the
 * Handler, onCreateView and the adapter, and the header labels come from the first data entry's
 * items.
 */
package com.dalritra.android.client.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.bean.BusinessDetailBean;
import com.dalritra.android.me.bean.DetailDataBean;
import com.dalritra.android.me.bean.DetailItemBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityFundsDetail;
import com.dalritra.android.me.ui.adapter.TimeMonthAdapter;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

import dalrevo.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FundsSaleFragment extends Fragment implements View.OnClickListener,BusinessManager.OnBusinessFundsSaleListener{
	private Calendar mCalendar;
	private ListView listView;//显示户头
	private ListEmptyView listEmptyView;
	private ImageView angleImageView;//下拉图标
	private CheckBox checkBox1,checkBox2,checkBox3;//年份
	private String timeString,monthString,endTime,yearString;//选择的时间
	private TextView timeView,totalData,salestTextView,receivedTextView,unreceivedTextView;//控件
	private LinearLayout headView;//listView头布局
	private LinearLayout chooseTimeLayout;
	private MyAdapter saleAdapter;
	private BusinessDetailBean saleBean = null;
	private List<DetailDataBean> saleDataArray = new ArrayList<DetailDataBean>();
	/**
	 * Message codes that the listener callbacks send to mHandler; any other code falls through to
	 * the default branch and changes nothing beyond the two assignments at the top.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 5;
	/**
	 * Runs on the looper of the thread that built the fragment, so results delivered on another
	 * thread reach the views here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// A FAIL message is sent empty, so this sets saleBean to null on failure as well.
			saleBean = (BusinessDetailBean) msg.obj;
			// Cleared before every branch, so after a failure or an empty result the adapter shows
			// zero rows.
			saleDataArray.clear();
			switch(msg.what){
			case SUCCESS:
				if(saleBean == null){
					listEmptyView.showEmpty();
					if(saleAdapter != null){
						saleAdapter.notifyDataSetChanged();
					}
					break;
				}
				if(getActivity() != null){
					if(saleBean.getTitle() != null){
						((ActivityFundsDetail)getActivity()).setSaleTitleText(saleBean.getTitle());
					}
				}
				// Keeps a separate copy in saleDataArray, which is what the adapter reads.
				saleDataArray.addAll(saleBean.getDataArray());
				if(saleBean.getDataArray().isEmpty()){
					listEmptyView.showEmpty();
					if(saleAdapter != null){
						saleAdapter.notifyDataSetChanged();
					}
				} else {
					listEmptyView.hide();
					if(saleBean.getDescription() != null){
						totalData.setText(saleBean.getDescription());
					}
					if(saleAdapter != null){
						saleAdapter.notifyDataSetChanged();
					} else{
						// Requires the first data entry to hold at least three items; their names
						// become the header's column titles while their values appear in the rows.
						salestTextView.setText(saleDataArray.get(0).getItemArray().get(0).getName());//销售额
						receivedTextView.setText(saleDataArray.get(0).getItemArray().get(1).getName());//已收账余额
						unreceivedTextView.setText(saleDataArray.get(0).getItemArray().get(2).getName());//未收账余额
						//初始化时添加头布局到ListView(防止重复添加)
						listView.addHeaderView(headView);
						// Only reached while no adapter exists, so the header is added once per
						// list; later results just refresh the adapter.
						saleAdapter = new MyAdapter();
						listView.setAdapter(saleAdapter);
					}
				}
				break;
			case FAIL:
				// Hides the empty view rather than showing it, and the data array is already
				// empty, so the list is blank apart from the toast.
				listEmptyView.hide();
				totalData.setText("");
				if(saleAdapter != null){
					saleAdapter.notifyDataSetChanged();
				}
				if(getActivity() != null){
					Toast.makeText(getActivity(), R.string.data_fail, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Calendar lastMonth = Calendar.getInstance();
		// Calendar.add rolls the year too: a January date becomes December of the previous year.
		lastMonth.add(Calendar.MONTH, -1);
		String currentTime = sdf.format(lastMonth.getTime());
		// The listener is registered before the request so the reply can reach onFundsSaleSuccess
		// or onFundsSaleFailure.
		getUltraApp().getBusinessManager().setmFundsSaleListener(this);
		getUltraApp().getBusinessManager().startDetailData("funds",currentTime,currentTime,"", "sale", "","");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_funds_detail, container,false);
		listEmptyView = (ListEmptyView) view.findViewById(R.id.listview_empty);
		listEmptyView.setEmptyImage(R.string.data_empty_label);
		angleImageView = (ImageView) view.findViewById(R.id.funds_angle_imageView);
		listEmptyView.showProgress();
		totalData = (TextView) view.findViewById(R.id.total_data_tv);
		chooseTimeLayout = (LinearLayout) view.findViewById(R.id.choose_time_ll);
		chooseTimeLayout.setOnClickListener(this);
		timeView = (TextView) view.findViewById(R.id.time_tv);
		listView = (ListView) view.findViewById(com.operationrecordsheet.R.id.listview);
        	listView.setDividerHeight(Tools.dip2px(getActivity(), 0));
		//初始化listView头布局
		headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listview_head_view, null);
		salestTextView = (TextView) headView.findViewById(R.id.sales_tv);
		receivedTextView = (TextView) headView.findViewById(R.id.received_tv);
		unreceivedTextView = (TextView) headView.findViewById(R.id.unreceived_tv);
		// Restores a result kept from an earlier view without a new request, rebuilding the header
		// and a fresh adapter for the new ListView.
		if(saleBean != null && !saleBean.getDataArray().isEmpty()){
			saleDataArray.clear();
			saleDataArray.addAll(saleBean.getDataArray());
			salestTextView.setText(saleDataArray.get(0).getItemArray().get(0).getName());//销售额
			receivedTextView.setText(saleDataArray.get(0).getItemArray().get(1).getName());//已收账余额
			unreceivedTextView.setText(saleDataArray.get(0).getItemArray().get(2).getName());//未收账余额
			//初始化时添加头布局到ListView(防止重复添加)
			listView.addHeaderView(headView);
			saleAdapter = new MyAdapter();
			listView.setAdapter(saleAdapter);
			listEmptyView.hide();
		} else{
			// The first format is the request parameter and the second is the label shown in
			// timeView.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月");
			// The view fetch uses last month, the same month onCreate requested.
			saleAdapter = null;
			// mCalendar is reset here and moved back one month, matching the month requested in
			// onCreate.
			mCalendar = Calendar.getInstance();
			mCalendar.add(Calendar.MONTH, -1);
			String currentTime = sdf.format(mCalendar.getTime());
			timeView.setText(sdf1.format(mCalendar.getTime()));
			getUltraApp().getBusinessManager().startDetailData("funds",currentTime,currentTime,"", "sale", "","");
		}
		return view;
	}
	
	public UltraMeApplication getUltraApp() {
		// Casts getActivity(), so this only works while the fragment is attached.
		return (UltraMeApplication)((UltraApplocationWapper)getActivity().getApplicationContext()).getApp();
	}
	
	//时间弹窗
	private void initmPopupWindowView() {
		
		// 获取自定义布局文件.xml的视图
		final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.time_search, null);
		
		//控件
		GridView monthGridView = (GridView) customView.findViewById(R.id.month_gridView);
		TextView confirm_textView = (TextView) customView.findViewById(R.id.confirm_textView);
		checkBox1 = (CheckBox) customView.findViewById(R.id.year_checkBox_1);
		checkBox2 = (CheckBox) customView.findViewById(R.id.year_checkBox_2);
		checkBox3 = (CheckBox) customView.findViewById(R.id.year_checkBox_3);
		
		//集合
		final ArrayList<String> mList = getUltraApp().getConfig().getMonth();
		ArrayList<String> year = getUltraApp().getConfig().getYear();
		
		// Expects at least three years from the config, one per checkbox.
		checkBox1.setText(year.get(0));
		checkBox2.setText(year.get(1));
		checkBox3.setText(year.get(2));
		// Only the month is reset on each popup; yearString keeps whatever an earlier popup chose
		// even though the new checkboxes start unchecked.
		monthString = "";
		final TimeMonthAdapter mTimeMonthAdapter = new TimeMonthAdapter(mList, getActivity());
		
		monthGridView.setAdapter(mTimeMonthAdapter);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		
		final PopupWindow popupWindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));//必须设置，否则无法响应点击外部关闭事件onOutsideTouch
		
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(timeView);
		
		//选择月份
		monthGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mTimeMonthAdapter.setPosition(position);
				monthString = mList.get(position);
				mTimeMonthAdapter.notifyDataSetChanged();
			}
		});
		//确定
		confirm_textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing and leaves the popup open when both year and month are blank.
				if(!(StringUtils.isBlank(yearString) && StringUtils.isBlank(monthString))){
					//当年份不为空，月份为空时
					if(!StringUtils.isBlank(yearString) && StringUtils.isBlank(monthString)){
					
						// A year alone requests the whole year with an underscore form, e.g. year
						// Y gives Y_1 to Y_12, unlike the hyphen form used for single months.
						String beginTime = yearString + "_" + "1";
						endTime = yearString + "_" +"12";
						timeString = yearString+"年";
						timeView.setText(timeString);
						timeString = "";
						getUltraApp().getBusinessManager().startDetailData("funds",beginTime,endTime,"", "sale", "","");
					} 
					
					//当年份、月份都不为空时
					if(!StringUtils.isBlank(yearString) && !StringUtils.isBlank(monthString)){
						
						// Year and month give a single-month range, e.g. year Y and month M become
						// Y-M for both ends.
						endTime = yearString + "-" +monthString;
						timeString = yearString+"年"+monthString+"月";
						timeView.setText(timeString);
						timeString = "";
						getUltraApp().getBusinessManager().startDetailData("funds",endTime,endTime,"", "sale", "","");
					}
					
					//当年份为空，月份不为空时，使用第一个年份
					if(StringUtils.isBlank(yearString) && !StringUtils.isBlank(monthString)){
						
						// With no year picked, the first checkbox's year is used with the chosen
						// month.
						endTime = checkBox1.getText().toString() + "-" + monthString;
						timeString = checkBox1.getText().toString()+"年"+monthString+"月";
						timeView.setText(timeString);
						timeString = "";
						getUltraApp().getBusinessManager().startDetailData("funds",endTime,endTime,"", "sale", "","");
					}
					// Shows progress until the Handler receives the reply.
					listEmptyView.showProgress();
					angleImageView.setBackgroundResource(R.drawable.down_angle);
					popupWindow.dismiss();
				}
			}
		});
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				angleImageView.setBackgroundResource(R.drawable.down_angle);
			}
		});
		
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getRawY();
				// Dismisses when the touch lies below the popup's height plus the height of the
				// base_project view; returning false lets the popup handle the event as usual.
				int h = customView.getMeasuredHeight();
				View list = getActivity().findViewById(R.id.base_project);
				int h1 = list.getMeasuredHeight();
				if(y > h+h1 ) {
					angleImageView.setBackgroundResource(R.drawable.down_angle);
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}
	

	//适配器
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Same as saleDataArray.size(); the header row is added by the ListView and not
			// counted here.
			return saleDataArray.size()>0?saleDataArray.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses row views through the ViewHolder tag to avoid repeated findViewById calls.
			ViewHolder mHolder;
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_view, null);
				mHolder = new ViewHolder();
				mHolder.salesData = (TextView) convertView.findViewById(R.id.sales_data_tv);
				mHolder.receivedData  = (TextView) convertView.findViewById(R.id.received_data_tv);
				mHolder.unreceivedData = (TextView) convertView.findViewById(R.id.unreceived_data_tv);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Shows the values of the first three items of each entry, in the same order as the
			// header names.
			mHolder.salesData.setText(saleDataArray.get(position).getItemArray().get(0).getValue());
			mHolder.receivedData.setText(saleDataArray.get(position).getItemArray().get(1).getValue());
			mHolder.unreceivedData.setText(saleDataArray.get(position).getItemArray().get(2).getValue());
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView salesData;
		TextView receivedData;
		TextView unreceivedData;
	}

	
	@Override
	public void onClick(View v) {
		// The choose-time layout and the three year checkboxes share this listener.
		switch (v.getId()) {
			case R.id.choose_time_ll:
				//时间弹窗
				angleImageView.setBackgroundResource(R.drawable.up_angle);
				initmPopupWindowView();
				break;
			case R.id.year_checkBox_1:
				// Unchecking the other two makes the checkboxes act as a single choice; yearString
				// follows the checked box or becomes empty when it is unchecked.
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				if(checkBox1.isChecked()){
					yearString = checkBox1.getText().toString();
				}else {
					yearString = "";
				}
				break;
			case R.id.year_checkBox_2:
				checkBox1.setChecked(false);
				checkBox3.setChecked(false);
				if(checkBox2.isChecked()){
					yearString = checkBox2.getText().toString();
				}else {
					yearString = "";
				}
				break;
			case R.id.year_checkBox_3:
				checkBox2.setChecked(false);
				checkBox1.setChecked(false);
				if(checkBox3.isChecked()){
					yearString = checkBox3.getText().toString();
				}else {
					yearString = "";
				}
				break;
		default:
			break;
		}
	}
	
	@Override
	public void onFundsSaleSuccess(String bean) {
		// Parses before posting, so the Handler only deals with a bean or null.
		BusinessDetailBean detailBean = JsonUtil.getObject(bean, BusinessDetailBean.class);
		mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, detailBean));
	}
	@Override
	public void onFundsSaleFailure(String message) {
		// The failure message text is not passed on; the Handler shows a fixed string instead.
		mHandler.sendEmptyMessage(FAIL);
	}

}
