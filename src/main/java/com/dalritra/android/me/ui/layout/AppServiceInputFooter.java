/*
 * A LinearLayout whose shown behavior is toggling its send button. hasMenuChangeBtn(true) makes
 * the btn_send child visible, and false sets it to GONE so it takes no space. Both push animations
 * are loaded from the view's context each time an instance is created.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dalritra.android.me.telecom.R;

public class AppServiceInputFooter extends LinearLayout {
	Animation startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
	Animation endAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);

	public  AppServiceInputFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void hasMenuChangeBtn(boolean show) {
		if (show) {
			View v = findViewById(R.id.btn_send);
			// findViewById returns null when the layout has no such child, and the toggle is then
			// skipped.
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}

		} else {
			View v = findViewById(R.id.btn_send);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

}
