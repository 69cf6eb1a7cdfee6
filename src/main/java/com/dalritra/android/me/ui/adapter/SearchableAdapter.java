/*
 * Shows search results, one Searchable per row, with an icon, a title and an introduction line.
 * Icons come from BitmapCacheUtils by path, and def_icon is used when the path is empty or no
 * bitmap is returned.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.client.util.BitmapCacheUtils;
import com.dalritra.android.me.app.Searchable;
import com.dalritra.android.me.telecom.R;

import java.util.List;

public class SearchableAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<Searchable> mDatas;

	public SearchableAdapter(Context context, List<Searchable> items) {
		inflater = LayoutInflater.from(context);
		mDatas = items;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// No view holder is used, so every bind repeats the three lookups below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_emp_search, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(com.lornerex.R.id.icon);
		TextView text1 = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
		TextView text2 = (TextView) convertView.findViewById(R.id.tv_msg);

		Searchable ci = (Searchable) getItem(position);
		String phonePath = ci.getIconPath();
		// Every branch sets an image, so a recycled row never keeps the previous row's icon.
		if (phonePath != null && phonePath.length() != 0) {

			Bitmap bp = BitmapCacheUtils.getBitmapByPath(phonePath, 1);
			if (bp != null) // 如果有图片
				icon.setImageBitmap(bp);

			else
				icon.setImageResource(R.drawable.def_icon);

		} else {
			icon.setImageResource(R.drawable.def_icon);
		}

		// The title and introduction are set as returned, and a null value shows an empty text.
		text1.setText(ci.getTitle());
		text2.setText(ci.getIntr());
		return convertView;

	}

}
