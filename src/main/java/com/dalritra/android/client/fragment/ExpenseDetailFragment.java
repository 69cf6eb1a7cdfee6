/*
 * Lists expense details for a chosen month or year. onCreateView either rebuilds the list from a
 * result kept from an earlier load, or requests last month's "expenses" detail. The manager's
 * callbacks parse the JSON and post it to mHandler, which updates detailDataArray, the adapter and
 * the empty view on the main thread. Tapping the time row opens a popup with three year check
 * boxes and a month grid. Confirming there builds a period from yearString and monthString and
 * starts a new request. The adapter holds detailDataArray itself, so that list is cleared and
 * refilled rather than replaced.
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
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityExpenseDetail;
import com.dalritra.android.me.ui.adapter.BusinessExpensesAdapter;
import com.dalritra.android.me.ui.adapter.TimeMonthAdapter;
import com.dalritra.android.util.JsonUtil;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.widget.ListEmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpenseDetailFragment extends Fragment implements BusinessManager.OnBusinessExpenseDetailListener,View.OnClickListener {
	private LinearLayout chooseTimeLayout;
	private TextView timeView;
	private ListView listView;
	private ImageView angleImageView;//向下箭头
	private View inflate;
	private GridView monthGridView;
	private TextView confirm;
	private CheckBox checkBox1,checkBox2,checkBox3;
	
	/**
	 * Scratch text for the time label; it is reset to "" after each use.
	 */
	private String timeString;
	private BusinessExpensesAdapter DetailAdapter;
	private BusinessDetailBean DetailBean;
	/**
	 * yearString follows the checked year box ("" when none is checked); monthString is the tapped
	 * month and is cleared each time the popup opens.
	 */
	private String yearString,monthString,endTime;
	
	private ListEmptyView listEmptyView;
	/**
	 * This list object is shared with the adapter for the life of the fragment.
	 */
	private List<DetailDataBean> detailDataArray = new ArrayList<DetailDataBean>();
	private Calendar mCalendar;
	private static final int SUCCESS = 1;
	private static final int FAIL = 5;
	/**
	 * Runs on the thread that created the fragment, so the callbacks can hand results over from
	 * any thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On FAIL the message carries no object, so DetailBean becomes null and the list is
			// emptied before the switch.
			DetailBean=(BusinessDetailBean) msg.obj;
			detailDataArray.clear();
			switch (msg.what) {
			case SUCCESS:
				if (DetailBean==null) {
					listEmptyView.showEmpty();
					if (DetailAdapter != null) {
						DetailAdapter.notifyDataSetChanged();
					}
					break;
				}
				// The message can arrive after the fragment has left its activity, so the title is
				// set only while one is attached.
				if (getActivity() != null&&DetailBean.getTitle()!=null) {
					((ActivityExpenseDetail) getActivity()).setDetailTitleText(DetailBean.getTitle());
					

				}
				detailDataArray.addAll(DetailBean.getDataArray());
				if (DetailBean.getDataArray().isEmpty()) {
					listEmptyView.showEmpty();
					if (DetailAdapter != null) {
						DetailAdapter.notifyDataSetChanged();
					}
				} else {
					listEmptyView.hide();
					if (DetailAdapter != null) {
						DetailAdapter.notifyDataSetChanged();
						
					} else {
						// The adapter is created on the first non-empty result only; later results
						// just refresh it.
						DetailAdapter = new BusinessExpensesAdapter(detailDataArray, getActivity());

						listView.setAdapter(DetailAdapter);
					}
				}
				break;

			case FAIL:
				// A failure hides the progress view without showing the empty view, and the
				// cleared list is then drawn empty.
				listEmptyView.hide();
				if (DetailAdapter != null) {
					DetailAdapter.notifyDataSetChanged();
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.data_fail, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
		sdf.format(mCalendar.getTime());
		
		// Registering here, before onCreateView, means the listener is already set when the first
		// request starts.
		getUltraApp().getBusinessManager().setmExpenseDetailListener(this);
	}
	
	
	@Nullable

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_expense_detail, container,false);
		listEmptyView = (ListEmptyView) view.findViewById(R.id.listview_empty);
		listEmptyView.setEmptyText(R.string.data_empty_label);
		angleImageView= (ImageView) view.findViewById(R.id.expense_angle_imageView);
		listEmptyView.showProgress();
		chooseTimeLayout= (LinearLayout) view.findViewById(R.id.choose_time_ll);
		chooseTimeLayout.setOnClickListener(this);
		timeView= (TextView) view.findViewById(R.id.time_tv);
		listView= (ListView) view.findViewById(com.operationrecordsheet.R.id.listview);
		// DetailBean outlives the view, so a recreated view reuses the last result and sends no
		// new request.
		if (DetailBean!=null) {
			detailDataArray.clear();
			detailDataArray
			.addAll(DetailBean.getDataArray());
			DetailAdapter = new BusinessExpensesAdapter(
					detailDataArray, getActivity());
			listView.setAdapter(DetailAdapter);
			if (DetailBean.getDataArray().isEmpty()) {
				listEmptyView.showEmpty();
			} else {
				listEmptyView.hide();
			}
		}else {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
			SimpleDateFormat sdf1=new SimpleDateFormat("yyyy年MM月");
			mCalendar=Calendar.getInstance();
			// Steps back one month; in January, Calendar rolls back to December of the previous
			// year.
			mCalendar.add(Calendar.MONTH, -1);
			String currentTime=sdf.format(mCalendar.getTime());
			timeView.setText(sdf1.format(mCalendar.getTime()));
			// The same "yyyy-MM" string is both start and end, so exactly one month is requested.
			getUltraApp().getBusinessManager().startDetailData("expenses", currentTime, currentTime, "","detail","","");
		}
		
		return view;
	}
	
	public UltraMeApplication getUltraApp() {
		// The application context must be an UltraApplocationWapper; its wrapped app is cast to
		// UltraMeApplication.
		return (UltraMeApplication) ((UltraApplocationWapper) getActivity().getApplicationContext()).getApp();
	}
	@Override
	public void onExpenseDetailSuccess(String bean) {
		BusinessDetailBean detailData = JsonUtil.getObject(
				bean, BusinessDetailBean.class);
		mHandler.sendMessage(mHandler
				.obtainMessage(SUCCESS, detailData));
		
	}



	@Override
	public void onExpenseDetailFailure(String message) {
		mHandler.sendEmptyMessage(FAIL);
	}
	//*弹出窗口*//
	private void initmPopupWindowView() {
		
		// 获取自定义布局文件time_search的视图
		if (inflate==null) {
			// The popup view and its check boxes are built once and reused, so a checked year
			// stays checked across openings.
			inflate = LayoutInflater.from(getActivity()).inflate(R.layout.time_search, null);
			monthGridView= (GridView) inflate.findViewById(R.id.month_gridView);
			confirm=(TextView) inflate.findViewById(R.id.confirm_textView);
			checkBox1=(CheckBox) inflate.findViewById(R.id.year_checkBox_1);
			checkBox2=(CheckBox) inflate.findViewById(R.id.year_checkBox_2);
			checkBox3=(CheckBox) inflate.findViewById(R.id.year_checkBox_3);
		}
		
		//月份的数据
		final ArrayList<String> mList = getUltraApp().getConfig().getMonth();
		ArrayList<String> years = getUltraApp().getConfig().getYear();
		// At least three configured years are needed, one per check box.
		checkBox1.setText(years.get(0));
		checkBox2.setText(years.get(1));
		checkBox3.setText(years.get(2));
		monthString="";
		// A new adapter is made on every opening, so the previously highlighted month is not
		// carried over.
		final TimeMonthAdapter mTimeMonthAdapter= new TimeMonthAdapter(mList, getActivity());
		monthGridView.setAdapter(mTimeMonthAdapter);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		// 创建一个popuWindow 参数1是PopupWindow的视图，参数2，3指的是PopupWindow的宽度和高度
		final PopupWindow popupWindow = new PopupWindow(inflate,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置背景颜色
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		//设置点击外部其他地方退出Popupwindow
		popupWindow.setOutsideTouchable(true);  //设置是否点击外部其他地方退出此Popupwindow
		popupWindow.setFocusable(true);		
		popupWindow.showAsDropDown(timeView); 		
		monthGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				mTimeMonthAdapter.setPosition(arg2);
				// Records the tapped month; the request is sent only on confirm.
				monthString=mList.get(arg2);
				mTimeMonthAdapter.notifyDataSetChanged();
				
			}
		});
		//点击确认按钮
		confirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
			// Nothing happens unless a year or a month has been chosen; the year persists across
			// openings of the window, the month is cleared when it opens.
			if (!StringUtils.isBlank(yearString) ||!StringUtils.isBlank(monthString)) {
				//选择某一年某一月的时间
				if (StringUtils.isBlank(yearString)&&!StringUtils.isBlank(monthString)) {
					// Month only: the year is taken from the first check box's label, so month m
					// gives endTime "<first year>-m".
					timeString="";
					timeString+=checkBox1.getText().toString()+"年";
					timeString+=monthString+"月";
					endTime=checkBox1.getText().toString()+"-"+monthString;
					timeView.setText(timeString);
					timeString="";
					getUltraApp().getBusinessManager().startDetailData("expenses", endTime, endTime, "","detail","","");
					
				}
			//选择某一年的时间
				if (!StringUtils.isBlank(yearString)&&StringUtils.isBlank(monthString)) {
					timeString="";
					// Year only: the whole year uses the underscore form, Y_1 to Y_12.
					String startTime=yearString+"_1";
					endTime=yearString+"_12";
					timeString+=yearString+"年";
					timeView.setText(timeString);
					timeString="";
					getUltraApp().getBusinessManager().startDetailData("expenses", startTime, endTime, "","detail","","");
				}
				//如果选择了年，又选择了月
				if (!StringUtils.isBlank(yearString)&&!StringUtils.isBlank(monthString)) {
					// Year and month: a single month in the form Y-m, used as both start and end.
					endTime=yearString+"-"+monthString;
					timeString="";
					timeString+=yearString+"年";
					timeString+=monthString+"月";
					timeView.setText(timeString);
					timeString="";
					getUltraApp().getBusinessManager().startDetailData("expenses", endTime, endTime, "","detail","","");
				}
				// The progress view shows until mHandler receives the reply.
				listEmptyView.showProgress();
				angleImageView.setBackgroundResource(R.drawable.down_angle);
				popupWindow.dismiss();
			}
				
			}
		});
		//弹窗消失的监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {			
			@Override
			public void onDismiss() {
				// Resets the arrow however the popup closes: confirm, outside touch or back.
				angleImageView.setBackgroundResource(R.drawable.down_angle);
			}
		});
		//点击窗口外消失
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 这里如果返回true的话，touch事件将被拦截,
				// 点击popupWindow以下区域的时候Window消失
				int y=(int) arg1.getRawY();
				int popupHeight=inflate.getMeasuredHeight();
				int topHeight=getActivity().findViewById(R.id.base_sales).getMeasuredHeight();
				if (y>popupHeight+topHeight) {
					angleImageView.setBackgroundResource(R.drawable.down_angle);
					popupWindow.dismiss();
				
				}
				// Returning false lets the touch continue on to normal handling.
				return false;
			}
		});
	}
	// 选择时间点击事件的监听器
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_time_ll:
			// The arrow points up while the popup is open; the dismiss listener points it down
			// again.
			angleImageView.setBackgroundResource(R.drawable.up_angle);
			initmPopupWindowView();
			break;
		case R.id.year_checkBox_1:
				// The year boxes act like radio buttons: clicking one unchecks the other two, and
				// yearString is that box's label, or "" if it was just unchecked.
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				if (checkBox1.isChecked()) {
					yearString=checkBox1.getText().toString();
				}else {
					yearString="";
				}
			break;
		case R.id.year_checkBox_2:
			checkBox1.setChecked(false);
			checkBox3.setChecked(false);
			if (checkBox2.isChecked()) {
				yearString=checkBox2.getText().toString();
			}else {
				yearString="";
			}
			break;
		case R.id.year_checkBox_3:
			checkBox2.setChecked(false);
			checkBox1.setChecked(false);
			if (checkBox3.isChecked()) {
				yearString=checkBox3.getText().toString();
			}else {
				yearString="";
			}
			break;
		default:
			break;
		}
	}


}
