/*
 * Grid adapter for a post's pictures: each cell inflates griditem_image once, and the shared image
 * loader loads the URL at that cell's position into it.
 */
package com.dalritra.android.wfx.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.telecom.R;

import java.util.ArrayList;

/** The photos of a post in a grid, one cell (griditem_image) per image URL. */
public class PhotoGridAdapter extends BaseAdapter {
	private final ArrayList<String> urls;
	private final LayoutInflater inflater;
	/**
	 * One option set for all cells: empty_photo shows while loading, on failure and for an empty
	 * URL, and loaded images are cached in memory and on disk.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
			.showImageOnLoading(R.drawable.empty_photo).cacheInMemory(true).cacheOnDisk(true).build();

	public PhotoGridAdapter(ArrayList<String> urls, LayoutInflater inflater) {
		this.urls = urls;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so getItem and getView, which read the list directly,
		// are not reached without a list.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are kept as they are; the image is bound on every call, so a reused cell
		// switches to its new URL.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_image, parent, false);
		}
		ImageLoader.getInstance().displayImage(urls.get(position),
				(ImageView) convertView.findViewById(R.id.album_image), options);
		return convertView;
	}
}
