/*
 * Shows a meeting handed in as a ScheduleBean extra and lets its owner withdraw it, deleting the
 * local record once the server accepts. proformCreate finds the views, fills them from the bean,
 * then wires the delete button. Confirming the dialog first sends 524289, the id onCreateDialog
 * maps to an MProgressDialog, then runs removeScheduleRun on another thread. The worker sends
 * 524290, then either message 1 carrying the parsed reply map or message 5. handleOtherMessage
 * acts on message 1 by deleting the local row and finishing when the result is "1".
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.custom.CustomDialog;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.util.HttpUtil;
import com.dalritra.android.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityScheduleMeetingDetail extends BaseActivity {
	private EditText meeting_title_et;
	private TextView meeting_person_tv;
	private TextView meeting_place_tv;
	private TextView meeting_time_tv;
	private ImageView meeting_place_iv;
	private EditText meeting_remarks_edittext;
	private TextView meeting_del;

	/**
	 * Read from the intent in initData and also used by removeScheduleRun, which takes the
	 * schedule id from it for the request.
	 */
	private ScheduleBean sb;

	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_meeting_detail);

		// initView must run first, since initData writes into the views it finds and initListener
		// attaches to meeting_del.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		sb = (ScheduleBean) getIntent().getSerializableExtra("ScheduleBean");
		if (sb != null) {
	
			meeting_place_tv.setText(sb.getPlace());
			// The owner comes first, then the other participants, so owner "A" and person "B,C"
			// show as "A,B,C".
			meeting_person_tv.setText(sb.getOwner() + "," + sb.getPerson());
			meeting_time_tv.setText(sb.getStartDay() + " " + sb.getStartTime()
					+ "-" + sb.getEndTime());
			meeting_title_et.setText(sb.getTitle());
			if (!StringUtils.isBlank(sb.getRemarks())) {
				meeting_remarks_edittext.setText(sb.getRemarks());
			} else {
				// With blank remarks the hint is cleared, so the empty field shows nothing at all.
				meeting_remarks_edittext.setHint(null);
			}

			// 只有会议发起人可以撤销会议
			if (!sb.getOwner()
					.equals(getUltraApp().getConfig().getUserName(""))
					&& !sb.getOwner().equals(
							getUltraApp().getConfig().getUserSipId(""))) {
				// The owner is checked against both the configured user name and SIP id, so
				// matching either keeps the button; INVISIBLE still keeps its space in the layout.
				meeting_del.setVisibility(View.INVISIBLE);
			}
			
			boolean isNoti = getIntent().getBooleanExtra("isNoti", false);
			// Opened from a notification, the schedule is marked not new in the local database.
			if (isNoti) {
				MeDbReq.getInstence(this).updateScheduleNotNew(sb.getScheduleId());
			}
		}
	}

	private void initView() {
		meeting_person_tv = (TextView) findViewById(R.id.meeting_person_tv);
		meeting_place_tv = (TextView) findViewById(R.id.meeting_place_tv);
		meeting_time_tv = (TextView) findViewById(R.id.meeting_time_tv);
		meeting_title_et = (EditText) findViewById(R.id.meeting_title_et);
		meeting_remarks_edittext = (EditText) findViewById(R.id.meeting_remarks_edittext);
		meeting_del = (TextView) findViewById(R.id.titleBar_del);
	}

	private void initListener() {
		meeting_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog dialog = createTwoButtonDialog(StringUtils.getResString(com.operationrecordsheet.R.string.prompt), StringUtils.getResString(com.lornerex.R.string.delete_meeting), new CustomDialog.TwoBtnClickListener() {

					@Override
					public void onClickYes() {
						// The progress message goes out before the request starts, so the dialog
						// is up while the worker runs.
						getHandler().sendEmptyMessage(524289);
						runOnOtherThread(removeScheduleRun);
					}

					@Override
					public void onClickNo() {

					}
				});
				dialog.show(getSupportFragmentManager(), "");
			}
		});

	}

	/**
	 * Runs off the UI thread: posts pid set to the schedule id to the calendar manager's delete
	 * address and parses the reply into a map; on IOException the map stays null.
	 */
	private Runnable removeScheduleRun = new Runnable() {

		@Override
		public void run() {

			Map<String, String> delectmap = new HashMap<String, String>();
			delectmap.put("pid", sb.getScheduleId());
			HashMap<String, String> map = null;
			try {
				map = getUltraApp().getCalendarManager().parseDelectJson(HttpUtil.postMsg(HttpUtil.getDataWithoutEncoder(delectmap), getUltraApp().getCalendarManager().getDelMeeting()));
			} catch (IOException e) {
				showToast("会议撤销失败");
				e.printStackTrace();
			}

			// Sent whether the request succeeded or not, and always before the result message.
			getHandler().sendEmptyMessage(524290);

			// Message 1 hands the map to handleOtherMessage; a null map becomes message 5.
			if (map != null) {
				getHandler().sendMessage(getHandler().obtainMessage(1, map));
			} else {
				getHandler().sendEmptyMessage(5);
			}
		}
	};

	/*
	 * 删除指定表格日程信息
	 */
	private void DelectFromSql(int _id) {
		MeDbReq.getInstence(this).delectSchedule(_id);
		// 通知主界面改变状态
		sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
		showToast("日程已经删除");
		finish();
	}

	/**
	 * Deletes only when the id exists in the meeting or the mission records; otherwise nothing
	 * happens and the screen stays open.
	 */
	private void DelectFromSql(String scheduleId) {
		if (MeDbReq.getInstence(this).CheckScheduleMeetingExist(scheduleId)
				|| MeDbReq.getInstence(this).CheckScheduleMissionExist(
						scheduleId)) {
			MeDbReq.getInstence(this).delectSchedule(scheduleId);
			// 通知主界面改变状态
			sendBroadcast(new Intent("com.dalritra.android.me.SCHEDULECHANGEBROADCAST"));
			showToast("会议已经删除");
			finish();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleOtherMessage(int what, Message msg) {
		switch (what) {
		case 1:
			HashMap<String, String> map = (HashMap<String, String>) msg.obj;
			// A result of "1" means the server accepted, and pid then holds the id to delete;
			// otherwise the value under pid is shown as toast text.
			if (map.get("result").equals("1")) {
				DelectFromSql(map.get("pid"));
			} else {
				showToast(map.get("pid"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackClick(View view) {
		super.onBackClick(view);
		// The screen is closed after the base handling of the back click.
		finish();
	}

	@Override
	public void onCaBootTokenAfterTime() {
		// Responds by showing a one-button dialog tied to ActivityLogin.
		createOneButtonDialog(this, ActivityLogin.class);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 524289:
			// This id matches the message sent just before the delete request.
			dialog = new MProgressDialog(this, false, null);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
