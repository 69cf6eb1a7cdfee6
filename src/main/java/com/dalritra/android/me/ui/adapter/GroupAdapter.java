/*
 * getItem maps rows to the list from its end, and getView reads through getItem, so the last group
 * in the list shows at the top.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritra.android.me.im.GroupBean;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

/**
 * My groups, the last in the list first (as ActivityEnterPriseGroup's item click counts them): each row shows the
 * group's name and its member count.
 */
public class GroupAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<GroupBean> list;

	public GroupAdapter(Context context, ArrayList<GroupBean> list) {
		this.context = context;
		this.list = list;
	}

	public void reSetDataSource(ArrayList<GroupBean> list) {
		// Only the reference is swapped; the rows change once notifyDataSetChanged is called.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// With 5 groups, row 0 reads index 4 and row 4 reads index 0.
		return list.get(list.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the displayed row, not the index in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_list_item, parent, false);
		}
		GroupBean bean = (GroupBean) getItem(position);
		((TextView) convertView.findViewById(R.id.group_name)).setText(bean.getGname());
		((TextView) convertView.findViewById(R.id.group_count)).setText("(" + bean.getCount() + ")");
		return convertView;
	}
}
