/*
 * Fills a grid with Receivable items using two row layouts. AppSession items get an icon, a name
 * and an unread-count badge, while any other Receivable gets an empty placeholder layout with
 * nothing bound. Because getViewTypeCount reports two types and getItemViewType separates them,
 * the grid recycles only views of the matching type, so a reused convertView has the layout the
 * switch expects.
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

import com.operationrecordsheet.R;
import com.dalritra.android.client.util.ImageDownloader;
import com.dalritra.android.me.app.AppSession;
import com.dalritra.android.me.im.Receivable;

import java.util.Vector;

public class GridAppServiceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageDownloader imageDownlader;
	private Vector<Receivable> modelList;
	private Context mContext;
	private Bitmap defaultBg;

	public GridAppServiceAdapter(Vector<Receivable> list, Context context) {
		mInflater = LayoutInflater.from(context);
		this.modelList = list;
		mContext = context;

		// Both bitmaps are decoded once per adapter. picture_fail is given to the downloader, and
		// def_icon is passed as the default on each download call.
		imageDownlader = new ImageDownloader(this.mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.picture_fail));

		defaultBg = BitmapFactory.decodeResource(mContext.getResources(), com.dalritra.android.me.telecom.R.drawable.def_icon);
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
	public int getViewTypeCount() {
		return 2;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		Receivable model = modelList.get(position);
		if (model instanceof AppSession) {
			// 已经开通的应用
			return 0;
		} else {
			// 没有开通的应用
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 0:
				convertView = mInflater.inflate(com.dalritra.android.me.telecom.R.layout.list_appservice3,null);
				break;
			case 1:
				convertView = mInflater.inflate(com.dalritra.android.me.telecom.R.layout.list_appservice3_empty, null);
				break;
			}
		}
		switch (getItemViewType(position)) {
		case 0:
			AppSession model = (AppSession) modelList.get(position);

			// Views are looked up on every bind, because no holder is stored on the row.
			ImageView icon = (ImageView) convertView.findViewById(com.lornerex.R.id.icon);
			TextView text1 = (TextView) convertView.findViewById(R.id.tv_name);
			TextView newnotice = (TextView) convertView.findViewById(com.dalritra.android.me.telecom.R.id.newnotice);
			newnotice.setText("" + modelList.get(position).getUnReadCount());

			// The badge is hidden when the count is 0 and otherwise shows the count as text.
			newnotice.setVisibility(modelList.get(position).getUnReadCount() == 0 ? View.GONE : View.VISIBLE);

			// An icon the session already holds is used directly. Otherwise the image is fetched
			// from the session's icon path.
			if (model.getIcon() == null) {
				imageDownlader.download(model.getIconPath(), icon, defaultBg);

			} else {
				icon.setImageDrawable(model.getIcon());
			}
			
			text1.setText(model.getDestName());
			
			

			break;
		case 1:
			break;
		}
		return convertView;
	}

}
