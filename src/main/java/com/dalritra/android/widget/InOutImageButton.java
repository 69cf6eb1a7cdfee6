/*
 * Ties its visibility to any InOutAnimation it runs: it becomes visible when one starts, so an OUT
 * animation can be seen playing, and gone when an OUT one ends, while an IN one leaves it visible.
 * The listener hears both events after the visibility change.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * A composer button that tells its listener when its in/out animation starts and ends, and
 * shows or hides itself with it.
 */
public class InOutImageButton extends ImageButton {

	public interface OnAnimListener {
		void onAnimStart(InOutImageButton view);

		void onAnimEnd(InOutImageButton view);
	}

	private OnAnimListener onAnimListener;

	public InOutImageButton(Context context) {
		super(context);
	}

	public InOutImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAnimListener(OnAnimListener listener) {
		onAnimListener = listener;
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		if (getAnimation() instanceof InOutAnimation) {
			setVisibility(View.VISIBLE);
		}
		if (onAnimListener != null) {
			onAnimListener.onAnimStart(this);
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// Animations of other types leave visibility alone.
		if (getAnimation() instanceof InOutAnimation
				&& ((InOutAnimation) getAnimation()).direction == InOutAnimation.Direction.OUT) {
			setVisibility(View.GONE);
		}
		if (onAnimListener != null) {
			onAnimListener.onAnimEnd(this);
		}
	}
}
