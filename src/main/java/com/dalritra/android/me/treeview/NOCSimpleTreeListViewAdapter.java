/*
 * Renders a tree of organization nodes as ListView rows, building on NOCTreeListViewAdapter for
 * node flattening and expand/collapse. Each row is inflated once and its child views are cached in
 * a ViewHolder stored as the row's tag. On every bind, the node with id "0" shows a download icon
 * that calls the hosting ActivityContacts1's menu fragment. Rows are shaded by parent id, and
 * nodes with an icon get an expand toggle. The context must be an ActivityContacts1, because the
 * click casts it.
 */
package com.dalritra.android.me.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityContacts1;

import java.util.List;

public class NOCSimpleTreeListViewAdapter<T> extends NOCTreeListViewAdapter {
	/**
	 * 是否已下载总通讯录的tag
	 */
	int isDownLoadFlag;
	private Config mConfig;
	private int contactsCount;

	public NOCSimpleTreeListViewAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
		// A missing stored count leaves contactsCount at zero; a non-numeric string makes
		// Integer.valueOf throw NumberFormatException out of the constructor.
		String contactsCountStr = new Config(context).getContactsCount();
		if (contactsCountStr != null) {
			contactsCount = Integer.valueOf(contactsCountStr);
		} else {
			contactsCount = 0;
		}
		mConfig = new Config(context);
	}

	@Override
	public View getConverView(Node node, final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.treeview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.treeViewDownLoadIcon = (ImageView) convertView.findViewById(R.id.treeViewdownLoadIcon);
			viewHolder.departmentName = (TextView) convertView.findViewById(R.id.departmentName);
			viewHolder.departmentCount = (TextView) convertView.findViewById(R.id.departmentCount);
			viewHolder.treeViewExtendIcon = (ImageView) convertView.findViewById(R.id.treeViewExtendIcon);
			convertView.setTag(viewHolder);

			// Fires only when a fresh row is inflated for position 0, not when a recycled row is
			// rebound there.
			if (position == 0) {
				expandOrCollapse(position);
			}
		} else {
			viewHolder = (NOCSimpleTreeListViewAdapter.ViewHolder) convertView.getTag();
		}
		// 设置总通讯录下载通讯录

		viewHolder.treeViewDownLoadIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 ((ActivityContacts1) mContext).getNOCMenuFragment()
				 .loadDataNOC();
			}
		});
		// 判断该条数据在通讯录的位置来决定是否显示下载总通讯录图标
		if (node.getId().equals("0")) {
			// Only the node with id "0" gets the icon; every other row sets GONE explicitly so a
			// recycled row does not keep it.
			viewHolder.treeViewDownLoadIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.treeViewDownLoadIcon.setVisibility(View.GONE);

		}

		// A parent id of "0" or empty gives the grey background, all others white; every branch
		// sets a colour because rows are reused.
		if (node.getPid().equals("0")) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.f5f5f5));
		} else if (node.getPid().equals("")) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.f5f5f5));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(com.lornerex.R.color.white));
		}
		// An icon value of -1 means the node has no toggle; INVISIBLE keeps the icon's space in
		// the layout.
		if (node.getIcon() == -1) {
			viewHolder.treeViewExtendIcon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.treeViewExtendIcon.setVisibility(View.VISIBLE);
			viewHolder.treeViewExtendIcon.setImageResource(node.getIcon());

			// The listener captures this bind's position and is reinstalled on each bind, so a
			// reused row toggles the node it now shows.
			viewHolder.treeViewExtendIcon
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							expandOrCollapse(position);
						}
					});
		}

		viewHolder.departmentName.setText(node.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView treeViewExtendIcon;
		ImageView treeViewDownLoadIcon;
		TextView departmentName;
		TextView departmentCount;

		ProgressBar treeViewDownLoadProgress;
	}

}
