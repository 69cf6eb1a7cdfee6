package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dalritra.android.me.bean.FileSelectBean;

import java.io.File;
import java.util.List;

/**
 * The videos offered for upload, each with a check mark; a tap picks or unpicks it.
 */
public class FileVideoAdapter extends BaseAdapter {

	private final List<FileSelectBean> list;
	private final Context context;

	public FileVideoAdapter(List<FileSelectBean> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) convertView;
		if (view == null) {
			view = new CheckedTextView(context);
			view.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
			view.setPadding(20, 20, 20, 20);
		}
		final FileSelectBean bean = list.get(position);
		view.setText(new File(bean.getPath()).getName());
		view.setCheckMarkDrawable(bean.isSelected() ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setSelected(!bean.isSelected());
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
