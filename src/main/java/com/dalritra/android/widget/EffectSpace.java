/*
 * Moves between screens and returns the view at a screen index, as scroll effects need.
 */
package com.dalritra.android.widget;

import android.view.View;

/** 
 * <br>功能详细描述: 提供View的管理接口
 */
public interface EffectSpace {
    public void scrollLeft();
    public void scrollRight();
    public void snapToScreen(int index);
    public View getViewByScreen(int index);
}
