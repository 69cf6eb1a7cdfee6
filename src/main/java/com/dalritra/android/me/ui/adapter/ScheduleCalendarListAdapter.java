/*
 * Shows one schedule entry per row for a calendar day list: a red or green status circle, the
 * title, and a type label with start time. Rows reuse views through ChildHolder, and each bind
 * reads the ScheduleBean at that position from the caller's list.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

/**
 * 
 * 类简述：日程列表适配器
 */
public class ScheduleCalendarListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<ScheduleBean> childList;
	
	public ScheduleCalendarListAdapter(Context context, ArrayList<ScheduleBean> childList) {
		this.context = context;
		this.childList = childList;
	}
	@Override
	public int getCount() {
		// The row count comes straight from the list held by reference, so a null list throws
		// here.
		return this.childList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ChildHolder childHolder;
		final int position = arg0;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_canlendar_schedule, null);
			childHolder = new ChildHolder();
			childHolder.HolderIv = (ImageView) convertView.findViewById(R.id.tv_tips);
			childHolder.HolderTimer = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_time);
			childHolder.HolderPlace = (TextView) convertView.findViewById(R.id.tv_msg);
			
			
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		ScheduleBean sb = childList.get(position);

		// An entry whose isOutTime() is true gets the green circle, and any other entry gets the
		// red one.
		childHolder.HolderIv.setBackgroundResource(sb.isOutTime()?R.drawable.schedule_circle_green:R.drawable.schedule_circle_red);
		
		childHolder.HolderPlace.setText(sb.getTitle());
		// The conditional covers the whole concatenation. With a null mission type only
		// getTypeString() is shown, without the time. With mission type "A" and start "09:00" the
		// text is "A 09:00".
		childHolder.HolderTimer.setText(sb.getMissionTypeString() == null ? sb.getTypeString():sb.getMissionTypeString() + " "+sb.getStartTime());

		return convertView;
	}
	
	
	class ChildHolder{
		ImageView HolderIv;
		TextView HolderTimer;
		TextView HolderPlace;
		
	}
}
