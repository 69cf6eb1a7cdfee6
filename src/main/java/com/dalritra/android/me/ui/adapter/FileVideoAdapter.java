/*
 * Each row shows a video icon, the file's name and formatted size, and a checkbox. The checkbox
 * state is kept in the row's FileSelectBean, so choices survive scrolling and can be read back
 * from the beans.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.client.util.FileSizeForwardUtil;
import com.dalritra.android.me.bean.FileSelectBean;
import com.dalritra.android.me.telecom.R;

import java.io.File;
import java.util.List;

/** The phone's videos with a box to pick each for upload. */
public class FileVideoAdapter extends BaseAdapter {
	private final List<FileSelectBean> lists;
	private final Context context;

	public FileVideoAdapter(List<FileSelectBean> lists, Context context) {
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public FileSelectBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and every field is set again below, so nothing from the previous file
		// remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.file_item, null);
		}
		final FileSelectBean bean = lists.get(position);
		// File.length gives 0 for a path that does not exist, so such an entry is shown with a
		// length of 0.
		File file = new File(bean.getPath());
		((ImageView) convertView.findViewById(R.id.iv_file)).setImageResource(R.drawable.video);
		((TextView) convertView.findViewById(R.id.name_file)).setText(file.getName());
		((TextView) convertView.findViewById(R.id.size_file)).setText(FileSizeForwardUtil.formetFileSize(file.length()));
		CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_select);
		// A recycled row still carries its previous bean's listener. Clearing it first stops
		// setChecked from writing this row's state into that bean.
		box.setOnCheckedChangeListener(null);
		box.setChecked(bean.isSelected());
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bean.setSelected(isChecked);
			}
		});
		return convertView;
	}
}
