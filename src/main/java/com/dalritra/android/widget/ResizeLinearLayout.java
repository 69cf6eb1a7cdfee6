/*
 * A LinearLayout with no added behaviour, built only from a context and attributes.
 */
package com.dalritra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLinearLayout extends LinearLayout {
	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
