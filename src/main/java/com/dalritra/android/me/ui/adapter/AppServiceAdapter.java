/*
 * Renders each AppSession as a list row with an icon, the session name, the formatted last receive
 * time, a preview line and an unread badge. The icon uses the session's drawable if it has one.
 * Otherwise it downloads from the icon path, or falls back to the default_app bitmap when the path
 * is blank.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.client.util.ImageDownloader;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DateUtil;
import com.dalritra.android.util.StringUtils;

import java.util.Vector;

/**
 * 应用消息适配器
 *
 */
public class AppServiceAdapter extends BaseAdapter {
	
	private Vector<AppSession> modelList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	private ImageDownloader imageDownlader;
	private Bitmap defaultBg;
	
	public AppServiceAdapter(Vector<AppSession> modelList,Context context) {
		super();
		
		this.mInflater = LayoutInflater.from(context);
		this.modelList = modelList;
		this.mContext = context;
		
		// default_app is decoded twice: once for the downloader's constructor and once for the
		// fallback used when the icon path is blank.
		this.imageDownlader = new ImageDownloader(mContext,BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_app));
		this.defaultBg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_app);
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
		// Rows are inflated only when there is no recycled view. Every field below is then set
		// again, because a recycled row still shows the previous session.
		if(convertView==null){
			convertView = this.mInflater.inflate(R.layout.list_appservice2,null);
		}
		
		AppSession model = this.modelList.get(position);
		
		ImageView icon = (ImageView)convertView.findViewById(com.lornerex.R.id.icon);
		TextView text1 = (TextView)convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
		TextView text2 = (TextView)convertView.findViewById(com.operationrecordsheet.R.id.tv_time);
		TextView text3 = (TextView)convertView.findViewById(R.id.tv_tips);
		TextView newnotice = (TextView)convertView.findViewById(R.id.newnotice);
		
		//设置图标到Adapter上
		if(model.getIcon()==null){
			if(StringUtils.isBlank(model.getIconPath())){
				icon.setImageBitmap(defaultBg);
			}else{
				// The path is known to be non-blank here, and null is passed as the downloader's
				// third argument.
				this.imageDownlader.download(model.getIconPath(), icon, null);				
			}
		}else{
			icon.setImageDrawable(model.getIcon());
		}
		
		text1.setText(model.getDestName());
		text2.setText(DateUtil.getImageDateStr(model.getLastReceiveTime(), DateUtil.NOW_TIME));
		// The preview falls back to the description when the last message is blank.
		if (StringUtils.isBlank(model.getLastMsg())) {
			text3.setText(model.getDescription());
		} else {
			text3.setText(model.getLastMsg());
		}
		
		// A count of 0 hides the badge, and anything above 99 is capped as text. For example, 150
		// shows "99+" and 7 shows "7".
		if(model.getBackgroundMsgCount() == 0){  //没有未读消息不显示
			newnotice.setVisibility(View.GONE);
		}else if(model.getBackgroundMsgCount() > 99){
			newnotice.setVisibility(View.VISIBLE);
			newnotice.setText("99+");//99+
		}else{
			newnotice.setVisibility(View.VISIBLE);//未读多少条
			newnotice.setText(model.getBackgroundMsgCount()+"");
		}
		
		return convertView;
	}

}
