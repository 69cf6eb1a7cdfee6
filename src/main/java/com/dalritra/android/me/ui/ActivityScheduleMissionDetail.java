/*
 * Shows a task from a ScheduleBean extra and lets the user change its start time, reminder lead
 * and remark, saving only when leaving. initView records the original start time, lead and remark.
 * CheckChanged runs on both the system back and the title-bar back. When any of the three values
 * differs, it writes the bean to the local database, broadcasts the schedule change and registers
 * an alarm at the start time minus the lead. The time popup reports its picks through
 * onScheduleTimeSetListener, which updates mission_startday and mission_startmin. Delete removes
 * the alarm and the row; onDestroy clears the new flag for a task that was opened while new.
 */
package com.dalritra.android.me.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.ScheduleTimePopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityScheduleMissionDetail extends BaseActivity implements
		ScheduleTimePopupWindow.scheduleTimeSet {

	/**
	 * Local row id, used for deletion, alarm removal and clearing the new flag.
	 */
	private int _id;
	/**
	 * Captured when the screen opens, so onDestroy acts on the state the task had on arrival.
	 */
	private boolean isNew;

	private TextView mission_before_time_tv;
	private TextView mission_time_tv;
	private EditText mission_remark_et;
	private ScheduleBean sb;
	// 提前提醒分钟数选项
	final String[] mins = { "0", "10", "20", "30", "40", "50","60" };
	/**
	 * An index into mins, not a minute count; if the stored lead matches no entry (say 15) it
	 * stays 0, so CheckChanged sees "0" against "15" and saves a lead of 0.
	 */
	private int selectMin;
	private String previousRemark;
	private int previousEarlier;
	private String previousStartTime;

	private ScheduleTimePopupWindow mPopupWin;

	private String mission_startday;
	private String mission_startmin;

	/**
	 * Stays empty until a time is picked; showPopup passes these as the popup's starting month and
	 * day.
	 */
	private String defaultStartMonth="";
	private String defaultStartDay="";
	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_mission_detail);
		initView();
		initListener();
	}
	
	@Override
    protected void onDestroy() {
		// Only for a task that arrived new: mark it not new, broadcast the change and recount
		// unread messages.
		if (isNew) {
			MeDbReq.getInstence(this).updateScheduleNotNew(_id);
			sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
			getUltraApp().getCalendarManager().getAllUnReadMessageCountAndNotity();
		}
		super.onDestroy();
	}

	private void initView() {
		sb = (ScheduleBean) getIntent().getSerializableExtra("ScheduleBean");
		// initView requires the ScheduleBean extra; without it sb is null and this call throws.
		_id = sb.get_id();
		isNew = sb.isNew();
		mission_before_time_tv = (TextView) findViewById(R.id.mission_before_time_tv);
		mission_before_time_tv.setText(sb.getMissionEarlier() + "分钟");
		previousEarlier = sb.getMissionEarlier();

		mission_time_tv = (TextView) findViewById(R.id.mission_time_tv);
		mission_time_tv.setText(sb.getStartDay() + " " +sb.getStartTime()  );
		// Built in the same "day time" form that CheckChanged builds, so an untouched time
		// compares equal.
		previousStartTime = sb.getStartDay() + " " + sb.getStartTime();

		mission_remark_et = (EditText) findViewById(R.id.mission_remark_et);
		mission_remark_et.setText(sb.getRemarks());
		previousRemark = sb.getRemarks();
		
		// Seeded from the bean so CheckChanged finds no time change unless the popup reports one.
		mission_startmin = sb.getStartTime();
		mission_startday = sb.getStartDay();
		
		for (int i = 0; i < mins.length; i++) {
			if((previousEarlier+"").equals(mins[i]))
			{
				selectMin = i;
				break;
			}
		}
	}

	private void initListener() {

		LinearLayout mission_time_layout = (LinearLayout) findViewById(R.id.mission_time_layout);
		mission_time_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPopup(true);
			}
		});

		ImageButton delect_button = (ImageButton) findViewById(R.id.titleBar_del);
		delect_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletion is offered only once the user's own phone number is known.
				if (getUltraApp().getSelfInfoManager().getSelfInfo()
						.getStrPhone() == null) {
					showToast("尚未获取当前用户信息");
				} else {
					AlertDialog ad = new AlertDialog.Builder(
							ActivityScheduleMissionDetail.this)
							.setTitle("警告")
							.setMessage("确定要删除该任务吗")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The alarm is cancelled before the row is deleted,
											// both keyed by _id.
											getUltraApp().getCalendarManager()
													.RemoveAlarmTime(
															ActivityScheduleMissionDetail.this,
															_id);
											DelectFromSql(_id);
										}
									}).setNegativeButton("取消", null).create();
					ad.show();
				}

			}
		});

		LinearLayout mission_before_time_layout = (LinearLayout) findViewById(R.id.mission_before_time_layout);
		// The lead row is hidden when NEED_CREATE_SCHEDULE is false, but its listener is still
		// attached.
		if (!MeContants.NEED_CREATE_SCHEDULE) {
			mission_before_time_layout.setVisibility(View.GONE);
		}
		mission_before_time_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Dialog dialog = new AlertDialog.Builder(
						ActivityScheduleMissionDetail.this)
						.setTitle("提前多少分钟提醒")
						.setSingleChoiceItems(mins, selectMin,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the selection and label change here; the lead
										// reaches the database in CheckChanged.
										selectMin = which;
										mission_before_time_tv
												.setText(mins[which] + "分钟");
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
		
		ImageButton back = (ImageButton) findViewById(R.id.titleBar_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Saves any edits before closing, matching onBackPressed.
				CheckChanged();
				finish();
			}
		});
	}

	/*
	 * 删除指定表格日程信息
	 */
	private void DelectFromSql(int _id) {
		MeDbReq.getInstence(this).delectSchedule(_id);
		// 通知主界面改变状态
		sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
		showToast("任务已经删除");
		finish();
	}

	/**
	 * A new popup is built on each call; single goes to setStartTimeOnly, and the listener is set
	 * after the popup is shown.
	 */
	public void showPopup(boolean single) {
		LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_time_layout, null);
		mPopupWin = new ScheduleTimePopupWindow(this, mainLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,defaultStartMonth,defaultStartDay,mission_startmin,true);
		mPopupWin.setStartTimeOnly(single);
		mPopupWin.setBackgroundDrawable(new BitmapDrawable());
		mPopupWin.setAnimationStyle(R.style.popuAnimation);
		mPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
		mPopupWin.setScheduleTimeSetListener(this);
		mPopupWin.update();
	}

	@Override
	public void onScheduleTimeSetListener(String startmonth, String startday,
			String startmin, String endmonth, String endday, String endmin) {

		defaultStartMonth = startmonth;
		defaultStartDay = startday;
				
		// Day is stored as month and day joined by a hyphen, so "05" and "12" give "05-12".
		mission_startday =  startmonth+ "-" + startday ;
		mission_startmin = startmin;

		mission_time_tv.setText(mission_startday + " "
				+ amOrpm(startmin) + startmin);
	}

	private String amOrpm(String time) {
		// The hour is read from the first two characters, so "14:05" gives 14 and the afternoon
		// label, while "09:30" gives the morning one.
		return Integer.parseInt(time.substring(0, 2)) < 12 ? "上午" : "下午";
	}

	@Override
	public void onBackPressed() {
		// Saves before the base class finishes the activity.
		CheckChanged();
		super.onBackPressed();
	}

	private void CheckChanged() {
		// A change in any one of start time, lead or remark triggers the full save.
		if (!(mission_startday + " " + mission_startmin)
				.equals(previousStartTime)
				|| !mins[selectMin].equals("" + previousEarlier)
				|| !mission_remark_et.getText().toString()
						.equals(previousRemark)) {
			Log.i("dz", "remark changed");
			sb.setRemarks(mission_remark_et.getText().toString());
			// The title is overwritten with the remark text as well.
			String title=mission_remark_et.getText().toString();
			sb.setTitle(title);
			sb.setStartDay(mission_startday);
			sb.setStartTime(mission_startmin);
			sb.setMissionEarlier(Integer.parseInt(mins[selectMin]));
			MeDbReq.getInstence(this).updateScheduleMission(sb);
			sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
			showToast("任务修改成功");
			// The alarm fires the lead ahead of the start: a start of 09:30 with lead "20" sets it
			// at 09:10.
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date tmpDate = sd.parse(mission_startday + " " + mission_startmin);
				Calendar c = Calendar.getInstance();
				c.setTime(tmpDate);
				c.add(Calendar.MINUTE, -Integer.parseInt(mins[selectMin]));
				
				getUltraApp().getCalendarManager().AddAlarmTime(
						ActivityScheduleMissionDetail.this, c, sb,sb.get_id());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCaBootTokenAfterTime() {
		// Responds by showing a one-button dialog tied to ActivityLogin.
		createOneButtonDialog(this, ActivityLogin.class);
	}
}
