/*
 * Lets the user create a reminder-type schedule entry (type 2) inside the ActivityGroupNewSchedule
 * host: it shows a start date and hour, a lead-time choice and a remark field, and saves when the
 * host calls onNewMissionAdded. The start comes from the intent's defaultStartMonth and
 * defaultStartDay extras plus the next full hour, and ScheduleTimePopupWindow can change it,
 * reporting back through onScheduleTimeSetListener. On save, the reminder time (start minus the
 * chosen minutes) must lie in the future. The bean is then stored through MeDbReq, its new id is
 * read back, an alarm is set, and a schedule-change broadcast is sent before the screen closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.im.SelfInfo;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.ScheduleTimePopupWindow;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityNewMisssion extends BaseActivity implements
		com.dalritra.android.me.ui.layout.ScheduleTimePopupWindow.scheduleTimeSet,
		ActivityGroupNewSchedule.NewMissionAddListener {
	private ScheduleTimePopupWindow mPopupWin;
	private TextView mission_time_tv;
	private TextView mission_before_time_tv;
	private EditText mission_remark_et;
	/**
	 * Lead-time choices in minutes; selectMin indexes this array, so its default 0 means a
	 * reminder at the start time itself.
	 */
	final String[] mins = { "0", "10", "20", "30", "40", "50", "60" };

	private int selectMin;

	private String defaultStartMonth = "";
	private String defaultStartDay = "";
	/**
	 * The start date is the month and day joined by a dash, and the start time is "HH:mm";
	 * onNewMissionAdded parses them together as yyyy-MM-dd HH:mm, so that parse succeeds only if
	 * the month part carries the year.
	 */
	private String mission_startday;
	private String mission_startmin;

	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_new_mission);

		initView();
		initListener();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// The cast requires this activity to run inside ActivityGroupNewSchedule; registering here
		// lets the group trigger the save in onNewMissionAdded.
		ActivityGroupNewSchedule acGroup = (ActivityGroupNewSchedule) getParent();
		acGroup.setOnNewMissionAddListener(this);

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar today = Calendar.getInstance();
		String tmpDay = df.format(today.getTime());

		// 获得当前小时的下一个小时
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		Calendar todayhour = Calendar.getInstance();
		todayhour.add(Calendar.HOUR_OF_DAY, 1);

		// Next full hour: at 14:35 this gives "15:00", and at 23:35 the hour wraps to "00:00".
		String nowhour = hourFormat.format(todayhour.getTime()) + ":00";

		// 开始处使用当前date和hour
		mission_startmin = nowhour;
		mission_startday = tmpDay;

		// 使用传入的默认日期
		defaultStartMonth = getIntent().getStringExtra("defaultStartMonth");
		defaultStartDay = getIntent().getStringExtra("defaultStartDay");
		// Replaces today's date computed above with the month and day passed by the caller.
		mission_startday = defaultStartMonth + "-" + defaultStartDay;

		mission_time_tv = (TextView) findViewById(R.id.mission_time_tv);
		mission_before_time_tv = (TextView) findViewById(R.id.mission_before_time_tv);
		mission_remark_et = (EditText) findViewById(R.id.mission_remark_et);

		mission_remark_et.setText(getIntent().getStringExtra("remark"));

		// For a start of "15:00", the label reads the date, a space, then "下午15:00", with amOrpm
		// choosing the prefix.
		mission_time_tv.setText(mission_startday + " "
				+ amOrpm(mission_startmin) + mission_startmin);
	}

	/**
	 * 初始化listener
	 */
	private void initListener() {
		LinearLayout mission_time_layout = (LinearLayout) findViewById(R.id.mission_time_layout);
		mission_time_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showPopup(true);

			}
		});

		LinearLayout mission_before_time_layout = (LinearLayout) findViewById(R.id.mission_before_time_layout);
		mission_before_time_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog preselects the current selectMin; picking an item stores its index
				// and updates the label, e.g. index 3 shows "30分钟".
				Dialog dialog = new AlertDialog.Builder(ActivityNewMisssion.this).setTitle("提前多少分钟提醒")
						.setSingleChoiceItems(mins, selectMin, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								selectMin = which;
								mission_before_time_tv.setText(mins[which] + "分钟");
								dialog.dismiss();
							}
						}).create();
				dialog.show();

			}
		});

	}

	/**
	 * 显示选择时间的popupwindow
	 * 
	 * @param single
	 *            选择startTime只 为true
	 */
	public void showPopup(boolean single) {
		LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_time_layout, null);
		// A new popup is built on each call, seeded with the current start month, day and time, so
		// it opens at the last chosen start.
		mPopupWin = new ScheduleTimePopupWindow(this, mainLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				defaultStartMonth, defaultStartDay, mission_startmin, true);
		// 决定是否只选startTime
		mPopupWin.setStartTimeOnly(single);
		mPopupWin.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画
		mPopupWin.setAnimationStyle(R.style.popuAnimation);
		// 显示mPopupWindow
		mPopupWin.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		mPopupWin.setScheduleTimeSetListener(this);
		mPopupWin.update();
	}

	/**
	 * mPopupWin的确定数据处理
	 */
	@Override
	public void onScheduleTimeSetListener(String startmonth, String startday,
			String startmin, String endmonth, String endday, String endmin) {

		// End values are ignored; the month and day fields are updated as well, so the next popup
		// opens at the chosen date.
		defaultStartMonth = startmonth;
		defaultStartDay = startday;
		mission_startday = startmonth + "-" + startday;
		mission_startmin = startmin;

		mission_time_tv.setText(mission_startday + " "
				+ amOrpm(startmin) + startmin);
	}

	//上午下午
	private String amOrpm(String time) {
		// Reads the two-digit hour at the start of an "HH:mm" string: "09:00" gives 上午 and "14:30"
		// gives 下午; a shorter or non-numeric prefix throws.
		return Integer.parseInt(time.substring(0, 2)) < 12 ? "上午" : "下午";
	}

	/**
	 * 点击新建日程参数检查  完成保存数据在activitygroupnewschedule，告知数据保存数据库吧
	 */
	@Override
	public void onNewMissionAdded() {
		// 检查当前日期时间是否大于 选择的日期时间
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date startFinalDate = dateFormat.parse(mission_startday + " "
					+ mission_startmin);
			Calendar c = Calendar.getInstance();
			c.setTime(startFinalDate);
			// Reminder time is start minus the lead: a 15:00 start with 30 minutes gives 14:30,
			// and if the clock already reads 14:40 the save is refused.
			c.add(Calendar.MINUTE, -Integer.parseInt(mins[selectMin]));
			if (c.getTime().before(Calendar.getInstance().getTime())) {
				showToast("请选择正确的开始时间");
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparsable start also aborts the save, so nothing is written.
			showToast("请选择正确的开始时间");
			return;
		}
		SelfInfo selfInfo = getUltraApp().getSelfInfoManager().getSelfInfo();
		// 置bean的startTime，endTime等 并加入到数据库
		ScheduleBean sb = new ScheduleBean();
		sb.setStartDay(mission_startday);
		sb.setStartTime(mission_startmin);
		// End day and time stay empty for this type, and title and remarks both take the remark
		// text.
		sb.setEndDay("");
		sb.setEndTime("");
		// 生成title
		sb.setType(2);
		String title = mission_remark_et.getText().toString();
		sb.setTitle(title);
		sb.setRemarks(mission_remark_et.getText().toString());
		sb.setPlace("");
		sb.setPerson("");

		sb.setOwner(selfInfo.getStrName());
		sb.setOwnerPhoneNumber(selfInfo.getStrPhone());
		sb.setNew(false);
		sb.setMissionEarlier(Integer.parseInt(mins[selectMin]));
		sb.setMissionTypeString(sb.getTypeString());
		MeDbReq.getInstence(this).addSchedule(sb);
		Log.d("deleteroom", "在newmiss里执行");
		// 取回新记录的id
		int _idLast = MeDbReq.getInstence(this).getLastSchedule();
		sb.set_id(_idLast);

		// 添加提醒闹钟
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date tmpDate = sd.parse(mission_startday + " " + mission_startmin);
			Calendar c = Calendar.getInstance();
			c.setTime(tmpDate);
			// The alarm uses the same reminder time as the check above; a parse failure here is
			// only logged, and the stored entry is left without an alarm.
			c.add(Calendar.MINUTE, -Integer.parseInt(mins[selectMin]));
			getUltraApp().getCalendarManager().AddAlarmTime(this, c, sb,
					_idLast);
		} catch (ParseException e) {
			Log.i("dz", "ParseException e! e = " + e.getMessage());
			e.printStackTrace();
		}
		// Tells other components that the schedule changed, before the screen closes.
		sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
		showToast("添加新日程成功");

		finish();

	}

	@Override
	public void onCaBootTokenAfterTime() {
		createOneButtonDialog(this, ActivityLogin.class);
	}

}
