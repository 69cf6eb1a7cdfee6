package com.dalritra.android.widget;

import android.graphics.Canvas;
import android.view.ViewGroup;

/**
 * Strategy for custom scroll drawing; the parent passes its scroll offset and the last touch point
 * on every draw.
 */
public interface ScrollEffect {


	/**
	 * effectSpace表示滚动效果区域。绘制时，该区域范围内，它的index是第几个，已经子View
	 * 
	 * @param effectSpace  
	 * @param canvas  
	 * @param parent  
	 * @param scrollX  
	 * @param scrollY        
	 * @param mLastMotionX
	 * @param mLastMotionY
	 */
	public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup parent,float scrollX, float scrollY, float mLastMotionX, float mLastMotionY);
}
