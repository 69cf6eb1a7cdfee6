/*
 * Binds a shared Vector of Session objects to a list, one row per session. getView fills each
 * row's avatar, name, unread badge, last message and formatted time from the session at that
 * index. The vector is kept by reference, so changes made elsewhere appear after
 * notifyDataSetChanged. Each reload method asks every session to refresh one piece of its state
 * and then triggers that redraw.
 */
package com.dalritra.android.me.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.client.util.BitmapCacheUtils;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.StringUtils;

import java.util.Vector;

public class SessionAdapter extends BaseAdapter {
	private Vector<Session> modelList;
	private LayoutInflater mInflater;
	private Activity mContext;

	public SessionAdapter(Vector<Session> list, Activity context) {
		mInflater = LayoutInflater.from(context);
		modelList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index itself, so a row's id changes whenever sessions are inserted or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is. No holder is kept, so the child views are looked up
			// again on every call.
			convertView = mInflater.inflate(R.layout.list_session, null);
		}
		Session model = modelList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(com.lornerex.R.id.icon);
		TextView newnotice = (TextView) convertView.findViewById(R.id.newnotice);
		TextView text1 = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
		TextView text2 = (TextView) convertView.findViewById(R.id.tv_tips);
		TextView text3 = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_time);
		String timeStr = DateUtil.getImageDateStr(model.getLastReceiveTime(),DateUtil.NOW_TIME);
		String phonePath = model.getIconPath();
		// A null or empty path, or a path the cache cannot turn into a bitmap, both fall back to
		// the default icon.
		if(phonePath == null || phonePath.length() == 0){
			icon.setImageResource(R.drawable.def_icon);
		}else{
			Bitmap bp = BitmapCacheUtils.getBitmapByPath(phonePath,1);
			if(bp != null){
				icon.setImageBitmap(bp);
			}else{
				icon.setImageResource(R.drawable.def_icon);
			}
		}
		String destName = model.getDestName();
		// A blank name shows fixed placeholder text instead of an empty label.
		if (StringUtils.isBlank(destName))
			text1.setText("未知用户");
		else
			text1.setText(model.getDestName());
		// A count of 0 hides the badge and counts up to 99 are shown as they are. Anything larger
		// is capped, so 7 shows "7" and 150 shows "99+".
		if (model.getBackgroundMsgCount() == 0) {
			newnotice.setVisibility(View.GONE);
		} else if (model.getBackgroundMsgCount() > 99) {
			newnotice.setVisibility(View.VISIBLE);
			newnotice.setText("99+");
		} else {
			newnotice.setVisibility(View.VISIBLE);
			newnotice.setText("" + model.getBackgroundMsgCount());
		}
		text2.setText(model.getLastMsg());
		text3.setText(timeStr);
		return convertView;
	}

	public void reloadEmpOnline() {
		int s = modelList.size();
		// The size is read once before the loop, so the list must not change length while the loop
		// runs.
		for (int i = 0; i < s; i++) {
			Session session = modelList.get(i);
			session.reloadOnlineState();
		}
		notifyDataSetChanged();
	}

	public void reloadEmpMood() {
		int s = modelList.size();
		for (int i = 0; i < s; i++) {
			Session session = modelList.get(i);
			session.reloadEmpMood();
		}
		notifyDataSetChanged();
	}
	
	public void reloadPhotoPath(){
		int s = modelList.size();
		for (int i = 0; i < s; i++) {
			Session session = modelList.get(i);
			session.reloadPhotoPath();
		}
		notifyDataSetChanged();
	}

}
