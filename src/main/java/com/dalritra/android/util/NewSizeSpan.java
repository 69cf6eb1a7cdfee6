/*
 * Span that gives a text run a fixed size in sp. On each draw and measure pass it converts that
 * size to pixels with the system display metrics, and it stores the size in a Parcel as a single
 * int.
 */
package com.dalritra.android.util;

import android.content.res.Resources;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

public class NewSizeSpan extends MetricAffectingSpan {

    public static final int RELATIVE_SIZE_SPAN = 3;
    /**
     * Size in sp. getSize returns it as a float, and writeToParcel and the Parcel constructor
     * carry it as one int.
     */
    private final int mSize;

    public NewSizeSpan(int size) {
        mSize = size;
    }

    public NewSizeSpan(Parcel src) {
        mSize = src.readInt();
    }

    public int getSpanTypeId() {
        return RELATIVE_SIZE_SPAN;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSize);
    }

    /**
     * Returns the text size (in sp) associated with this span.
     */
    public float getSize() {
        return mSize;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    	// Measure and draw set the same pixel size, so line layout matches what is painted.
    	ds.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mSize, Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
    	ds.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mSize, Resources.getSystem().getDisplayMetrics()));
    }
    
}
