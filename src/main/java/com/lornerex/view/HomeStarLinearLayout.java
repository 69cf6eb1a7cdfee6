/*
 * Shows a score as a row of five star images. The constructor inflates the star layout into this
 * view and looks up the five stars. setScore(n) gives the first n stars the filled drawable and
 * the rest the empty one. initListener only adjusts each star's spacing. The SetScoreListener is
 * stored and returned but is not invoked by any code in this class.
 */
package com.lornerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerex.R;

public class HomeStarLinearLayout extends LinearLayout {

	/**
	 * Five star images in display order; setScore fills them from iv1 towards iv5.
	 */
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private SetScoreListener onSetScoreListener;
	
	public HomeStarLinearLayout(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		// attachToRoot is true, so the stars become children of this layout, which lets the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.star_count_linearlayout, this, true);
		iv1 = (ImageView) findViewById(R.id.star1);
		iv2 = (ImageView) findViewById(R.id.star2);
		iv3 = (ImageView) findViewById(R.id.star3);
		iv4 = (ImageView) findViewById(R.id.star4);
		iv5 = (ImageView) findViewById(R.id.star5);
	}

	/**
	 * Applies the same margins and padding to every star; this method sets no click handlers.
	 */
	public void initListener(){
		resetMargin(iv1);
		resetMargin(iv2);
		resetMargin(iv3);
		resetMargin(iv4);
		resetMargin(iv5);
	}
	
	private void resetMargin(ImageView iv){
		// The cast requires each star's layout params to be LinearLayout.LayoutParams, or a
		// ClassCastException is thrown.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
		// Values are raw pixels, not dp, and the existing params object is changed in place.
		lp.setMargins(8, 0, 8, 0);
		iv.setPadding(8, 8, 8, 8);
	}

	private void resetColor(ImageView iv, boolean status) {
		// true selects star_large1 and false selects star_large0, set as the background rather
		// than the image source.
		iv.setBackgroundResource((status) ? R.drawable.star_large1 : R.drawable.star_large0);
	}

	/**
	 * Values 0 to 4 light that many stars; every other value, including 5, negatives and anything
	 * above 5, takes the default branch and lights all five. For example, setScore(3) fills iv1 to
	 * iv3 and empties iv4 and iv5, while setScore(-1) fills all five.
	 */
	public void setScore(int score) {

		switch (score) {
		case 0:
			resetColor(iv1, false);
			resetColor(iv2, false);
			resetColor(iv3, false);
			resetColor(iv4, false);
			resetColor(iv5, false);
			break;
		case 1:
			resetColor(iv1, true);
			resetColor(iv2, false);
			resetColor(iv3, false);
			resetColor(iv4, false);
			resetColor(iv5, false);
			break;
		case 2:
			resetColor(iv1, true);
			resetColor(iv2, true);
			resetColor(iv3, false);
			resetColor(iv4, false);
			resetColor(iv5, false);
			break;
		case 3:
			resetColor(iv1, true);
			resetColor(iv2, true);
			resetColor(iv3, true);
			resetColor(iv4, false);
			resetColor(iv5, false);
			break;
		case 4:
			resetColor(iv1, true);
			resetColor(iv2, true);
			resetColor(iv3, true);
			resetColor(iv4, true);
			resetColor(iv5, false);
			break;
		default:
			resetColor(iv1, true);
			resetColor(iv2, true);
			resetColor(iv3, true);
			resetColor(iv4, true);
			resetColor(iv5, true);
			break;
		}
	}
	public SetScoreListener getOnSetScoreListener() {
		return onSetScoreListener;
	}
	public void setOnSetScoreListener(SetScoreListener onSetScoreListener) {
		this.onSetScoreListener = onSetScoreListener;
	}

	public interface SetScoreListener{
		public void onScoreSet(int score);
	}

}
