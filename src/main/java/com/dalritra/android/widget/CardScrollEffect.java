/*
 * Swings the current and next screen snapshots like cards around a pivot below the view. draw
 * takes the index and fraction from scrollX, and drawChild rotates each bitmap in 2D by an angle
 * blended from that fraction. The one shared Matrix field is reset at the start of each drawChild,
 * so nothing carries over between pages.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public class CardScrollEffect implements ScrollEffect {
    Matrix matrix = new Matrix();
    static class SingletonHolder {
        static ScrollEffect instance = new CardScrollEffect();
    }
    @Override
    public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup container, float scrollX,
            float scrollY, float mLastMotionX, float mLastMotionY) {
        canvas.translate(scrollX, 0);
        int index = (int) scrollX / container.getMeasuredWidth();
        // With width 480 and scrollX 720, index is 1 and du is 0.5.
        float du = scrollX / container.getMeasuredWidth() - index;
        Bitmap bitmap = null;
        for (int i = index; i < index + 2; i++) {
            View view = effectSpace.getViewByScreen(i);
            if (view != null) {
                view.buildDrawingCache();
                bitmap = view.getDrawingCache();
                // The current screen goes from 0 to -90 degrees and the next from 90 to 0; at du
                // 0.5 they are at -45 and 45.
                drawChild(bitmap, canvas, ((i - index) * 90), ((i - index - 1) * 90),
                        du);
            }
        }
    }

    private void drawChild(Bitmap bp, Canvas canvas, float fromDegree, float toDegree, float d) {
        float degrees = fromDegree + (toDegree - fromDegree) * d;
        matrix.reset();
        float w = bp.getWidth();
        float h = bp.getHeight();
        // The pivot sits at half the width and 1.5 heights, i.e. half a height below the bitmap's
        // bottom edge.
        matrix.postRotate(degrees, w / 2, h * 1.5f);
        canvas.drawBitmap(bp, matrix, null);
    }

    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }

}
