/*
 * Draws a page transition between the screen that the horizontal scroll offset lies in and the
 * next one. Progress d is the fraction of a parent width scrolled past that screen: the current
 * page shrinks and fades out while the next grows and fades in. The shared Paint and Matrix are
 * reset before each helper uses them.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * 一个实现了ScrollEffect的类。该效果有渐隐渐现的差别
 * </p>
 */
public class WaveScrollEffect implements ScrollEffect {
	Paint paint = new Paint();
	Matrix matrix = new Matrix();

	/**
	 * @return 共享的实例
	 */
	public static ScrollEffect getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 绘制当前屏与下一屏的滚动效果
	 * 
	 * @param parent
	 * @param scrollX
	 */
	@Override
	public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup parent,
			float scrollX, float scrollY, float mLastMotionX,
			float mLastMotionY) {
		View v = null;
		// Shifts drawing by the scroll offset so the bitmaps land in the visible area.
		canvas.translate(scrollX, 0);

		int screen = (int) scrollX / parent.getMeasuredWidth();
		// Example: width 480 and scrollX 600 give screen 1 and d 0.25.
		float d = scrollX / parent.getMeasuredWidth() - screen;// 手指滑动的百分比

		v = effectSpace.getViewByScreen(screen);
		if (v != null) {
			v.buildDrawingCache();
			Bitmap b = v.getDrawingCache();
			drawChild1(b, canvas, d);
		}
		v = effectSpace.getViewByScreen(screen + 1);
		if (v != null) {
			v.buildDrawingCache();
			Bitmap b = v.getDrawingCache();
			drawChild2(b, canvas, d);

		}

	}

	/**
	 * 绘制当前屏：随d增大而缩小并渐隐
	 * 
	 * @param bp
	 * @param canvas
	 * @param d
	 */
	private void drawChild1(Bitmap bp, Canvas canvas, float d) {
		matrix.reset();
		paint.reset();
		// At d 0.25 the scale is 0.875 and the alpha is 191.
		float de = 1 - 0.5f * d;
		int w = bp.getWidth();
		int h = bp.getHeight();
		matrix.postScale(de, de);

		matrix.postTranslate(-d * w / 2, 0.5f * d * h / 2);
		paint.setAlpha((int) (255 * (1 - d)));
		canvas.drawBitmap(bp, matrix, paint);

	}

	/**
	 * 绘制下一屏：随d增大而放大并渐现
	 * 
	 * @param bp
	 * @param canvas
	 * @param d
	 */
	private void drawChild2(Bitmap bp, Canvas canvas, float d) {
		matrix.reset();
		paint.reset();
		// At d 0.25 the scale is 0.625, the alpha is 63 and the page starts 0.75 of a width to the
		// right.
		float de = 0.5f + 0.5f * d;
		int w = bp.getWidth();
		int h = bp.getHeight();
		matrix.postScale(de, de);
		matrix.postTranslate((1 - d) * w, (h - h * de) / 2);
		paint.setAlpha((int) (255 * d));
		canvas.drawBitmap(bp, matrix, paint);
	}

	static class SingletonHolder {
		static ScrollEffect instance = new WaveScrollEffect();
	}
}
