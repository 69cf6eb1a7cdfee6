/*
 * Shows history rows in list order and reuses row views. The list is held as given, so later
 * changes show after notifyDataSetChanged.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.wfx.domain.GroupHistoryBean;

import java.util.List;

/**
 * A group's message history: sender, time and text of each message.
 */
public class GroupHistoryAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The list is held, not copied, and must not be null because getCount reads its size.
	 */
	private final List<GroupHistoryBean> list;

	public GroupHistoryAdapter(Context context, List<GroupHistoryBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false gives the row the list's layout parameters without
			// adding the row to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.group_history_item, parent, false);
		}
		// Every field is set on each call, so a reused row keeps nothing from its last message.
		GroupHistoryBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.history_name)).setText(bean.getFromUserName());
		((TextView) convertView.findViewById(R.id.history_time)).setText(bean.getSendTime());
		((TextView) convertView.findViewById(R.id.history_content)).setText(bean.getContent());
		return convertView;
	}
}
