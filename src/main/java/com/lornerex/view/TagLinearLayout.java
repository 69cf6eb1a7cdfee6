/*
 * Builds a scrollable cloud of tappable text tags inside a RelativeLayout that is found in a
 * supplied popup view. initData clears that container, wraps a FlowLayout in a ScrollView, and
 * adds one white, padded TextView per string. A tap reports the tag's text and index to
 * SetSearchListener. The tags are added to rl, not to this LinearLayout itself.
 */
package com.lornerex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornerex.R;
import com.dalritra.android.util.PxToDpUtils;

import java.util.List;
import java.util.Random;

public class TagLinearLayout extends LinearLayout {

	private Context mContext;
	private SetSearchListener mSearchListener;
	private RelativeLayout rl;

	public TagLinearLayout(Context context, View mPopView) {
		super(context);
		mContext=context;
		// mPopView must contain a RelativeLayout with id rl; otherwise rl is null and initData
		// fails on its first use.
		rl = (RelativeLayout) mPopView.findViewById(R.id.rl);
		
	}


	public SetSearchListener getmSearchListener() {
		return mSearchListener;
	}

	public void setmSearchListener(SetSearchListener mSearchListener) {
		this.mSearchListener = mSearchListener;
	}


	public void initData(final List<String> data) {
		// Mutates the caller's list, and List.remove(Object) drops only the first empty string, so
		// indexes refer to the list after removal. For example, ["", "a", "", "b"] becomes ["a",
		// "", "b"], and "b" is reported with index 2.
		data.remove("");
		// Clears any earlier scroll view so that repeated calls replace the tags rather than
		// stacking them.
		rl.removeAllViews();
		ScrollView sv = new ScrollView(mContext);
		int pa10 = PxToDpUtils.dip2px(mContext, 10);
		sv.setPadding(pa10, pa10, pa10, pa10);
		final FlowLayout ll = new FlowLayout(mContext);
		int pa5 = PxToDpUtils.dip2px(mContext, 6);
		int pa10_ = PxToDpUtils.dip2px(mContext, 10);
		ll.setHorizontalSpacing(pa5);
		ll.setVerticalSpacing(pa10_);
		for (int i = 0; i < data.size(); i++) {
			final TextView textView = new TextView(mContext);
			// The tag holds the list index. On a click, the text is read back from data by that
			// index, so the caller's list must not shrink afterwards.
			textView.setTag(i);
			textView.setText(data.get(i));
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			int pa5_ = PxToDpUtils.dip2px(mContext, 6);
			textView.setPadding(pa5_, pa5_, pa5_, pa5_);
			int r = new Random().nextInt(210) + 30;
			int g = new Random().nextInt(210) + 30;
			int b = new Random().nextInt(210) + 30;
			Color.rgb(r, g, b);
			textView.setBackgroundResource(R.drawable.blue_round_0);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are ignored while no listener is set.
					if (mSearchListener != null) {
						
						mSearchListener.onTagSet(
								data.get((Integer) textView.getTag()),
								(Integer)textView.getTag());
						
					}
				}
			});
			ll.addView(textView);
		}
		
		sv.addView(ll);
		rl.addView(sv);
	}
	
	public interface SetSearchListener {
		public void onTagSet(String content, int order);
	}
}
