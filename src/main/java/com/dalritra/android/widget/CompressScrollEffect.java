/*
 * Squeezes the current screen's snapshot narrower while the next one widens beside it, so together
 * they always fill the width. draw takes the index and fraction from scrollX and calls drawChild1
 * and then drawChild2. Both methods share one Matrix field and reset it first.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public class CompressScrollEffect implements ScrollEffect{
    Matrix matrix = new Matrix();
    static class SingletonHolder {
        static ScrollEffect instance = new CompressScrollEffect();
    }
    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void draw(EffectSpace effectSpace, Canvas canvas,
                     ViewGroup container, float scrollX, float scrollY,
                     float mLastMotionX, float mLastMotionY) {
        canvas.translate(scrollX, 0);
        int index = (int) scrollX / container.getMeasuredWidth();
        // With width 480 and scrollX 720, index is 1 and du is 0.5.
        float du = scrollX / container.getMeasuredWidth() - index;
        Bitmap bitmap = null;
        View view1 = effectSpace.getViewByScreen(index);
        if (view1 != null) {
            view1.buildDrawingCache();
            bitmap = view1.getDrawingCache();
            drawChild1(bitmap, canvas, du);
        }
        View view2 = effectSpace.getViewByScreen(index + 1);
        if (view2 != null) {
            view2.buildDrawingCache();
            bitmap = view2.getDrawingCache();
            drawChild2(bitmap, canvas, du);
        }
    }

    private void drawChild1(Bitmap bp, Canvas canvas, float d) {
        matrix.reset();
        float w = bp.getWidth();
        float h = bp.getHeight();
        // Only x is scaled, to (1 - d) of the width, and the page stays pinned at the left edge.
        matrix.postScale(1 - d, 1);
        canvas.drawBitmap(bp, matrix, null);
    }

    private void drawChild2(Bitmap bp, Canvas canvas, float d) {
        matrix.reset();
        int w = bp.getWidth();
        matrix.postScale(d, 1);
        // The next page is scaled to d of the width and moved right by (1 - d) of it, so its right
        // edge stays at w. With w 480 and d 0.25, the first page spans 0 to 360 and this one spans
        // 360 to 480.
        matrix.postTranslate((1 - d) * w,0);
        canvas.drawBitmap(bp, matrix, null);
    }
}
