/*
 * Base adapter for a table-like list, in which each row has a fixed left cell and a strip of right
 * cells inside a horizontal scroll view that follows a shared header scroll view. Subclasses
 * supply the views, widths and data. getView builds the cells only when it inflates a new row
 * view, and afterwards it just rebinds the data. setHeadScroll must be called before the first
 * getView, because every new row links its scroll view to the header and registers a listener on
 * it.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalritra.android.me.telecom.R;

abstract public class DoubleLinkAdapter extends BaseAdapter {

	/**
	 * Header scroll view set by DoubleLinkView.needLayout; each new row registers a listener on
	 * it.
	 */
	private DoubleLinkHScrollView headSrcrollView;

	private Context context;

	public DoubleLinkAdapter(Context context) {
		this.context = context;
	}

	public void setHeadScroll(DoubleLinkHScrollView headSrcrollView) {
		this.headSrcrollView = headSrcrollView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {

		ViewHolder holder;
		// Cells are created only for a freshly inflated row; a recycled row keeps the cells it was
		// built with, so the cell count and widths must be the same for every position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.doublelink_listview_item, null, false);
			holder.item_scroll = (DoubleLinkItemScrollView) convertView
					.findViewById(R.id.horizontalScrollView1);
			holder.item_center_ll = (LinearLayout) convertView
					.findViewById(R.id.item_center_ll);
			holder.item_out_rl = (LinearLayout) convertView
					.findViewById(R.id.item_out_rl);
			// The left cell goes in at index 0 of item_out_rl, which is where the rebinding step
			// below reads it back.
			holder.item_out_rl.addView(getItemLeftItemView(position), 0,
					new LinearLayout.LayoutParams(getLeftWidth(),
							LayoutParams.WRAP_CONTENT));

			for (int i = 0; i < getRightItemCount(); i++) {
				View tv = getItemRightItemView(position, i);
				holder.item_center_ll.addView(tv, getRightItemWidth(i),
						LayoutParams.WRAP_CONTENT);
			}
			// Touches in the row are passed to the header, and the header's scrolls are
			// smooth-scrolled into this row. Each new row view adds one more listener to the
			// header.
			holder.item_scroll.setHeadScrollView(headSrcrollView);
			headSrcrollView
					.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
							holder.item_scroll));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinding runs for new and recycled rows alike, using the current position for each
		// right cell and then for the left cell.
		int counts = holder.item_center_ll.getChildCount();
		for (int i = 0; i < counts; i++) {
			setItemRightItemViewData(position, i,
					holder.item_center_ll.getChildAt(i));
		}
		setItemLeftItemViewData(position, holder.item_out_rl.getChildAt(0));
		return convertView;
	}

	/*
	 * *左边固定头部
	 */
	public abstract View getHeadLeftItemView();

	/**
	 * 获取右边顶部ScrollView中的项
	 * 
	 * @return
	 */
	public abstract View getHeadRightItemView(int position);

	/**
	 * 根据参数获取左边固定区域的View
	 * 
	 * @param position
	 * @return
	 */
	public abstract View getItemLeftItemView(int position);

	/**
	 * 根据参数填充左边固定区域数据
	 * 
	 * @param position
	 * 
	 * @param v
	 */
	public abstract void setItemLeftItemViewData(int position, View v);

	/**
	 * 顶部区域有几项
	 * 
	 * @return
	 */
	public abstract int getRightItemCount();

	/**
	 * 获取右边每一项的宽度
	 * 
	 * @return
	 */
	public abstract int getRightItemWidth(int idx);

	/**
	 * 获取左边的宽度
	 * 
	 * @return
	 */
	public abstract int getLeftWidth();

	/**
	 * 根据参数获取内容区域的View
	 * 
	 * @param position
	 * @param idx
	 * @return
	 */
	public abstract View getItemRightItemView(int position, int idx);

	/**
	 * 根据参数填充内容区域的数据
	 * 
	 * @param position
	 * 
	 * @param index
	 * @param v
	 */
	public abstract void setItemRightItemViewData(int position, int index,
			View v);

	class ViewHolder {
		LinearLayout item_out_rl;
		DoubleLinkItemScrollView item_scroll;
		LinearLayout item_center_ll;

	}

	/**
	 * Copies each header scroll offset (l, t) into one row's scroll view with a smooth scroll.
	 */
	class OnScrollChangedListenerImp implements
			DoubleLinkHScrollView.OnScrollChangedListener {
		DoubleLinkItemScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(
				DoubleLinkItemScrollView scrollView) {
			mScrollViewArg = scrollView;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}

	}

}
