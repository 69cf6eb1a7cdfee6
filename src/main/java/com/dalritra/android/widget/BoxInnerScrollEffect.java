/*
 * Draws a 3D box-style page turn between the two screens on either side of scrollX. draw snapshots
 * each screen from EffectSpace as a bitmap and passes it to drawChild with a start and end angle.
 * drawChild blends the angle by the scroll fraction and rotates the bitmap with a Camera about a
 * vertical axis offset along z by half its width. It also shrinks the bitmap toward mid-turn.
 */
package com.dalritra.android.widget;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

public class BoxInnerScrollEffect implements ScrollEffect{
    static class SingletonHolder {
        static ScrollEffect instance = new BoxInnerScrollEffect();
    }
    public static ScrollEffect getInstance() {
        return SingletonHolder.instance;
    }
    @Override
    public void draw(EffectSpace effectSpace, Canvas canvas, ViewGroup container, float scrollX,
            float scrollY, float mLastMotionX, float mLastMotionY) {
        // Shifts the origin by scrollX, so bitmaps that drawChild draws at 0 land on the
        // scrolled-to region rather than at the content start.
        canvas.translate(scrollX, 0);
        // The cast applies to scrollX before the int division, giving the screen index; du is the
        // fraction past it. With width 480 and scrollX 720, index is 1 and du is 0.5.
        int index = (int) scrollX / container.getMeasuredWidth();
        float du = scrollX / container.getMeasuredWidth() - index;
        Bitmap bitmap = null;
        for (int x = index; x < index + 2; x++) {
            View view = effectSpace.getViewByScreen(x);
            if (view != null) {
                view.buildDrawingCache();
                bitmap = view.getDrawingCache();
                // Screen index turns from 0 to -90 degrees and screen index+1 from 90 to 0 as du
                // goes from 0 to 1; at du 0.5 they sit at -45 and 45.
                drawChild(bitmap, canvas, ((x - index) * 90), ((x - index - 1) * 90),
                        du);
            }
        }
    }

    protected void drawChild(Bitmap bitmap, Canvas canvas, float fromDegree, float toDegree, float du) {
        if (bitmap != null) {
            Camera mCamera = new Camera();
            float degrees = fromDegree + (toDegree - fromDegree) * du;
            Matrix matrix = new Matrix();
            float centerX = bitmap.getWidth() / 2;
            float centerY = bitmap.getHeight() / 2;
            // Angles within 14 degrees of ±90 (at or past ±76) snap to exactly ±90 with no z
            // offset, so a nearly edge-on page is drawn fully edge-on.
            if (degrees <= -90 + 14f) {
                degrees = -90f;
                mCamera.save();
                mCamera.rotateY(degrees);
                mCamera.getMatrix(matrix);
                mCamera.restore();
            } else if (degrees >= 90 - 14f) {
                degrees = 90f;
                mCamera.save();
                mCamera.rotateY(degrees);
                mCamera.getMatrix(matrix);
                mCamera.restore();
            } else {
                mCamera.save();
                mCamera.translate(0f, 0f, centerX);
                mCamera.rotateY(degrees);
                mCamera.translate(0f, 0f, -centerX);
                mCamera.getMatrix(matrix);
                mCamera.restore();
            }

            // The pre and post translates move the rotation pivot from the bitmap's top-left
            // corner to its center.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            float baseDu = 0.8f;
            // sc is 1.0 at du 0 and 1 and 0.8 at du 0.5; du 0.25 gives 0.9. The next translate
            // recenters the scaled bitmap: sc 0.8 with centerX 240 shifts it 48 px.
            float sc = baseDu + Math.abs((du - 0.5f) * 2) * (1 - baseDu);
            matrix.postScale(sc, sc);
            matrix.postTranslate((1 - sc) * centerX, (1 - sc) * centerY);

            canvas.save();
            canvas.drawBitmap(bitmap, matrix, null);
            // Pops the save made just above, so the caller's canvas state is kept.
            canvas.restore();
        }
    }
}
