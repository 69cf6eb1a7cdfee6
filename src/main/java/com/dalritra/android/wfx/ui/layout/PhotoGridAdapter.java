package com.dalritra.android.wfx.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures of a topic in a grid, loaded from their addresses.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private final List<String> urls;
	private final LayoutInflater inflater;

	public PhotoGridAdapter(List<String> urls, LayoutInflater inflater) {
		this.urls = urls;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(inflater.getContext());
			int size = (int) (80 * inflater.getContext().getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(urls.get(position), imageView);
		}
		return imageView;
	}
}
