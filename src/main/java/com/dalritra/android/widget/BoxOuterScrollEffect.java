/*
 * Turns between the current and next screen like the faces of a box, in the same way as the inner
 * box effect. The differences are that drawChild rotates by 360 minus the blended angle, and
 * shifts the axis along z with the opposite signs. draw picks the two screens and the scroll
 * fraction, and drawChild builds a Camera matrix for each bitmap. That matrix pivots on the bitmap
 * center and shrinks the bitmap toward mid-turn.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public class BoxOuterScrollEffect implements ScrollEffect{
    static class SingletonHolder {
        static ScrollEffect instance = new BoxOuterScrollEffect();
    }
    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }
    @Override
    public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup container, float scrollX,
            float scrollY, float mLastMotionX, float mLastMotionY) {
        canvas.translate(scrollX, 0);
        // The int cast applies to scrollX before dividing, so with width 480 and scrollX 720,
        // index is 1 and du is 0.5.
        int index = (int) scrollX / container.getMeasuredWidth();
        float du = scrollX / container.getMeasuredWidth() - index;
        Bitmap bitmap = null;
        for (int x = index; x < index + 2; x++) {
            View view = effectSpace.getViewByScreen(x);
            if (view != null) {
                view.buildDrawingCache();
                bitmap = view.getDrawingCache();
                // The current screen moves from 0 to -90 degrees and the next from 90 to 0 as du
                // rises.
                drawChild(bitmap, canvas, ((x - index) * 90), ((x - index - 1) * 90),
                        du);
            }
        }
    }

    protected void drawChild(Bitmap bitmap, Canvas canvas, float fromDegree, float toDegree, float du) {
        Camera mCamera = new Camera();
        float degrees = fromDegree + (toDegree - fromDegree) * du;
        Matrix matrix = new Matrix();
        float centerX = bitmap.getWidth() / 2;
        float centerY = bitmap.getHeight() / 2;
        mCamera.save();
        mCamera.translate(0f, 0f, -centerX);
        // Rotating by 360 minus the angle is the same turn as minus the angle: at du 0.5 the
        // current page's -45 becomes 405, i.e. 45.
        mCamera.rotateY(360f - degrees);
        mCamera.translate(0f, 0f, centerX);
        mCamera.getMatrix(matrix);
        mCamera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        float baseDu = 0.8f;
        // The scale dips from 1.0 at du 0 and 1 to 0.8 at du 0.5; the following translate of (1 -
        // sc) times the center keeps it centered.
        float sc = baseDu + Math.abs((du - 0.5f)*2) * (1-baseDu);
        matrix.postScale(sc, sc);
        matrix.postTranslate((1-sc) * centerX, (1 - sc) * centerY);

        canvas.save();
        canvas.drawBitmap(bitmap, matrix, null);
        // Pops the save made just above, so the caller's canvas state is kept.
        canvas.restore();
    }
}
