/*
 * Relative layout that puts together a table view: a header with a fixed left cell and
 * horizontally scrolling column titles, above a list whose rows scroll in step with the header.
 * setAdapter stores the adapter, removes the existing children and calls needLayout. needLayout
 * inflates the whole layout, gives the header scroll view to the adapter, and only then attaches
 * the adapter to the list. When more rows become visible than were recorded, the first and last
 * visible rows are moved to the header's scroll offset.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalritra.android.me.telecom.R;

public class DoubleLinkView extends RelativeLayout {
	private Context context;

	private LinearLayout head_out_ll;

	private ListView body_lv;

	private DoubleLinkHScrollView headSrcrollView;

	/**
	 * Largest visible row count the scroll listener has seen so far; setPerVisityItemCount can set
	 * it to another value.
	 */
	private int perVisityItemCount;

	private DoubleLinkAdapter mAdapter;

	public DoubleLinkView(Context context) {
		super(context);
		this.context = context;
	}

	public DoubleLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置适配器
	 * 
	 * @param mAdapter
	 */
	public void setAdapter(DoubleLinkAdapter mAdapter) {
		this.mAdapter = mAdapter;
		/*
		 * 重新填充adapter前先清空原有的所有子view
		 */
		this.removeAllViews();
        // needLayout reads mAdapter at once, so the adapter passed here must not be null.
        needLayout();
	}

	/*
	 * 获取Adapter实例
	 */
	public DoubleLinkAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 初始化应该填充的内容
	 */
	public void needLayout() {
		// Inflates with attachToRoot true, so calling this again without removeAllViews adds a
		// second copy of the layout to this view.
		View ItemView = LayoutInflater.from(context).inflate(
				R.layout.doublelink_whole_view_layout, this, true);
		body_lv = (ListView) ItemView
				.findViewById(com.operationrecordsheet.R.id.contactsList);
		head_out_ll = (LinearLayout) ItemView.findViewById(R.id.head);
		head_out_ll.setBackgroundColor(Color.parseColor("#ffffff"));
		headSrcrollView = (DoubleLinkHScrollView) head_out_ll
				.findViewById(R.id.horizontalScrollView1);
		/*
		 * 将头部滑动控件与listView adapter关联;listView Adapter数据与其进行同步滑动
		 */
		mAdapter.setHeadScroll(headSrcrollView);
		LinearLayout head_center_ll = (LinearLayout) head_out_ll
				.findViewById(R.id.head_center_ll);
		// The header's left cell at index 0 uses the adapter's left width, the same width each row
		// gives its left cell, so the columns line up.
		head_out_ll.addView(mAdapter.getHeadLeftItemView(), 0,
				new LinearLayout.LayoutParams(mAdapter.getLeftWidth(),
						LayoutParams.MATCH_PARENT));

		int rowcount = mAdapter.getRightItemCount();
		for (int i = 0; i < rowcount; i++) {
			View tv = mAdapter.getHeadRightItemView(i);
			// Each title takes the same width as the matching row cell, so getRightItemWidth(i)
			// sets the width of column i for both header and rows.
			head_center_ll.addView(tv, mAdapter.getRightItemWidth(i),
					LayoutParams.MATCH_PARENT);
		}
		// Attached only after setHeadScroll, because creating a row registers a listener on the
		// header scroll view.
		body_lv.setAdapter(mAdapter);
		body_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Runs only when the visible count grows. For example, going from 8 to 9 rows
				// scrolls child 8 and child 0 to the header's X offset and records 9; an equal or
				// smaller count skips this block.
				if (perVisityItemCount < visibleItemCount) {
					DoubleLinkItemScrollView last_item_ll = (DoubleLinkItemScrollView)
					body_lv.getChildAt(visibleItemCount - 1).findViewById(
							R.id.horizontalScrollView1);
					DoubleLinkItemScrollView first_item_ll =
					(DoubleLinkItemScrollView) body_lv.getChildAt(0).findViewById(
							R.id.horizontalScrollView1);
					last_item_ll.scrollTo(headSrcrollView.getScrollX(), 0);
					first_item_ll.scrollTo(headSrcrollView.getScrollX(), 0);
					perVisityItemCount = visibleItemCount;
				}
			}
		});
	}

	/*
	 * 获取顶部布局
	 */
	public LinearLayout getHeadLayout() {
		return head_out_ll;
	}

	/**
	 * 获取head部的滑动控件
	 * 
	 * @return
	 */
	public DoubleLinkHScrollView getHeadScrollview() {
		return headSrcrollView;
	}

	/**
	 * 获取Body部位的listView
	 */
	public ListView getBodyListView() {
		return body_lv;
	}

	/**
	 * 设置已记录的可见项数；可见行数增加时对现有的可见项进行滚动位置同步
	 * 
	 * @param visityItemCount
	 *            项数
	 */
	public void setPerVisityItemCount(int visityItemCount) {
		perVisityItemCount = visityItemCount;
	}

	/**
	 * DoubleLinkView中的不可滑动区域的列表item点击事件监听器
	 */
	private onItemNoScrollClickListener onitemNoScrollClickListener;

	public onItemNoScrollClickListener getOnitemNoScrollClickListener() {
		return onitemNoScrollClickListener;
	}

	public void setOnitemNoScrollClickListener(
			onItemNoScrollClickListener onitemNoScrollClickListener) {
		this.onitemNoScrollClickListener = onitemNoScrollClickListener;
	}

	/* DoubleLinkView.onItemNoScrollClickListener Interface */
	public static interface onItemNoScrollClickListener {
		public void itemNoScrollClickListener(AdapterView<?> parent, View view,
				int position, long id);
	}
}
