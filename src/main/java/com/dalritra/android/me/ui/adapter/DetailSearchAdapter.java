/*
 * Shows a list of strings, one per row, in the year_textView of detail_sift_search_year_item, and
 * reuses recycled rows through a ViewHolder stored as the row's tag.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

public class DetailSearchAdapter extends BaseAdapter {

	private ArrayList<String> mArrayList = new ArrayList<String>();
	private Context context;

	/**
	 * Replaces the empty default list with the caller's list and uses it directly, so changes to
	 * it appear after notifyDataSetChanged. A null argument makes getCount throw.
	 */
	public DetailSearchAdapter(Context context, ArrayList<String> mArrayList) {
		this.context = context;
		this.mArrayList = mArrayList;
	}

	@Override
	public int getCount() {
		// The conditional yields size() in every case, so an empty list gives 0 rows.
		return mArrayList.size() > 0 ? mArrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_sift_search_year_item, null);
			mHolder.userName = (TextView) convertView.findViewById(R.id.year_textView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.userName.setText(mArrayList.get(position));
		return convertView;
	}

	public class ViewHolder {
		TextView userName;
		ImageView imageView;
	}

}
