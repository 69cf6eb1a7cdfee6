/*
 * Lays out sessions as grid cells with an icon, a name and an edit marker that shows only in edit
 * mode. The marker depends on the group index fixed at construction: group 0 shows a subtract
 * mark. In other groups each session is read as a LightAppSession, and its in-common-use flag
 * picks between "added" and "add".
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
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.telecom.R;

import java.util.Vector;

/**
 * 应用消息适配器
 *
 */
public class AppServiceGridAdapter extends BaseAdapter {
	
	private Vector<AppSession> modelList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	private ImageDownloader imageDownlader;
	private Bitmap defaultBg;
	
	/**
	 * Read only in getView, so a change shows on cells bound after it is set.
	 */
	private boolean editable;
	/**
	 * Fixed at construction. Group 0 gets the subtract marker, and every other group is treated as
	 * holding LightAppSession items.
	 */
	private int groupPosition;//父组件位置

	public AppServiceGridAdapter(Context context, Vector<AppSession> modelList, int groupPosition) {
		super();
		
		this.mInflater = LayoutInflater.from(context);
		this.modelList = modelList;
		this.mContext = context;
		this.groupPosition = groupPosition;
		
		this.imageDownlader = new ImageDownloader(mContext,BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_app));
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null.
		return this.modelList == null ? 0 : this.modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.modelList == null ? null : this.modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = this.mInflater.inflate(R.layout.list_appservice3,null);
		}
		
		AppSession model = this.modelList.get(position);
		
		ImageView icon = (ImageView)convertView.findViewById(com.lornerex.R.id.icon);
		TextView text1 = (TextView)convertView.findViewById(com.operationrecordsheet.R.id.tv_name);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_edit);
		
		imageView.setVisibility(editable ? View.VISIBLE : View.GONE);
		
		// In any group but 0 the model is cast to LightAppSession, so a plain AppSession there
		// would throw ClassCastException.
		if (groupPosition == 0) {
			imageView.setImageResource(R.drawable.subtract);
		} else {
			String inCommonUse = ((LightAppSession) model).getInCommonUse();
			if (inCommonUse != null) {
				// Only the exact string "1" shows the added mark. Null or any other value, such as
				// "0", shows add.
				if (inCommonUse.equals("1")) {
					imageView.setImageResource(R.drawable.added);
				} else {
					imageView.setImageResource(R.drawable.add);
				}
			} else {
				imageView.setImageResource(R.drawable.add);
			}
		}
		
		//设置图标到Adapter上
		if(model.getIcon()==null){
			// Without a drawable the icon is downloaded from the session's icon path.
			imageDownlader.download(model.getIconPath(), icon, defaultBg);
		}else{
			icon.setImageDrawable(model.getIcon());
		}
		
		text1.setText(model.getDestName());
		
		return convertView;
	}

}
