/*
 * Lists sales people by name in a single-text row layout whose image view is hidden. The caller's
 * list is held by reference, and each row reads its name from the element at that position.
 */
package com.dalritra.android.me.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

public class SalesAdapter extends BaseAdapter {

	private ArrayList<SalesPeople> mArrayList = new ArrayList<SalesPeople>();
	private Context context;
	
	/**
	 * The caller's list replaces the default empty list, so a null argument makes getCount throw.
	 */
	public SalesAdapter(Context context, ArrayList<SalesPeople> arrayList){
		this.context = context;
		this.mArrayList = arrayList;
	}
	
	@Override
	public int getCount() {
		// A size is never negative, so this returns the list size, and an empty list gives 0 rows.
		return mArrayList.size()>0 ?mArrayList.size():0 ;
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_sift_search_year_item, null);
			mHolder.userName = (TextView) convertView.findViewById(R.id.year_textView);
			mHolder.imageView = (ImageView) convertView.findViewById(R.id.year_imageView);
			// The image is hidden only when a view is inflated. Recycled views stay hidden because
			// nothing shows the image again.
			mHolder.imageView.setVisibility(View.GONE);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind only resets the name text, since that is the only per-row content.
		mHolder.userName.setText(mArrayList.get(position).getSalesName());
		return convertView;
	}
	
	public class ViewHolder{
		TextView userName;
		ImageView imageView;
	}

}
