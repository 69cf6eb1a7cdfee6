/*
 * A RelativeLayout that detects an upward swipe on itself. It records the y of the touch-down, and
 * on touch-up it calls onSlideUp on the registered interface when the finger ended more than 50
 * pixels higher. The interface must be set before such a swipe happens.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CXRelativeLayout extends RelativeLayout{
	public CXRelativeLayoutInterface mCXRelativeLayoutInterface;
	private float y2,y3;

	public CXRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CXRelativeLayout(Context context) {
		super(context);
	}
	
	public void setCXRelativeLayoutInterface(CXRelativeLayoutInterface i){
		mCXRelativeLayoutInterface = i;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent mv) {
		switch (mv.getAction()){
		case MotionEvent.ACTION_DOWN:
			y2 = mv.getY();
			// Returning true claims the gesture, so the matching ACTION_UP is delivered to this
			// view.
			return true;
		case MotionEvent.ACTION_UP:
			y3 = mv.getY();
			// Screen y grows downward. A press at 400 released at 320 gives 80 and fires
			// onSlideUp, while release at 380 gives 20 and does not.
			if(y2 - y3 > 50){
				mCXRelativeLayoutInterface.onSlideUp();
			}
			// falls through to the default handling
			default:
				return super.onTouchEvent(mv);
		}
	}

	
	public interface CXRelativeLayoutInterface{
		public void onSlideUp();
	}

}
