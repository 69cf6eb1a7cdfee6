/*
 * Shows the same kind of focusable, full-width popup as the grid version, but lays out the
 * CircleBean community names as tags in a FlowLayout inside a ScrollView. The constructor finds
 * the RelativeLayout rl, and initData builds one TextView per bean and appends the whole block to
 * rl. Tapping a tag closes the popup and passes the bean and its index to the listener, if one is
 * set.
 */
package com.dalritra.android.wfx.ui.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.operationrecordsheet.R;
import com.dalritra.android.util.PxToDpUtils;
import com.dalritra.android.wfx.domain.CircleBean;

import java.util.List;
import java.util.Random;

public class TagPopupWindow5 extends PopupWindow {

	private RelativeLayout rl;
	private Activity mContext;
	public TagPopupWindow5(Activity mContext,LinearLayout mPopView) {
		super(mPopView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		this.mContext = mContext;
		setBackgroundDrawable(new BitmapDrawable());
		
		initView(mPopView);
	}

	private void initView(LinearLayout mPopView) {
		rl = (RelativeLayout) mPopView.findViewById(R.id.rl);
		
	}
	private SetTagSetListener onTagSetTagSetListener;

	public SetTagSetListener getOnTagSetTagSetListener() {
		return onTagSetTagSetListener;
	}

	public void setOnTagSetTagSetListener(SetTagSetListener onTagSetTagSetListener) {
		this.onTagSetTagSetListener = onTagSetTagSetListener;
	}



	public interface SetTagSetListener {
		void onTagSet(CircleBean bean,int count);
	}

	public void initData(final List<CircleBean> data) {
		ScrollView scrollView=new ScrollView(mContext);
		// Sizes are given in dp and passed through PxToDpUtils.dip2px before being used as pixel
		// padding and spacing.
		int mScrollViewPadding=PxToDpUtils.dip2px(mContext, 10);
		scrollView.setPadding(mScrollViewPadding, mScrollViewPadding, mScrollViewPadding, mScrollViewPadding);
		
		FlowLayout flowLayout=new	FlowLayout(mContext);
		int HorizontalSpacing=PxToDpUtils.dip2px(mContext, 6);
		int VerticalSpacing=PxToDpUtils.dip2px(mContext, 10);
		flowLayout.setHorizontalSpacing(HorizontalSpacing);
		flowLayout.setVerticalSpacing(VerticalSpacing);
		

		for (int i = 0; i < data.size(); ++i) {
			final TextView textView = new TextView(mContext);
			// The loop index is stored as the view's tag. The click handler reads it back to
			// choose the bean and the count argument.
			textView.setTag(i);
			textView.setText(data.get(i).getCOMMUNITY_NAME());
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			int padding=PxToDpUtils.dip2px(mContext, 6);
			textView.setPadding(padding, padding, padding, padding);
			int red = new Random().nextInt(210) + 30;
			int green = new Random().nextInt(210) + 30;
			int blue = new Random().nextInt(210) + 30;
			int color = Color.rgb(red, green, blue);
			// Every tag gets the same blue_color background resource.
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.blue_color));
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismiss comes first and the listener is notified after, the same order as in
					// the grid version.
					TagPopupWindow5.this.dismiss();
					if (onTagSetTagSetListener!=null) {
						onTagSetTagSetListener.onTagSet(data.get((Integer) textView.getTag()),(Integer) textView.getTag());
					}
					
				}
			});
			flowLayout.addView(textView);
		}
		scrollView.addView(flowLayout);
		// rl is not cleared first, so each initData call stacks another ScrollView of tags under
		// the earlier ones.
		rl.addView(scrollView);
	}
}
