/*
 * Lists the schedules of the parent ActivityMemo in an expandable list grouped as 新增, 今天, 明天 and
 * 以后, and opens a detail screen for a tapped entry. initGroupAndChildList rebuilds three parallel
 * lists (group date keys, group labels and per-group entries) from the parent's schedule list. The
 * same rebuild, a fresh adapter and the expansion run again whenever the parent reports a data
 * change. Empty groups are dropped, and the empty view is shown only when no group remains and
 * MeContants.NEED_CREATE_SCHEDULE is true.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.ScheduleExpandListAdapter;
import com.dalritra.android.widget.ListEmptyView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityScheduleExpandList extends BaseActivity implements
		ActivityMemo.onScheduleDataChangedListener {

	private ExpandableListView expandableListView;

	/**
	 * groupList holds each group's date key, groupDateList its label and childList its entries;
	 * the three lists stay index-aligned.
	 */
	private ArrayList<String> groupList;
	private ArrayList<String> groupDateList;
	private ArrayList<ArrayList<ScheduleBean>> childList;
	private ScheduleExpandListAdapter adapter;
	
	private ListEmptyView listEmptyView;

	private ArrayList<ScheduleBean> scheduleList;

	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_expandlist);

		expandableListView = (ExpandableListView) findViewById(com.operationrecordsheet.R.id.contactsList);
		
		listEmptyView = (ListEmptyView) findViewById(R.id.listview_empty);
		listEmptyView.hide();
		listEmptyView.setEmptyText(R.string.no_schedule);
		listEmptyView.setEmptyImage(R.drawable.pageicon_data);

		ActivityMemo am = (ActivityMemo) getParent();
		scheduleList = am.getScheduleList();
		am.setOnScheduleDataChangedListener(this);

		initGroupAndChildList(scheduleList);

		adapter = new ScheduleExpandListAdapter(this, groupList, childList,
				groupDateList);

		expandableListView.setAdapter(adapter);

		// expand all Group
		expand();

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ScheduleBean sb = childList.get(groupPosition).get(
						childPosition);
				
				Intent i;
				// Type 2 entries, as saved by ActivityNewMisssion, open the mission detail and any
				// other type opens the meeting detail; returning true marks the click as handled.
				if (sb.getType()==2) {
					i = new Intent(ActivityScheduleExpandList.this, ActivityScheduleMissionDetail.class);
				}else{
					i = new Intent(ActivityScheduleExpandList.this, ActivityScheduleMeetingDetail.class);
				}
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("ScheduleBean", sb);
				startActivity(i);
				return true;
			}
		});

	}

	private void initGroupAndChildList(ArrayList<ScheduleBean> scheduleListTmp) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cToday = Calendar.getInstance();
		String todayString = df.format(cToday.getTime());

		// 明天
		cToday.add(Calendar.DAY_OF_MONTH, 1);
		String tomorromString = df.format(cToday.getTime());

		groupDateList = new ArrayList<String>();
		groupList = new ArrayList<String>();
		childList = new ArrayList<ArrayList<ScheduleBean>>();

		ArrayList<ScheduleBean> newChildItemList = new ArrayList<ScheduleBean>();
		childList.add(newChildItemList);
		groupDateList.add("新增");
		// Group 0 (新增) and group 3 (以后) use fixed date keys, while today and tomorrow use real
		// yyyy-MM-dd dates.
		groupList.add("1970-01-01");

		ArrayList<ScheduleBean> newChildItemList2 = new ArrayList<ScheduleBean>();
		childList.add(newChildItemList2);
		groupDateList.add("今天");
		groupList.add(todayString);

		ArrayList<ScheduleBean> newChildItemList3 = new ArrayList<ScheduleBean>();
		childList.add(newChildItemList3);
		groupDateList.add("明天");
		groupList.add(tomorromString);

		ArrayList<ScheduleBean> newChildItemList4 = new ArrayList<ScheduleBean>();
		childList.add(newChildItemList4);
		groupDateList.add("以后");
		groupList.add("2113-01-01");

		for (int i = 0; i < scheduleListTmp.size(); i++) {
			ScheduleBean sbt = scheduleListTmp.get(i);
			// Entries flagged isOutToday are skipped unless they are also new.
			if (sbt.isOutToday() && !sbt.isNew()) {
				continue;
			}

			// find group position
			if (groupList.contains(sbt.getStartDay())) {
				// An entry whose start day equals a group key goes into that group, so today's and
				// tomorrow's entries land there; any other day falls into the last group, 以后. A
				// new entry is also listed under 新增, so it can appear twice.
				int number = groupList.indexOf(sbt.getStartDay());
				childList.get(number).add(sbt);
			} else {
				childList.get(childList.size() - 1).add(sbt);
			}
			if (sbt.isNew()) {
				childList.get(0).add(sbt);
			}

		}

		// remove all list items which size == 0;
		if (childList.get(3).size() == 0) {
			childList.remove(3);
			groupList.remove(3);
			groupDateList.remove(3);
		}
		if (childList.get(2).size() == 0) {
			childList.remove(2);
			groupList.remove(2);
			groupDateList.remove(2);
		}
		if (childList.get(1).size() == 0) {
			childList.remove(1);
			groupList.remove(1);
			groupDateList.remove(1);
		}

		if (childList.get(0).size() == 0) {
			childList.remove(0);
			groupList.remove(0);
			groupDateList.remove(0);
		}
		if ((groupList.size() != 0)||(!MeContants.NEED_CREATE_SCHEDULE)) {
			listEmptyView.hide();
			
		}else {
			listEmptyView.showEmpty();
		}
	}

	@Override
	public void onScheduleDataChanged() {
		ActivityMemo am = (ActivityMemo) getParent();
		scheduleList = am.getScheduleList();

		initGroupAndChildList(scheduleList);

		// A new adapter is set on each change because the three lists were replaced with new
		// instances.
		adapter = new ScheduleExpandListAdapter(this, groupList, childList,
				groupDateList);
		expandableListView.setAdapter(adapter);
		expand();
	}

	private void expand() {
		for (int i = 0; i < childList.size(); i++) {
			// Only groups with entries are expanded; after the pruning that is every group.
			if (childList.get(i).size() != 0) {
				expandableListView.expandGroup(i);
			}
		}
	}

	@Override
	protected void onUltraResume() {
		expandableListView.requestLayout();
		expandableListView.requestFocus();
	}

	@Override
	public void onCaBootTokenAfterTime() {
		createOneButtonDialog(this, ActivityLogin.class);
	}

}
