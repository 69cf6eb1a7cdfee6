/*
 * Provides an interactive five-star rating control. After initListener has run, a tap on star k
 * redraws the first k stars as filled and reports k to the registered SetScoreListener. While no
 * listener is set, taps change nothing, not even the display. setScore can also be called directly
 * to show a score without notifying anyone.
 */
package com.lornerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornerex.R;

/**
 * Implements OnClickListener so that one onClick serves all five stars, which are told apart by
 * view id.
 */
public class StarLinearLayout extends LinearLayout implements View.OnClickListener {

	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private SetScoreListener onSetScoreListener;
	
	public StarLinearLayout(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.star_count_linear, this, true);
		iv1 = (ImageView) findViewById(R.id.star1);
		iv2 = (ImageView) findViewById(R.id.star2);
		iv3 = (ImageView) findViewById(R.id.star3);
		iv4 = (ImageView) findViewById(R.id.star4);
		iv5 = (ImageView) findViewById(R.id.star5);
	}

	/**
	 * Must be called after construction before the stars respond to taps; it also sets each star's
	 * spacing.
	 */
	public void initListener(){
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
		resetMargin(iv1);
		resetMargin(iv2);
		resetMargin(iv3);
		resetMargin(iv4);
		resetMargin(iv5);
	}
	
	private void resetMargin(ImageView iv){
		// The cast requires the stars' layout params to be LinearLayout.LayoutParams; margins and
		// padding are raw pixels.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
		lp.setMargins(8, 0, 8, 0);
		iv.setPadding(8, 8, 8, 8);
	}

	@Override
	public void onClick(View v) {

		// With no listener, the whole click is ignored, so the stars are not redrawn either.
		if(onSetScoreListener != null){
			int id = v.getId();
			// Maps star ids to scores 1 to 5. The stars are redrawn before the listener is called,
			// so the listener already sees the new display.
			if(id == R.id.star1){
				setScore(1);
				onSetScoreListener.onScoreSet(1);
			}else if(id == R.id.star2){
				setScore(2);
				onSetScoreListener.onScoreSet(2);
			}else if(id == R.id.star3){
				setScore(3);
				onSetScoreListener.onScoreSet(3);
			}else if(id == R.id.star4){
				setScore(4);
				onSetScoreListener.onScoreSet(4);
			}else if(id == R.id.star5){
				setScore(5);
				onSetScoreListener.onScoreSet(5);
			}
		}
	}
	
	private void resetColor(ImageView iv, boolean status) {
		// true selects star_full and false selects star_empty, applied as the background.
		iv.setBackgroundResource((status) ? R.drawable.star_full : R.drawable.star_empty);
	}

	/**
	 * Scores 0 to 4 fill that many stars; any other value, such as 5, 7 or -2, falls to the final
	 * else and fills all five.
	 */
	public void setScore(int score) {

		if(score == 0){
			resetColor(iv1, false);
			resetColor(iv2, false);
			resetColor(iv3, false);
			resetColor(iv4, false);
			resetColor(iv5, false);
		}else if(score == 1){
			resetColor(iv1, true);
			resetColor(iv2, false);
			resetColor(iv3, false);
			resetColor(iv4, false);
			resetColor(iv5, false);
		}else if(score == 2){
			resetColor(iv1, true);
			resetColor(iv2, true);
			resetColor(iv3, false);
			resetColor(iv4, false);
			resetColor(iv5, false);
		}else if(score == 3){
			resetColor(iv1, true);
			resetColor(iv2, true);
			resetColor(iv3, true);
			resetColor(iv4, false);
			resetColor(iv5, false);
		}else if(score == 4){
			resetColor(iv1, true);
			resetColor(iv2, true);
			resetColor(iv3, true);
			resetColor(iv4, true);
			resetColor(iv5, false);
		}else{
			resetColor(iv1, true);
			resetColor(iv2, true);
			resetColor(iv3, true);
			resetColor(iv4, true);
			resetColor(iv5, true);
		}
	}
	
	public SetScoreListener getOnSetScoreListener() {
		return onSetScoreListener;
	}
	public void setOnSetScoreListener(SetScoreListener onSetScoreListener) {
		this.onSetScoreListener = onSetScoreListener;
	}

	/**
	 * Receives 1 to 5 when the user taps a star; it is never called from setScore.
	 */
	public interface SetScoreListener{
		public void onScoreSet(int score);
	}

}
