/*
 * Blends the current screen into the next one. drawChild1 shrinks the current screen's snapshot
 * toward its center and fades it out as the scroll fraction grows. drawChild2 slides the next
 * snapshot in from the right at full size and opacity. Each method uses its own Matrix field, and
 * the Paint field carries the fade alpha.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class CascadeScrollEffect implements ScrollEffect{
    Paint paint = new Paint();
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    static class SingletonHolder {
        static ScrollEffect instance = new CascadeScrollEffect();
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
        // The current screen is drawn first, so the incoming screen drawn second covers it.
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
        matrix1.reset();
        // Scale runs from 1 to 0.5. The offset d*w/4 keeps the bitmap centered: at d 0.5 the scale
        // is 0.75 and the x offset is w/8, which equals (w - 0.75w)/2.
        float sc = 1 - (0.5f * d);
        int w = bp.getWidth();
        int h = bp.getHeight();
        matrix1.postScale(sc, sc);
        matrix1.postTranslate((1 / 2.0f * d) * w / 2, (1 / 2.0f * d) * h / 2);
        // Alpha falls from 255 to 0; d 0.5 gives 127. It is set on every call because the Paint
        // field is shared.
        paint.setAlpha((int) (255 * (1 - d)));
        canvas.drawBitmap(bp, matrix1, paint);
    }

    private void drawChild2(Bitmap bp, Canvas canvas, float d) {
        matrix2.reset();
        int w = bp.getWidth();
        // The page starts one full width to the right at d 0 and reaches x 0 at d 1.
        matrix2.postTranslate((1 - d) * w,0);
        canvas.drawBitmap(bp, matrix2, null);
    }

}
