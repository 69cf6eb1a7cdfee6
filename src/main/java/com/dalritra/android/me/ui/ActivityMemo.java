/*
 * Keeps scheduleList filled from MeDbReq and embeds ActivityScheduleExpandList in the frame
 * through the local activity manager. While the activity lives, each ACTION broadcast reloads the
 * list and then calls the registered listener. The add button hands off to the calendar manager.
 */
package com.dalritra.android.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.base.BaseActivityGroup;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

/**
 * The meeting tab: holds the stored schedules and shows them through ActivityScheduleExpandList;
 * when CalendarManager broadcasts a change it reloads them and tells the list. The title bar's add
 * button opens a new meeting or mission.
 */
public class ActivityMemo extends BaseActivityGroup {

	/**
	 * Any sender of this action makes the schedules reload; the receiver is registered in
	 * proformCreate and removed in onDestroy.
	 */
	public static final String ACTION = "com.dalritra.android.me.SCHEDULECHANGEBROADCAST";

	public interface onScheduleDataChangedListener {
		void onScheduleDataChanged();
	}

	private ArrayList<ScheduleBean> scheduleList = new ArrayList<ScheduleBean>();
	private onScheduleDataChangedListener listener;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloading comes before the callback, so a listener that reads getScheduleList gets
			// the new data.
			loadSchedules();
			if (listener != null) {
				listener.onScheduleDataChanged();
			}
		}
	};

	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_memo);
		// Loaded before the embedded list starts, so that list can read schedules from its start.
		loadSchedules();
		findViewById(R.id.titleBar_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUltraApp().getCalendarManager().addMissionFromOtherActivity(ActivityMemo.this, null, "", false);
			}
		});
		// The child runs under the id "schedule", and its window's decor view is the view added to
		// the frame.
		Window window = getLocalActivityManager().startActivity("schedule",
				new Intent(this, ActivityScheduleExpandList.class));
		((FrameLayout) findViewById(R.id.frame)).addView(window.getDecorView());
		registerReceiver(receiver, new IntentFilter(ACTION));
	}

	private void loadSchedules() {
		// Each load replaces the list object, so a caller that kept an earlier reference from
		// getScheduleList still sees the old contents.
		scheduleList = MeDbReq.getInstence(this).loadScheduleBean("");
	}

	public ArrayList<ScheduleBean> getScheduleList() {
		return scheduleList;
	}

	public void setOnScheduleDataChangedListener(onScheduleDataChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy keeps the receiver from outliving the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onCaBootTokenAfterTime() {
	}
}
