/*
 * Draws a pill-shaped track with a round knob at the left (off) or right (on) end and flips its
 * state on each click; only clicks tell the listener.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap turns it over and tells the listener.
 */
public class SlipSwitch extends View implements View.OnClickListener {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private boolean switchOn;
	private OnSwitchListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipSwitch(Context context) {
		this(context, null);
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Changes the state and redraws without calling the listener.
	 */
	public void setSwitchOn(boolean on) {
		switchOn = on;
		invalidate();
	}

	public boolean isSwitchOn() {
		return switchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switchOn = !switchOn;
		invalidate();
		if (listener != null) {
			listener.onSwitched(switchOn);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52×28 dp unless the parent fixes or caps the size; at density 2 that is 104×56
		// px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		paint.setColor(switchOn ? Color.rgb(0x2e, 0x9b, 0x3a) : Color.LTGRAY);
		// A corner radius of h/2 makes the ends semicircles.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's radius is 3 px under half the height, which leaves a 3 px ring of track
		// around it.
		canvas.drawCircle(switchOn ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
