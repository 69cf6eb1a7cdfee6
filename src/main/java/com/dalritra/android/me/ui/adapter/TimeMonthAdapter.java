/*
 * Shows a list of month labels and marks one chosen row with a different background. The index
 * given to setPosition gets the "off" drawable and every other row gets "on". Callers must refresh
 * the list after changing the position before the change shows. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类说明：显示选择月份的adapter
 */
public class TimeMonthAdapter extends BaseAdapter {
	public List<String> mSelectedImage = new ArrayList<String>();
	private Context context;
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private Config mConfig;
	/**
	 * -1 matches no row, so until setPosition is called every row uses the "on" background.
	 */
	private int position = -1;

	public TimeMonthAdapter(List<String> mSeletedImage, Context c) {
		// The caller's list is kept by reference, replacing the empty list created by the field
		// initializer.
		mSelectedImage = mSeletedImage;
		context = c;
		mConfig = new Config(context);
	}

	@Override
	public int getCount() {
		return mSelectedImage.size() > 0 ? mSelectedImage.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mSelectedImage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_time_search_month_item, null);
			mHolder.textView = (TextView) convertView.findViewById(R.id.month_textView);
			// The holder goes in the tag so a recycled row skips the findViewById lookup.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.textView.setText(mSelectedImage.get(position));

		// The comparison goes through getPosition, so the highlight follows whatever value was
		// last set. For example, after setPosition(2) only the third row gets the "off" drawable.
		if (position == getPosition()) {
			mHolder.textView.setBackgroundResource(R.drawable.detail_month_background_off);
		} else {
			mHolder.textView.setBackgroundResource(R.drawable.detail_month_background_on);

		}

		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Map<Integer, Boolean> getMap() {
		return map;
	}

	public void setMap(Map<Integer, Boolean> map) {
		this.map = map;
	}

}
