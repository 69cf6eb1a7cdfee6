package com.dalritra.android.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The labels shown by the pull-to-refresh header or footer in each of its states.
 */
public interface ILoadingLayout {

	/**
	 * Set the last update label.
	 * 
	 * @param label - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Set the Text Typeface
	 * @param texttypeface- The textview Typeface to set
	 */
	public void setTextTypeface(Typeface texttypeface);

	/**
	 * Set the pull label.
	 * 
	 * @param pullLabel - Label to set
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the refreshing label.
	 * 
	 * @param refreshingLabel - Label to set
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the release label.
	 * 
	 * @param releaseLabel - Label to set
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Set the pulling drawable.
	 * 
	 * @param loadingDrawable
	 */
	public void setLoadingDrawable(Drawable loadingDrawable);
}
