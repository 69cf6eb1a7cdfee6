/*
 * Builds a bottom-anchored action sheet: a rounded column of centred text rows separated by
 * 1-pixel dividers, with a separate cancel row beneath it. initDialogContent creates the
 * containers, setPopMenus fills them, and a tap on a row dismisses the sheet and reports that
 * row's index to the registered listener half a second later through a Handler. Showing and hiding
 * are animated by posting AniThread to the current thread's looper, and the back key goes through
 * the same animated dismiss.
 */
package com.dalritra.android.wfx.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.me.telecom.R;
import com.dalritra.android.wfx.base.BaseDialog;
import com.dalritra.android.wfx.util.Tools;

public class BottomPopMenu extends BaseDialog {
	public OnBottomMenuClickListener menuClickListener;
	private LinearLayout mMenuLayout;
	private RelativeLayout menuRootLayout;
	private RelativeLayout.LayoutParams params;
	private Activity activity;

	public BottomPopMenu(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException; the activity is
		// later used for the dip-to-pixel conversion of the cancel row's margin.
		activity = (Activity) context;
	}

	public void setOnMenuClickListener(OnBottomMenuClickListener listener) {
		menuClickListener = listener;
	}

	// Delivers the chosen menu index once the dismiss animation has had time to run
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (menuClickListener != null) {
				// msg.what carries the row's tag, so onMenuClick receives the zero-based position
				// of the tapped row.
				menuClickListener.onMenuClick(msg.what);
			}
		};
	};

	@Override
	protected View initDialogContent() {
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.leftMargin = getPx(10);
		params.rightMargin = getPx(10);

		menuRootLayout = new RelativeLayout(getContext());
		menuRootLayout.setPadding(0, 0, 0, getPx(10));
		menuRootLayout.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mMenuLayout = new LinearLayout(getContext());
		// The fixed id lets the cancel row be placed BELOW this column in setPopMenus.
		mMenuLayout.setId(1);
		mMenuLayout.setOrientation(LinearLayout.VERTICAL);
		mMenuLayout.setBackgroundResource(R.drawable.pop_dialog_bg);
		menuRootLayout.addView(mMenuLayout, params);

		return menuRootLayout;
	}

	public void setPopMenus(String[] menus, OnBottomMenuClickListener listener) {
		this.menuClickListener = listener;
		setPopMenus(menus);
	}

	/**
	 * Requires initDialogContent to have run first, since mMenuLayout and menuRootLayout are
	 * created there; a null array changes nothing.
	 */
	public void setPopMenus(String[] menus) {

		if (menus != null) {
			mMenuLayout.removeAllViews();
			int length = menus.length;
			for (int i = 0; i < length; i++) {
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getPx(48));
				TextView child = new TextView(getContext());
				child.setText(menus[i]);
				child.setTextColor(0xff2372C2);
				child.setGravity(Gravity.CENTER);
				child.setTag(i);
				child.setOnClickListener(this);
				child.setTextSize(20);
				mMenuLayout.addView(child, lParams);
				// Dividers go only between rows, so three menus give three rows and two 1-pixel
				// lines.
				if (i != length - 1) {
					mMenuLayout.addView(initLine(), new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
			}

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					getPx(48));
			params.addRule(RelativeLayout.BELOW, mMenuLayout.getId());
			params.topMargin = Tools.dip2px(activity, 10);

			TextView child = new TextView(getContext());
			child.setTextSize(20);
			child.setText("取消");
			child.setOnClickListener(this);
			child.setTextColor(0xff2372C2);
			child.setGravity(Gravity.CENTER);
			child.setBackgroundResource(R.drawable.pop_dialog_bg);

			// This listener replaces the one set above, so tapping cancel only dismisses and never
			// reaches onClick or the menu callback.
			child.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			menuRootLayout.addView(child, params);
		}
	}

	private TextView initLine() {
		TextView line = new TextView(getContext());
		line.setBackgroundColor(getContext().getResources().getColor(R.color.cacaca));
		return line;
	}

	public void onClick(View v) {
		super.onClick(v);
		// Taps on the background or the sheet's padding just close it; any other view reaching
		// this branch must carry an Integer tag.
		if (v == root || v == menuRootLayout) {
			dismiss();
		} else {
			dismiss();
			int tag = (Integer) v.getTag();
			// For example, tapping the third row sends what = 2, and the listener gets
			// onMenuClick(2) 500 ms after the dismiss animation is posted.
			mHandler.sendEmptyMessageDelayed(tag, 500);
		}
	}

	@Override
	public void dismiss() {
		Handler handler = new Handler();
		// AniThread is posted as a Runnable, so its run() executes on this thread's looper rather
		// than on a new thread.
		handler.post(new AniThread(menuRootLayout, false));
	}

	public class AniThread extends Thread {
		View mView;
		boolean isPop;

		AniThread(View v, boolean isPop) {
			this.mView = v;
			this.isPop = isPop;
		}

		public void run() {
			super.run();
			if (isPop) {
				popAni(mView);
				mIsReadPop = true;
			} else {
				dismissAni(mView);
			}
			mIsReadPop = false;
		}
	}

	private boolean mIsReadPop;

	protected void onStart() {
		// The pop-in animation and super.onStart run only while mIsReadPop is false.
		if (!mIsReadPop) {
			Handler handler = new Handler();
			handler.post(new AniThread(menuRootLayout, true));
			super.onStart();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the sheet leaves through the animated dismiss instead of the default
		// dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	};

	public interface OnBottomMenuClickListener {
		public void onMenuClick(int types);
	}
}
