package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalritra.android.me.telecom.R;

/**
 * The bubble under the app centre's title-bar button, with its scan entry; its arrow points at
 * the button.
 */
public class ArrowPopupBubble extends PopupWindow {

	public View rootView;
	private final View mArrow;
	public View scan;

	public ArrowPopupBubble(Context ctx) {
		rootView = LayoutInflater.from(ctx).inflate(R.layout.arrow_popwindow, null);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		mArrow = rootView.findViewById(R.id.popup_arrow);
		scan = rootView.findViewById(R.id.popup_scan);
		rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public int getPopWidth() {
		return rootView.getMeasuredWidth();
	}

	public int getHalfArrowWidth() {
		return mArrow.getMeasuredWidth() / 2;
	}

	public int getArrowRPadding() {
		return mArrow.getPaddingRight();
	}
}
