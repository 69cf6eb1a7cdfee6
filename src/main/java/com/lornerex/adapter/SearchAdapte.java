/*
 * List adapter showing one string per row; its data list can be swapped at any time through
 * reSetDataSource.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的联想词、历史词列表：每行一个应用名。
 */
public class SearchAdapte extends BaseAdapter {

	private Context context;
	private List<String> list;

	public SearchAdapte(Context context, List<String> list) {
		this.context = context;
		reSetDataSource(list);
	}

	/** 换成新的列表，null 为空列表 */
	public void reSetDataSource(List<String> list) {
		this.list = list == null ? new ArrayList<String>() : list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the held list itself; edits made through it show only after notifyDataSetChanged.
	 */
	public List<String> getDataList() {
		return list;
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
			// The root of simple_list_item_1 is a TextView, which the cast below relies on;
			// recycled rows skip inflation.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
