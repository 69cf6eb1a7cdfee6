/*
 * Draws 28 labels in equal rows that fill its height and turns a touch's vertical position into
 * one of them. Down and move events pick the row under the finger, make it bold and report it; up
 * or cancel clears the bold.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A–Z index bar beside a contact list: "↑", the letters and "#"; touching a letter tells the
 * listener which one.
 */
public class BladeView extends View {

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnItemClickListener listener;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BladeView(Context context) {
		this(context, null);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each label gets height/28 of the view; the text is 80% of the row or of the width,
		// whichever is smaller, on a baseline 20% above the row's bottom. With height 560 and
		// width 40, rows are 20, text is 16, and label i sits on baseline 20(i+1)-4.
		float row = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(row * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == choose);
			canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 1) - row * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch at y 100 of 560 gives 100/560*28 = 5, which is "E".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Reported only when the row changes, so a drag within one letter calls the listener
			// once; touches above or below the bar are ignored.
			if (index >= 0 && index < LETTERS.length && index != choose) {
				choose = index;
				invalidate();
				if (listener != null) {
					listener.onItemClick(LETTERS[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
