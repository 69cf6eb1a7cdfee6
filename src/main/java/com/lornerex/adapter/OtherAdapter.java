/*
 * Lists ProvinceItem names in a grid or list and supports editing by blanking rows without
 * removing them. setRemove marks one position, which getView then shows empty, and remove() later
 * deletes that item and clears the mark. When isVisible is false the last row is shown blank as
 * well. addItem puts new items at the front.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornerex.R;
import com.lornerex.bean.ProvinceItem;

import java.util.Collections;
import java.util.List;

public class OtherAdapter extends BaseAdapter {
	private Context context;
	public  List<ProvinceItem> mProvinceItem ;
	boolean isVisible = true;
	/**
	 * -1 means no row is marked for removal.
	 */
	public int remove_position = -1;

	public OtherAdapter(Context context, List<ProvinceItem> mProvinceItem) {
		this.context = context;
		this.mProvinceItem = mProvinceItem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than throwing.
		return mProvinceItem == null ? 0 : mProvinceItem.size();
	}

	@Override
	public ProvinceItem getItem(int position) {
		if (mProvinceItem != null && mProvinceItem.size() != 0) {
			return mProvinceItem.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_province_choose_item, null);
			vh.item_text = (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ProvinceItem channel = getItem(position);
		vh.item_text.setText(channel.getName());
		// Hides the text of the last row, for example while an item is being moved into that slot.
		if (!isVisible && (position == -1 + mProvinceItem.size())) {
			vh.item_text.setText("");
		}
		if (remove_position == position) {
			vh.item_text.setText("");
		}

		return convertView;

	}

	public List<ProvinceItem> getProvinceList() {
		return mProvinceItem;
	}

	/** 添加频道列表 **/
	public void addItem(ProvinceItem channel) {
		// Reverse, append, reverse inserts at index 0: [A,B] becomes [B,A], then [B,A,C], then
		// [C,A,B].
		Collections.reverse(mProvinceItem);
		mProvinceItem.add(channel);
		Collections.reverse(mProvinceItem);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {

		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		if (remove_position <= mProvinceItem.size() - 1) {
			// Clears the mark after removing, so the next bind shows every row's text again.
			mProvinceItem.remove(remove_position);
			remove_position = -1;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView item_text;
	}

	/**
	 * Only swaps the reference; it does not call notifyDataSetChanged, so the view refreshes only
	 * after a separate notify.
	 */
	public void setListDate(List<ProvinceItem> list) {
		mProvinceItem = list;
	}

	/** 是否可编辑 **/
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

}
