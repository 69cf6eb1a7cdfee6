package com.dalritra.android.wfx.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * A full-screen dialog: the content the subclass builds lies on a dimmed root; a tap on the root or
 * a view of the content reaches onClick. popAni / dismissAni fade the content in and out, the
 * dialog closes when the fade out ends.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	protected RelativeLayout root;

	public BaseDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/** The dialog's content, laid on the root. */
	protected abstract View initDialogContent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new RelativeLayout(getContext());
		root.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
		root.setOnClickListener(this);
		View content = initDialogContent();
		root.addView(content);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
	}

	protected int getPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	protected void popAni(View view) {
		if (view != null) {
			AlphaAnimation in = new AlphaAnimation(0f, 1f);
			in.setDuration(300);
			view.startAnimation(in);
		}
	}

	protected void dismissAni(View view) {
		if (view == null) {
			BaseDialog.super.dismiss();
			return;
		}
		AlphaAnimation out = new AlphaAnimation(1f, 0f);
		out.setDuration(300);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				BaseDialog.super.dismiss();
			}
		});
		view.startAnimation(out);
	}
}
