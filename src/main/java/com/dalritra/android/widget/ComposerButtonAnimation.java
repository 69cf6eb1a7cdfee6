/*
 * The duration set through the parent applies to both parts; InOutImageButton reacts to a finished
 * OUT by hiding itself.
 */
package com.dalritra.android.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

/**
 * The composer buttons' fade and grow (IN) or fade and shrink (OUT), run on every button of a
 * layout.
 */
public class ComposerButtonAnimation extends InOutAnimation {

	public static final int DURATION = 300;

	public ComposerButtonAnimation(Direction direction, View view) {
		super(direction, DURATION);
		boolean in = direction == Direction.IN;
		addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
		// The pivot is the view's centre, taken from its size when the animation is built.
		addAnimation(new ScaleAnimation(in ? 0.5f : 1f, in ? 1f : 0.5f, in ? 0.5f : 1f, in ? 1f : 0.5f,
				view.getWidth() / 2f, view.getHeight() / 2f));
		// Keeps the last frame, so after it ends a button stays at full size and opacity (IN) or
		// at half size and transparent (OUT).
		setFillAfter(true);
	}

	public static void startAnimations(ViewGroup group, Direction direction) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Only direct children that are InOutImageButton are animated; other views and deeper
			// levels are left alone.
			if (child instanceof InOutImageButton) {
				child.startAnimation(new ComposerButtonAnimation(direction, child));
			}
		}
	}
}
