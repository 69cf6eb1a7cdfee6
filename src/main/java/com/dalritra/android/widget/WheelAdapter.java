/*
 * Supplies item count, indexed item strings and a maximum length.
 */
package com.dalritra.android.widget;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();

}
