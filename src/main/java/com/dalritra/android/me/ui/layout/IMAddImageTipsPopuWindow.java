/*
 * Manages a floating window, 150 dp on each side, holding an animated group of buttons shown near
 * a target view. The constructor builds the window at once, so show can be called right away, and
 * show toggles the button group. Before a dismiss the group is toggled again; when a hide
 * animation ends, the window is closed 100 ms later on the UI thread.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.util.DisplayUtil;
import com.dalritra.android.widget.InOutRelativeLayout;
import com.dalritra.android.widget.MFloatWindow;

public class IMAddImageTipsPopuWindow {
	private BaseActivity context;
	private LayoutInflater lay;
	private View targetView;
	private View contentView;
	private MFloatWindow window;
	private View changeView;
	private InOutRelativeLayout inOutRelativeLayout;

	public IMAddImageTipsPopuWindow(BaseActivity context, View target,
			View changeView) {
		this.context = context;
		this.targetView = target;
		this.changeView = changeView;
		lay = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		createPopuWindow(target, changeView);
	}

	private void createPopuWindow(View target, View changeView) {
		contentView = lay.inflate(R.layout.menu_add_image_tips, null);
		inOutRelativeLayout = (InOutRelativeLayout) contentView
				.findViewById(R.id.composer_buttons_wrapper);
		// Both sides are 150 dp, converted to pixels with the screen density.
		int width = DisplayUtil.dip2px(150.0F,
				context.getResources().getDisplayMetrics().density);
		int height = DisplayUtil.dip2px(150.0F,
				context.getResources().getDisplayMetrics().density);
		window = new MFloatWindow(contentView, width, height);
		inOutRelativeLayout.setComposerButtonsShowHideButtonIcon(changeView);
		inOutRelativeLayout
				.setChildAnimListener(new InOutRelativeLayout.ChildAnimListener() {
					@Override
					public void onAnimEnd(boolean show) {
						// Only the end of a hide animation schedules the close; any pending close
						// is removed first, so repeated hides leave just one close queued, 100 ms
						// after the last one.
						if (!show) {
							context.getUltraApp().removeOnUiThread(
									dismissRunnable);
							context.getUltraApp().runOnUiThreadDelay(
									dismissRunnable, 100L);
						}
					}
				});
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new MFloatWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}

			@Override
			public boolean beforeDismiss() {
				// Dismissing first toggles the button group; the final close comes from
				// dismissRunnable once the hide animation ends.
				inOutRelativeLayout.toggleComposerButtons();
				return false;
			}
		});
	}

	/**
	 * Closes the window once the hide animation has finished; it is queued only from onAnimEnd.
	 */
	Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			window.dismissAnyWay();
		}
	};

	/**
	 * Places the window with bottom-left gravity, passing the target's height plus 10 as the y
	 * offset, then toggles the button group to start its show animation.
	 */
	public void show() {
		window.update();
		window.showAtLocation(targetView, Gravity.BOTTOM | Gravity.LEFT, 0,
				targetView.getHeight() + 10);
		inOutRelativeLayout.toggleComposerButtons();
	}

	public MFloatWindow getWindow() {
		return window;
	}

	/**
	 * Returns false when no window exists.
	 */
	public boolean isShowing() {
		return window == null ? false : window.isShowing();
	}

	public void dismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	public void setOnChildClickListener(View.OnClickListener onChildClickListener) {
		if (inOutRelativeLayout != null) {
			inOutRelativeLayout.setOnChildClickListener(onChildClickListener);
		}
	}
}
