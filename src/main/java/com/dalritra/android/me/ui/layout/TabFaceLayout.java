/*
 * Builds one tab view from a TabFaceModel and keeps its notice badge in step with the model's
 * count. Ordering is taken from the model's own compareTo.
 */
package com.dalritra.android.me.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalritra.android.me.TabFaceModel;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityMain2;

public class TabFaceLayout implements Comparable<TabFaceLayout>{
	private View container;
	private RadioButton radioButton;
	private TextView newnotice;
	private TabFaceModel model;
	private ActivityMain2 activity;

	public TabFaceLayout(TabFaceModel model, ViewGroup root, ActivityMain2 activity, int layoutId){
		this.model = model;
		this.activity = activity;
		// attachToRoot is false, so root only supplies layout parameters; the caller must add
		// getContainer() itself.
		container = LayoutInflater.from(activity).inflate(layoutId, root, false);
		radioButton = (RadioButton) container.findViewById(R.id.radio_button);
		radioButton.setCompoundDrawablesWithIntrinsicBounds(null, model.getIcon(), null, null);
		radioButton.setText(model.getLabel());
		// Replaces the inflated id with the model's, so later lookups must use
		// model.getLayoutId().
		radioButton.setId(model.getLayoutId());
		
		newnotice = (TextView)container.findViewById(R.id.newnotice);
		newnotice.setVisibility(View.GONE);
	}

	public void setNoticeCount(int count) {
		model.setNoticeCount(count);
		checkNotice();
	}

	private void checkNotice(){
		// A count of -2 shows the badge with its text unchanged. Otherwise 150 shows "99+", 5
		// shows "5", and 0 or any other negative value hides the badge.
		if (model.getNoticeCount() == -2) {
			newnotice.setVisibility(View.VISIBLE);
		}
		else if (model.getNoticeCount() > 99) {
			newnotice.setVisibility(View.VISIBLE);
			newnotice.setText("99+");
		} else if (model.getNoticeCount()>0 && model.getNoticeCount()<=99) {
			newnotice.setVisibility(View.VISIBLE);
			newnotice.setText(""+model.getNoticeCount());
		}else{
			newnotice.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does the same as setNoticeCount: it stores the count in the model and refreshes the badge.
	 */
	public void changeNoticeCount(int count){
		model.setNoticeCount(count);
		checkNotice();
	}
	
	public View getContainer(){
		return container;
	}

	@Override
	public int compareTo(TabFaceLayout another) {
		return this.model.compareTo(another.getModel());
	}

	public TabFaceModel getModel(){
		return this.model;
	}
	
}
