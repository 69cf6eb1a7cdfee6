/*
 * Horizontal scroll view for one table row that passes every touch event to the header scroll view
 * set through setHeadScrollView; the header's scroll listeners then move the rows, so a drag on
 * any row scrolls the whole table together.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 表格类型listView内容布局的ScrollView
 * 
 */

public class DoubleLinkItemScrollView extends HorizontalScrollView {

	private DoubleLinkHScrollView headSV;

	private int headSvScrollX;

	public DoubleLinkItemScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DoubleLinkItemScrollView(Context context) {
		super(context);
	}

	/**
	 * headSV must be set before the first touch arrives; after the event is forwarded, normal
	 * interception still runs.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		headSV.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Returning false means the row does not consume the touch itself, so its scroll position is
	 * moved by the header listener and DoubleLinkView rather than by dragging the row.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		headSV.onTouchEvent(ev);
		return false;
	}

	public int getHeadSvScrollX() {
		return headSvScrollX;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setHeadScrollView(DoubleLinkHScrollView headSV) {
		this.headSV = headSV;
	}
}
