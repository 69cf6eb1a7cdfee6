package com.dalritra.android.wfx.ui.view;

import android.view.MotionEvent;

/**GestureDetector
 * @remark 手势检测器接口
 */
public interface GestureDetector {

    /**
     * Receives each touch event; recognised gestures are reported to the listener given to
     * setOnGestureListener.
     */
    public boolean onTouchEvent(MotionEvent ev);
    /**
     * Set a OnGestureListener callback which will receive notifications
     *  when the user performs any of the supported gestures.
     * @param listener Callback that will receive gesture events
     */
    public void setOnGestureListener(OnGestureListener listener);

    /**
     * Return in state of scale detector
     * @return true if a scale is currently in progress, false otherwise.
     */
    public boolean isScaling();
 }
