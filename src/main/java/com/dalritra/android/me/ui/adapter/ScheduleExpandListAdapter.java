/*
 * Drives a two-level schedule list in which each group header shows a date string and each child
 * row shows one ScheduleBean. Three parallel lists are held by reference: groupList only supplies
 * the group count, childList holds each group's entries, and groupDateList holds each header's
 * text. Child rows get alternating backgrounds, a type icon and a colour strip, and group headers
 * change their background and bottom line with their expanded state.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritra.android.me.calendar.ScheduleBean;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

/**
 * 
 * 类简述：二级列表适配器
 */
public class ScheduleExpandListAdapter extends BaseExpandableListAdapter {
	
	private ArrayList<String> groupList;
	private ArrayList<ArrayList<ScheduleBean>> childList;
	private ArrayList<String> groupDateList;
	
	private Context context;


    /**
     * childList and groupDateList need at least as many entries as groupList, or the lookups by
     * group position go out of range.
     */
    public ScheduleExpandListAdapter(Context context,ArrayList<String> groupList, ArrayList<ArrayList<ScheduleBean>> childList, ArrayList<String> groupDateList) {
		this.groupList = groupList;
		this.childList = childList;
		this.groupDateList = groupDateList;
		this.context = context;
	}
    
    //取得指定分组的子元素数
	@Override
	public int getChildrenCount(int arg0) {
		// The inner list for a group must not be null. An empty inner list makes the group expand
		// to no rows.
		return childList.get(arg0).size();
	}
	@Override
	public Object getChild(int arg0, int arg1) {
		return childList.get(arg0).get(arg1);
	}
	//取得指定子元素的ID
	@Override
	public long getChildId(int arg0, int arg1) {
		return 0;
	}
	//取得显示给定分组给定子位置的数据用的视图
	@Override
	public View getChildView(int arg0, int arg1, boolean arg2, View convertView, ViewGroup arg4) {
		ChildHolder childHolder;
		final int arg00 = arg0;
		final int arg11 = arg1;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_expand_child_item, null);
			childHolder = new ChildHolder();
			childHolder.HolderIv = (ImageView) convertView.findViewById(R.id.item_iv);
			childHolder.Holdertitle = (TextView) convertView.findViewById(R.id.item_detail_tv);
			childHolder.HolderPlace = (TextView) convertView.findViewById(R.id.item_addr_tv);
			childHolder.HolderTimer = (TextView) convertView.findViewById(R.id.item_time_tv);
			childHolder.HolderDate = (TextView) convertView.findViewById(R.id.item_date_tv);
			childHolder.Holder_right_ll = (LinearLayout) convertView.findViewById(R.id.right_ll);
			
			
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		// Children alternate backgrounds: index 1 gets 0xFFF6F8FA and indexes 0 and 2 get white,
		// since -1 as an ARGB int is 0xFFFFFFFF.
		if ((arg11 % 2) != 0) {
			convertView.setBackgroundColor(0xFFF6F8FA);
		} else {
			convertView.setBackgroundColor(-1);
		}
		
		ScheduleBean sb = childList.get(arg00).get(arg11);
		

		childHolder.Holdertitle.setText(sb.getTitle());
		
		childHolder.HolderIv.setBackgroundResource(getTypeDrawable(sb));
		
		// An empty place falls back to the type string. A null place throws NullPointerException.
		childHolder.HolderPlace.setText(sb.getPlace().equals("")?sb.getTypeString():sb.getPlace());
		// getColor() is used directly as an ARGB colour for the strip.
		childHolder.Holder_right_ll.setBackgroundColor(sb.getColor());
		childHolder.HolderTimer.setText(sb.getStartTime());
		
		childHolder.HolderDate.setText(sb.getStartDay());

		return convertView;
	}
	

	//取得指定分组的数据
	@Override
	public Object getGroup(int arg0) {
		return null;
	}
	//取得分组数
	@Override
	public int getGroupCount() {
		return groupList.size();
	}
	//取得指定分组的ID
	@Override
	public long getGroupId(int arg0) {
		return 0;
	}

	//取得显示给定分组的视图
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parentview) {
	
		GroupHolder groupHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_expand_group_item, null);
			groupHolder = new GroupHolder();
			groupHolder.Holdertitle = (TextView) convertView.findViewById(R.id.item_date_tv);
			groupHolder.HolderWeek = (TextView) convertView.findViewById(R.id.item_week_tv);
			groupHolder.HolderTimer = (TextView) convertView.findViewById(R.id.item_time_tv);
			groupHolder.HolderGroupLL = (LinearLayout) convertView.findViewById(R.id.group_ll);
			groupHolder.HolderBottomline = (LinearLayout) convertView.findViewById(R.id.bottom_line);
			
			
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		
		
		// An expanded group drops its bottom line and uses the expanded background drawable, and a
		// collapsed group shows the line over a flat 0xFFF4F4F4 colour.
		if(isExpanded){
			groupHolder.HolderBottomline.setVisibility(View.GONE);
			groupHolder.HolderGroupLL.setBackgroundResource(R.drawable.schedule_expand_group_expand_bg);
		}
		else{
			groupHolder.HolderBottomline.setVisibility(View.VISIBLE);
			groupHolder.HolderGroupLL.setBackgroundColor(0xFFF4F4F4);
		}
		// The header text comes from groupDateList at the same position, not from groupList.
		groupHolder.HolderTimer.setText(this.groupDateList.get(groupPosition));
		return convertView;
	
	}

	//指定位置上的子元素是否可选择
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Returning true lets ExpandableListView deliver child click events for every row.
		return true;
	}
	//分组和子列表是否持有稳定的ID, 就是说底层数据的改变会不会影响到它们
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	class GroupHolder{
		LinearLayout HolderGroupLL;
		LinearLayout HolderBottomline;
		TextView Holdertitle;
		TextView HolderTimer;
		TextView HolderWeek;
	}
	
	class ChildHolder{
		ImageView HolderIv;
		LinearLayout Holder_right_ll;
		TextView Holdertitle;
		TextView HolderTimer;
		TextView HolderPlace;
		TextView HolderDate;
	}
	
	/**
	 * Types 0, 1 and 2 map to the phone, meeting and mission drawables. Any other value, such as
	 * 5, keeps the phone drawable.
	 */
	private int getTypeDrawable(ScheduleBean sb) {
        int color = R.drawable.schedule_phone;  
        switch(sb.getType()){
	        case 0:
	            color = R.drawable.schedule_phone;
	            break;
	        case 1:
	            color = R.drawable.schedule_meeting;
	            break;
	        case 2:
	            color = com.operationrecordsheet.R.drawable.schedule_mission;
	            break;
            default:
                break;
        }
        return color;
    }
}
