package com.dalritra.android.widget;

import android.view.animation.AnimationSet;

/**
 * An animation that shows (IN) or hides (OUT) the view it runs on.
 */
public class InOutAnimation extends AnimationSet {

	public enum Direction {
		IN, OUT
	}

	public final Direction direction;

	public InOutAnimation(Direction direction, long duration) {
		// true makes the child animations share this set's interpolator; the duration set here
		// applies to all of them.
		super(true);
		this.direction = direction;
		setDuration(duration);
	}
}
