/*
 * Puts an input footer layout into a floating window shown at the bottom of a parent view. The
 * constructor inflates the layout, sizes the window to full width and content height, and sets it
 * as an application sub-panel. It also gives the window the input-method animation and a white
 * footer background, and marks it focusable. show, dismiss and isShowing wrap the window, and
 * getContentView exposes the inflated children.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.widget.MFloatWindow;

public class AppServiceInputPopuWindow {

	Context context;
	ViewGroup parent;
	LayoutInflater lay;
	View contentView;
	private MFloatWindow window;

	public AppServiceInputPopuWindow(Context context, ViewGroup parent) {
		this.context = context;
		this.parent = parent;
		lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot false, the parent supplies layout params but the view is not added to
		// it. The window holds it instead.
		contentView = lay.inflate(R.layout.app_im_input_footer, parent, false);
		window = new MFloatWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowLayoutType(LayoutParams.TYPE_APPLICATION_SUB_PANEL);
		window.setAnimationStyle(android.R.style.Animation_InputMethod);
		window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mmfooter_bg_white));
		window.setFocusable(true);

	}

	public boolean isShowing() {
		// Reports false rather than failing when no window exists.
		return window == null ? false : window.isShowing();
	}

	public void show() {
		window.update();
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		// Dismissing only while showing makes repeated calls harmless.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	public MFloatWindow getWindow() {
		return window;
	}

	public View getContentView() {
		return contentView;
	}
}
