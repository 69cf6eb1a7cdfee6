/*
 * Binds AttachmentBean records to ll_attachment rows that show the file name, the size, a trimmed
 * upload time, the uploader and a thumbnail. Thumbnails load through the shared Universal Image
 * Loader instance, using one options object built in the constructor. LoadImageTypeUtil chooses
 * what to show from the file name and from the URL formed by prefixing MeContants.CIRCLE_URL to
 * the stored photo path.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalritra.android.client.util.LoadImageTypeUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.wfx.domain.AttachmentBean;

import java.util.List;

public class AttachmentListAdapter extends BaseAdapter {
	private Context context;
	private List<AttachmentBean> lists;
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;


	public AttachmentListAdapter(Context context,List<AttachmentBean> lists) {
		this.context=context;
		this.lists=lists;
		// One placeholder drawable covers an empty URI, a failure and loading. RGB_565 uses two
		// bytes per pixel instead of four, images are cached on disk, and a corner radius of 0
		// keeps the corners square.
		options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_tupian)  
		.showImageOnFail(R.drawable.empty_tupian) 
		.showImageOnLoading(R.drawable.empty_tupian)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}

	@Override
	public int getCount() {
		return lists!=null?lists.size():0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		AttachmentBean bean=lists.get(position);
		if(convertView==null){
			convertView=View.inflate(context, R.layout.ll_attachment, null);
			holder=new ViewHolder();
			holder.name_file=(TextView) convertView.findViewById(R.id.name_file);
			holder.size_file=(TextView) convertView.findViewById(R.id.size_file);
			holder.date_file=(TextView) convertView.findViewById(R.id.date_file);
			holder.uploader=(TextView) convertView.findViewById(R.id.uploader);
			holder.iv_file=(ImageView) convertView.findViewById(R.id.iv_file);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.name_file.setText(bean.getPHOTO_NAME());
		holder.size_file.setText(bean.getPHOTO_SIZE());
		// Keeps only the characters at indexes 2 to 9 of the upload time, so the string must be at
		// least 10 characters long or substring throws.
		holder.date_file.setText(bean.getPHOTO_UPLOAD_TIME().substring(2, 10));
		holder.uploader.setText(bean.getUSER_NAME());
		LoadImageTypeUtil.setImageForType(imageLoader, options,holder.iv_file, bean.getPHOTO_NAME(),MeContants.CIRCLE_URL+bean.getPHOTO_SRC());
		return convertView;
	}
	public class ViewHolder{ 
		TextView name_file;
		TextView size_file;
		TextView date_file;
		TextView uploader;
		ImageView iv_file;
	}


}
