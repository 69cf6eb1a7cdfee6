/*
 * Draws a one-pixel cell border over the LinearLayout's normal drawing. The left and bottom edges
 * are a darker gray and the top and right edges a lighter one.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** 
 * <br>功能简述: 九宫格的格ViewGroup
 */
public class GridLinearLayout extends LinearLayout{
    Paint paint = new Paint();
    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawLine(0, 0, 0, getHeight(), paint);
        // The bottom and right lines use height - 1 and width - 1, so they fall on the last pixel
        // row and column inside the view.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
        paint.setColor(Color.parseColor("#EDEDED"));
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), paint);
    }
    
}
