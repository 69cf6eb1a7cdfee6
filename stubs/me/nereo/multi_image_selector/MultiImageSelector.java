/*
 * Stand-in for me.nereo.multi_image_selector (multi-image-selector), which is not served here.
 * Only the calls the project makes: create(Context).showCamera(..).count(..).multi().start(Activity, code).
 * It starts MultiImageSelectorActivity, which lists the picture files on the device and returns the
 * chosen paths as the String ArrayList extra MultiImageSelectorActivity.EXTRA_RESULT ("select_result").
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MultiImageSelector {

    private boolean showCamera = true;
    private int count = 9;
    private int mode = MultiImageSelectorActivity.MODE_MULTI;

    private MultiImageSelector(Context context) {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    /** 是否显示拍照入口（本替身没有相机，只记下这个值） */
    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** 最多可选几张 */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** 多选模式 */
    public MultiImageSelector multi() {
        mode = MultiImageSelectorActivity.MODE_MULTI;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
