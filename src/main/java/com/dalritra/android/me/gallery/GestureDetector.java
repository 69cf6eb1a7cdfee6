/*
 * Touch handler contract: takes MotionEvents, reports gestures to one listener, and tells whether
 * scaling is under way.
 */
package com.dalritra.android.me.gallery;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public void setOnGestureListener(OnGestureListener listener);

    public boolean isScaling();
}
