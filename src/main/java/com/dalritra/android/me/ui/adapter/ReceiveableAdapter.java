/*
 * Renders the conversation list, one row per Receivable, showing an icon, a display name, an
 * unread badge, a preview text and a time string. Session rows load their icon through the
 * universal image loader, choosing a person or group placeholder by conversation type. AppSession
 * rows use their own drawable when they have one and otherwise download the icon from the path.
 * The Vector is held by reference, so changes made by the caller show up once the adapter is
 * notified.
 */
package com.dalritra.android.me.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.client.util.ImageDownloader;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.im.Receivable;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.StringUtils;

import java.util.Vector;

public class ReceiveableAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Vector<Receivable> modelList;
	private Activity mContext;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsTwo;
	private ImageDownloader imageDownlader;
	private Bitmap defaultBg;
	public ReceiveableAdapter(Activity context,Vector<Receivable> modelList){
		this.mInflater = LayoutInflater.from(context);
		this.modelList = modelList;
		mContext = context;
		// The downloader gets default_app as its default bitmap, and defaultBg is also passed on
		// each download for rows without a cached icon.
		imageDownlader = new ImageDownloader(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_app));
		defaultBg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_app);
		// Person-avatar options, showing default_photo while loading, for an empty URI and on
		// failure, with memory and disk caching.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Same settings for group conversations, but with default_group as the placeholder.
		optionsTwo = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_group)
		.showImageForEmptyUri(R.drawable.default_group)
		.showImageOnFail(R.drawable.default_group).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view holder is used, so every bind repeats the five findViewById lookups below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_session, null);
			
		}
		Receivable model = modelList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(com.lornerex.R.id.icon);
		TextView  newnotice = (TextView) convertView.findViewById(R.id.newnotice);
		TextView text1 = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
		TextView text2 = (TextView) convertView.findViewById(R.id.tv_tips);
		TextView text3 = (TextView) convertView.findViewById(com.operationrecordsheet.R.id.tv_time);
		// The displayed time is built from the last receive time relative to DateUtil.NOW_TIME.
		String timeStr = DateUtil.getImageDateStr(model.getLastReceiveTime(),DateUtil.NOW_TIME);
		String photoPath = model.getIconPath();
		// Rows that are neither a Session nor an AppSession get no icon set here.
		if(model instanceof Session){
			
			setSessionIcon(photoPath, icon, model);
		}else if(model instanceof AppSession){
			AppSession appSession = (AppSession) model;
			//没有图标时下载，已有图标则直接使用
			if(appSession.getIcon() == null){
				imageDownlader.download(photoPath, icon, defaultBg);
			}else{
				icon.setImageDrawable(appSession.getIcon());
			}
		}
		String destName =model.getDestName();
		// A blank name, as judged by StringUtils.isBlank, shows "未知用户" instead.
		if(StringUtils.isBlank(destName)){
			text1.setText("未知用户");
		}else{
			text1.setText(model.getDestName());
		}
		// A count of 0 hides the badge, 150 shows "99+" and 7 shows "7".
		if(model.getBackgroundMsgCount()==0){
			newnotice.setVisibility(View.GONE);
		}else if(model.getBackgroundMsgCount()>99){
			newnotice.setVisibility(View.VISIBLE);
			newnotice.setText("99+");
		}else{
			newnotice.setVisibility(View.VISIBLE);
			newnotice.setText(model.getBackgroundMsgCount()+"");
		}
		
		
		// A blank last message falls back to the model's description.
		if(!StringUtils.isBlank(model.getLastMsg())){
			text2.setText(model.getLastMsg());
		}else{
			text2.setText(model.getDescription());
		}
		
		text3.setText(timeStr);
		
		return convertView;
	}
	
	/**
	 * Type "1" loads with the person placeholder and "3" with the group placeholder. Other types
	 * set no image, and a null type throws NullPointerException.
	 */
	private void setSessionIcon(String photoPath,ImageView icon,Receivable model){
		if(model.getConversationType().equals("1")){
			ImageLoader.getInstance().displayImage(photoPath, icon, options);//人
		} 
		if(model.getConversationType().equals("3")){
			ImageLoader.getInstance().displayImage(photoPath, icon, optionsTwo);
		}
	}

}
