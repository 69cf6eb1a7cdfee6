/*
 * Binds a list of AppSessionWapper items, each pairing a session with a chosen flag, to rows that
 * show a checkbox, icon, name, time and preview. The checkbox always mirrors the wrapper's flag,
 * so selection lives in the wrappers and not in the views. The unread badge is always hidden in
 * this list.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.operationrecordsheet.R;
import com.dalritra.android.client.util.ImageDownloader;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.StringUtils;

import java.util.Vector;

/**
 * 应用消息适配器
 *
 */
public class AppServiceChooseAdapter extends BaseAdapter {
	
	/**
	 * Callers keep the selection state by changing isChoosed on these wrappers.
	 */
	private Vector<AppSessionWapper> modelList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	private ImageDownloader imageDownlader;
	private Bitmap defaultBg;
	
	public AppServiceChooseAdapter(Vector<AppSessionWapper> modelList,Context context) {
		super();
		
		this.mInflater = LayoutInflater.from(context);
		this.modelList = modelList;
		this.mContext = context;
		
		// The downloader gets the picture_fail bitmap, and def_icon is the placeholder handed to
		// each download.
		this.imageDownlader = new ImageDownloader(mContext,BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture_fail));
		this.defaultBg = BitmapFactory.decodeResource(mContext.getResources(), com.dalritra.android.me.telecom.R.drawable.def_icon);
	}

	@Override
	public int getCount() {
		return this.modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = this.mInflater.inflate(com.dalritra.android.me.telecom.R.layout.list_appservice_choose,null);
		}
		
		AppSessionWapper wapper = this.modelList.get(position);
		
		AppSession model = wapper.appsession;
		
		boolean isChoosed = wapper.isChoosed;
		
		ImageView icon = (ImageView)convertView.findViewById(com.lornerex.R.id.icon);
		TextView text1 = (TextView)convertView.findViewById(R.id.tv_name);
		TextView text2 = (TextView)convertView.findViewById(R.id.tv_time);
		TextView text3 = (TextView)convertView.findViewById(com.dalritra.android.me.telecom.R.id.tv_tips);
		CheckBox selector_checkbox = (CheckBox)convertView.findViewById(com.dalritra.android.me.telecom.R.id.selector_checkbox);
		TextView newnotice = (TextView)convertView.findViewById(com.dalritra.android.me.telecom.R.id.newnotice);
		
		// Set on every bind so a recycled row never keeps the previous wrapper's check state.
		selector_checkbox.setChecked(isChoosed);
		
		//设置图标到Adapter上
		if(model.getIcon()==null){
			// With no drawable, the icon path is passed to the downloader as is, with def_icon as
			// the placeholder.
			imageDownlader.download(model.getIconPath(), icon, defaultBg);
		}else{
			icon.setImageDrawable(model.getIcon());
		}
		
		text1.setText(model.getDestName());
		text2.setText(DateUtil.getImageDateStr(model.getLastReceiveTime(), DateUtil.NOW_TIME));
		// A blank last message falls back to the session description.
		if (StringUtils.isBlank(model.getLastMsg())) {
			text3.setText(model.getDescription());
		} else {
			text3.setText(model.getLastMsg());
		}
		
		// 选择的时候不显示未读消息数量
		newnotice.setVisibility(View.GONE);
		
		return convertView;
	}
	
	/**
	 * Wraps a session with a mutable chosen flag that starts false.
	 */
	public static class AppSessionWapper implements Comparable<AppSessionWapper>{
		public AppSession appsession;
		public boolean isChoosed=false;
		public AppSessionWapper(AppSession appsession){
			this.appsession = appsession;
		}
		@Override
		public int compareTo(AppSessionWapper another) {
			// Ordering is taken entirely from the wrapped sessions, so sorting wrappers matches
			// sorting the sessions themselves.
			return this.appsession.compareTo(another.appsession);
		}
	}

}
