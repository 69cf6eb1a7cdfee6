/*
 * Base list adapter that turns each item into one row of a single layout: getView gets a
 * ViewHolder, reusing the one tagged on a recycled row, and hands it with the item to the
 * subclass's convert.
 */
package com.dalritra.android.wfx.ui.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter whose rows are one layout, filled by {@link #convert(ViewHolder, Object)} through a {@link ViewHolder}. */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected final Context mContext;
	/**
	 * Held by reference, not copied, and must not be null, since getCount calls size on it.
	 */
	protected final List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow items that move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
