package com.dalritra.android.wfx.ui.view;

/**OnGestureListener 手势检测监听器
 */
public interface OnGestureListener {

    /**
     * 缩放事件
     * @param scaleFactor 缩放因子
     * @param focusX x轴方向偏移
     * @param focusY y轴方向偏移
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 拖动事件
     * @param dx:x轴方向速度
     * @param dy:y轴方向速度
     */
    void onDrag(float dx, float dy);

    /** 快速滑动
     * @param startX:手指松开时的x轴坐标
     * @param startY:手指松开时的y轴坐标
     * @param velocityX:X轴方向移动的速度（像素/秒）
     * @param velocityY:Y轴方向移动速度（像素/秒）
     **/
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
