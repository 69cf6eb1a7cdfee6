/*
 * Lets the user book a meeting. It fills a form from the launching intent, then lets the user pick
 * a room and time slot through ActivityScheduleMeetingRoom (request 2) and attendees through
 * ActivityAddrbookSeletor (request 1). On confirm it posts the form to the calendar manager's
 * add-meeting address on a background thread. The activity registers itself with the shared
 * CalendarManager, which parses the reply and calls back updateScheduleSuccess or
 * updateScheduleFail, and both callbacks close this screen. The day, time, room and attendee
 * fields are shared state: setData, onActivityResult and the pickers write them, and the request
 * reads them.
 */
package com.dalritra.android.me.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.calendar.CalendarManager;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.provider.ContactsDetailsColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.me.ui.layout.ScheduleTimePopupWindow;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.HttpUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewMeeting extends BaseActivity implements
        CalendarManager.updateSchedule {
	private ScheduleTimePopupWindow mPopupWin; 
	private TextView meeting_time_tv;
	private TextView meeting_person_tv;
	private TextView meeting_place_tv;
	private ImageView meeting_place_iv;
	private LinearLayout meeting_place_layout;
	private LinearLayout meeting_time_layout;
	private LinearLayout meeting_time_layout2;	
	private LinearLayout meeting_person_layout;
	private EditText meeting_title_et;
	private EditText meeting_remarks_edittext;
	private ImageButton meeting_ok;
	/**
	 * Holds the comma-joined accounts of every chosen attendee and stays empty until a selection
	 * arrives. It goes to the selector under "userAccount" and is sent as corpmancode and as the
	 * bean's person phone number.
	 */
	private String userAccounts = "";
	private String startmin,endmin,startday,endday;//选择的时间
	private String defaultStartMonth = "",defaultStartDay="",defaultEndMonth =
		"",defaultEndDay="";
	private CalendarManager mCalendarManager;
	/**
	 * Creation time in milliseconds as a string, set once in initView. It is sent as interimid and
	 * is also the starting value of placeRoomId, so a booking with no room picked sends the same
	 * value for both.
	 */
	private String TEMPORARYID;

	private String placeRoomId;
	/**
	 * Read by the place check and by the alarm step. An int field starts at 0, which turns on the
	 * alarm branch and turns off the empty-place check.
	 */
	private int meeting_type;
	private String roomName;

	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);

		setContentView(R.layout.activity_new_meeting);
		initView();
		// setData must run after initView because it writes into views that initView looks up, and
		// the times and room a caller hands replace the defaults initView set.
		setData();
		initListener();
		
	}

	private void setData(){
		Intent data = getIntent();
		// The room grid hands the day, the times and the room; a caller that hands none keeps the
		// defaults initView set.
		if (data.hasExtra("startDay")) {
			startmin = data.getStringExtra("startTime");
			endmin = data.getStringExtra("endTime");
			startday = data.getStringExtra("startDay");
			roomName = data.getStringExtra("RoomName");
			placeRoomId = data.getStringExtra("RoomPid");
		}
		// The end day always follows the start day, so the form never spans days; with no extras
		// both stay null.
		endday = startday;
		ArrayList<ContactsModel> chooseEmployees = data
				.getParcelableArrayListExtra("selectedList");
		// With no start day the label shows only the times, e.g. "15:00-15:00".
		meeting_time_tv.setText((startday == null ? "" : startday + " ") + startmin + "-" + endmin);
		meeting_place_tv.setText(roomName);
		setSelectedEmplyeesData(chooseEmployees);
	}
	@SuppressLint("SimpleDateFormat")
	private void initView() {

		mCalendarManager = getUltraApp().getCalendarManager();
		// Registering here makes this activity the receiver of the parse result that
		// updataScheduleRun triggers.
		mCalendarManager.setOnUpdateScheduleListener(this);

		// The default start and end are the next whole hour. Opened at 14:20, the calendar moves
		// to 15:20 and "HH" gives "15", so both become "15:00"; at 23:30 the hour wraps to
		// "00:00".
		SimpleDateFormat sdf_hour = new SimpleDateFormat("HH");
		Calendar todayhour = Calendar.getInstance();
        todayhour.add(Calendar.HOUR_OF_DAY, 1);//默认时间为当前时间一小时之后的整点
        String nowhour = sdf_hour.format(todayhour.getTime())+":00";
		Calendar today = Calendar.getInstance();
		startmin = nowhour;
		endmin = nowhour;

		TEMPORARYID = today.getTimeInMillis()+"";
		placeRoomId = TEMPORARYID;

		meeting_place_iv = (ImageView) findViewById(R.id.meeting_place_iv);
		meeting_person_tv = (TextView) findViewById(R.id.meeting_person_tv);
		meeting_place_tv = (TextView) findViewById(R.id.meeting_place_tv);
		meeting_time_tv = (TextView) findViewById(R.id.meeting_time_tv);
		meeting_place_layout = (LinearLayout) findViewById(R.id.meeting_place_layout);
		meeting_time_layout = (LinearLayout) findViewById(R.id.meeting_time_layout);
		meeting_title_et = (EditText) findViewById(R.id.meeting_title_et);
		meeting_remarks_edittext = (EditText) findViewById(R.id.meeting_remarks_edittext);
		meeting_remarks_edittext.setText(getIntent()
				.getStringExtra("remark"));
		meeting_ok = (ImageButton) findViewById(R.id.titleBar_ok);
	}
	private void initListener() {
		
		// Looks up the same view id as meeting_time_layout. Tapping the time row therefore opens
		// the same room grid as the place row, both under request code 2 with the current start
		// day.
		meeting_time_layout2 =(LinearLayout) findViewById(R.id.meeting_time_layout);
		meeting_time_layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ActivityNewMeeting.this,
						ActivityScheduleMeetingRoom.class);
				intent.putExtra("startday",startday);
				intent.putExtra("type", "place");
				startActivityForResult(intent, 2);
				
			}
		});
		meeting_place_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ActivityNewMeeting.this,
						ActivityScheduleMeetingRoom.class);
				intent.putExtra("startday",startday);
				intent.putExtra("type", "place");
				startActivityForResult(intent, 2);
			}
		});
		meeting_person_layout = (LinearLayout) findViewById(R.id.meeting_person_layout);
		meeting_person_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ActivityNewMeeting.this,ActivityAddrbookSeletor.class);
				i.putExtra("userAccount", userAccounts);
				// The current user's own account is passed so the selector can leave them out of the
				// list.
				i.putExtra("excludeNumbers",getUltraApp().getConfig().getUserSipId(""));
				i.putExtra("type", "person");
				// The picked list comes back in onActivityResult under request code 1.
				startActivityForResult(i, 1);
			}
		});
		meeting_ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onNewScheduleAdded();
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned intent is applied; a picker that returns no
		// intent leaves the form as it was.
		if (data != null) {
			switch (requestCode) {
			case 1:
				List<ContactsModel> selectedList = data
				.getParcelableArrayListExtra("selectedList");	
				setSelectedEmplyeesData(selectedList);
				break;
			case 2:

				// A room pick replaces day, both times and room together, and the end day is again
				// tied to the start day.
				startday = data.getStringExtra("startDay");
				startmin = data.getStringExtra("startTime");
				endday = startday;
				endmin = data.getStringExtra("endTime");

				roomName = data.getStringExtra("RoomName");
				meeting_place_tv.setText(roomName);
				placeRoomId = data.getStringExtra("RoomPid");

				meeting_time_tv.setText(startday + " " + startmin + "-" + endmin);

				break;
			}
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleOtherMessage(int what, Message msg) {

		switch (what) {
		case 1:
			// msg.obj must be a list of maps with "roomname" and "pid" keys. The dialog rows
			// follow the list order, so "which" indexes both the names array and the list alike.
			final ArrayList<HashMap<String, String>> placeList = (ArrayList<HashMap<String, String>>) msg.obj;
			int size = placeList.size();
			final String MeetingType[] = new String[size];
			for (int i = 0; i < size; i++) {
				MeetingType[i] = placeList.get(i).get("roomname");
			}
			try {
				Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("会议地点")
				.setSingleChoiceItems(MeetingType, -1,
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						meeting_place_tv
						.setText(MeetingType[which]);
						// Only the label and placeRoomId change here; the roomName field that the
						// request sends keeps its earlier value.
						placeRoomId = placeList.get(which)
						.get("pid");
						dialog.dismiss();
					}
				}).create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * 日程发送时进行前期验证
	 */
	public void onNewScheduleAdded() {
		// The title is always required; the place is required only when meeting_type is 1.
		if (meeting_title_et.getText().toString().equals("")) {
			showToast("会议标题不能为空");
		}else if(meeting_type==1 && meeting_place_tv.getText().toString().equals("") ){
			showToast("会议地点不能为空");
		}else{
			//禁用输入
			meeting_ok.setEnabled(false);
			meeting_time_layout.setEnabled(false);
			meeting_place_layout.setEnabled(false);
			meeting_person_layout.setEnabled(false);
			meeting_title_et.setEnabled(false);
			meeting_remarks_edittext.setEnabled(false);
			// 524289 is the id that onCreateDialog turns into a progress dialog; 524290 is sent on
			// each path that ends the request.
			getHandler().sendEmptyMessage(524289);
			runOnOtherThread(updataScheduleRun);
		}
	}

	/**
	 * Runs off the main thread. It sends the form as a request map and builds a ScheduleBean with
	 * the same values for CalendarManager to hand back once the reply is parsed.
	 */
	private Runnable updataScheduleRun = new Runnable() {

		@Override
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			getUltraApp().getSelfInfoManager().getSelfInfo();
			params.put("type", "0");// 添加
			// type "0" marks an add, and roomid falls back to TEMPORARYID when no room was chosen.
			params.put("interimid", TEMPORARYID);
			params.put("username", getUltraApp().getConfig().getUserName(""));
			params.put("roomid", placeRoomId);
			params.put("roomname", roomName);
			params.put("meetingday", startday);
			params.put("starttime", startmin);
			params.put("endtime", endmin);
			params.put("mobile", getUltraApp().getConfig().getUserPhone(""));

			params.put("yusercode", getUltraApp().getConfig().getUserSipId(""));
			params.put("corpmancode", userAccounts);
			params.put("meetingtype", "1");
			params.put("endday", endday);
			params.put("title", meeting_title_et.getText().toString());
			params.put("corpman", meeting_person_tv.getText().toString());
			params.put("memo", meeting_remarks_edittext.getText().toString());

			
			ScheduleBean sb= new ScheduleBean();
			sb.setStartDay(startday);
			sb.setStartTime(startmin);
			sb.setEndDay(endday);
			sb.setEndTime(endmin);

			sb.setType(1);
			sb.setTitle(meeting_title_et.getText().toString());
			sb.setRemarks(meeting_remarks_edittext.getText().toString());
			sb.setPlace(meeting_place_tv.getText().toString());
			sb.setPerson(meeting_person_tv.getText().toString());			
			sb.setPersonPhoneNumber(userAccounts);
			sb.setOwner(getUltraApp().getConfig().getUserName(""));
			sb.setOwnerPhoneNumber(getUltraApp().getConfig().getUserPhone(""));			
			sb.setNew(false);

			// A network failure skips the parser, so no listener callback follows. This branch
			// ends the progress itself and leaves for the meeting list.
			try {
				String msg = HttpUtil.postMsg(HttpUtil
						.getDataWithoutEncoder(params), getUltraApp()
						.getCalendarManager().getAddMeeting());
				mCalendarManager.parseUpdateSchedule(msg,sb);
			} catch (IOException e) {
				getHandler().sendEmptyMessage(524290);
				showToast("会议预定失败");
				e.printStackTrace();
				Intent intent = new Intent(ActivityNewMeeting.this,
						ActivityMeetingList.class);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * 解析后添加日程
	 */
	@Override
	public void updateScheduleSuccess(final ScheduleBean sb) {
		// The rest is posted to the handler, so the database check, broadcast, alarm and
		// navigation run from its queue.
		getHandler().sendEmptyMessage(524290);
		getHandler().post(new Runnable() {				
			@Override
			@SuppressLint("SimpleDateFormat")
			public void run() {	
				String scheduleID =	 sb.getScheduleId();
				// A change broadcast goes out only when the returned schedule id is not yet in the
				// local meeting table.
				if(!MeDbReq.getInstence(ActivityNewMeeting.this).CheckScheduleMeetingExist(scheduleID))
				{
					sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
				}
				// For meeting_type 0 the alarm is tied to the newest local schedule row. A start
				// day in yyyy-MM-dd form and a start time such as "15:00" join into one
				// "yyyy-MM-dd HH:mm" string for the alarm's Calendar. A ParseException skips only
				// the alarm; the success toast and navigation still happen.
				if(meeting_type==0){
					try {
						int _idLast = MeDbReq.getInstence(ActivityNewMeeting.this).getLastSchedule();
						sb.set_id(_idLast);
						SimpleDateFormat sd = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
						Calendar c = Calendar.getInstance();
						c.setTime(sd.parse(sb.getStartDay()+" "+sb.getStartTime()));
						mCalendarManager.AddAlarmTime(ActivityNewMeeting.this,
								c, sb,_idLast);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				showToast("会议预定成功");
				Intent intent = new Intent(ActivityNewMeeting.this,
						ActivityMeetingList.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 解析会议数据失败时,发送失败提示信息
	 * 
	 */
	@Override
	public void updateScheduleFail(String errorMsg) {
		getHandler().sendEmptyMessage(524290);
		showToast(errorMsg);
		// Failure opens the room grid rather than the meeting list, and this screen closes.
		Intent intent = new Intent(ActivityNewMeeting.this,
				ActivityScheduleMeetingRoom.class);

		startActivity(intent);
		finish();
	}




	/**
	 * 根据账号获取员工手机号码
	 * 
	 * @param userAccount
	 * @return 手机号码,查询不到时为null
	 */
	private String getUserTelephone(String userAccount) {
		// Returns the telephone of the first row whose account matches, or null when no row
		// matches.
		Cursor cursor = this.getContentResolver().query(
				MeContactsUri.QUERY_CONTACT_DETAILS_URI,
				new String[] { ContactsDetailsColumnModel.telephone },
				ContactsDetailsColumnModel.userAccount + " =? ",
				new String[] { userAccount }, null);
		if (cursor.moveToFirst()) {
			String phoneNumber = cursor.getString(cursor
					.getColumnIndex(ContactsDetailsColumnModel.telephone));
			return phoneNumber;
		}
		return null;
	}


	/**
	 * 更新选择的参会人员
	 * 
	 * @param selectedList
	 */
	private void setSelectedEmplyeesData(List<ContactsModel> selectedList) {
		// A null list leaves the shown names and accounts unchanged, while an empty list clears
		// both.
		if (selectedList != null) {
			int size = selectedList.size();

			StringBuilder sb = new StringBuilder();
			StringBuilder sbAccount = new StringBuilder();
			for (int i = 0; i < size; i++) {
				sbAccount.append(selectedList.get(i).getUserAccount() + ",");
			}
			if (sbAccount.length() > 0) {
				sbAccount.deleteCharAt(sbAccount.length() - 1);
			}

			// Every account is kept, but at most ten names are shown. With 12 people the label has
			// ten names with "等12人" appended directly after them, while userAccounts holds all 12
			// accounts.
			int maxPersionSize = 10; 
			for (int i = 0; i < size && i < maxPersionSize; i++) {
				sb.append(selectedList.get(i).getUserName() + ",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			if (maxPersionSize < size) {
				sb.append("等" + size+"人");
			}

			meeting_person_tv.setText(sb.toString());
			userAccounts = sbAccount.toString();
		}
	}
	@Override
	public void onCaBootTokenAfterTime() {

		// Shows the base class's one-button dialog aimed at ActivityLogin.
		createOneButtonDialog(this, ActivityLogin.class);

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		// The progress dialog requested by message 524289; any other id falls through to the base
		// class.
		case 524289:
		{
			dialog = new MProgressDialog(this, false, null);
		}
		break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
