package com.dalritra.android.wfx.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Full-screen dialog on a dimmed background: {@link #root} fills the window and holds the content that the
 * subclass builds in {@link #initDialogContent()} (with its own layout params). A tap on the background is
 * handed to {@link #onClick(View)}; {@link #popAni(View)} and {@link #dismissAni(View)} slide the content in
 * and out, the latter closing the dialog when done.
 */
public abstract class BaseDialog extends android.app.Dialog implements View.OnClickListener {
	private static final int ANI_TIME = 200;
	protected RelativeLayout root;

	public BaseDialog(Context context) {
		// The translucent theme keeps the window see-through, so the dim of root lies over the
		// screen behind.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new RelativeLayout(context);
		// Black at alpha 0x66, about 40% opacity (102 of 255).
		root.setBackgroundColor(0x66000000);
		root.setOnClickListener(this);
		// Called from this constructor, so a subclass's own field initialisers have not run yet
		// while it builds the content.
		View content = initDialogContent();
		content.setClickable(true); // taps on the content do not reach the background
		root.addView(content);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** The dialog's content, with its layout params for the full-screen {@link RelativeLayout}. */
	protected abstract View initDialogContent();

	/**
	 * Empty by default: a tap on the background does nothing unless a subclass overrides this.
	 */
	@Override
	public void onClick(View v) {
	}

	protected int getPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	/** Slides the content up from the bottom. */
	protected void popAni(View v) {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANI_TIME);
		v.startAnimation(in);
	}

	/** Fades the content out, then closes the dialog. */
	protected void dismissAni(View v) {
		Animation out = new AlphaAnimation(1, 0);
		out.setDuration(ANI_TIME);
		v.startAnimation(out);
		// new Handler() binds to the calling thread's Looper, so call this on the UI thread; the
		// close waits as long as the fade.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					// The isShowing check skips a dialog that was closed meanwhile;
					// super.dismiss() bypasses any dismiss() override in a subclass.
					BaseDialog.super.dismiss();
				}
			}
		}, ANI_TIME);
	}
}
