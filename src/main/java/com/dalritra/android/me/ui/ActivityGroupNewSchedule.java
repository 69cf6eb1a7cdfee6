/*
 * Hosts one of two child activities, a meeting form (ActivityNewMeeting) or a mission form
 * (ActivityNewMisssion), inside a FrameLayout, picked by a slip switch: off means meeting, on
 * means mission. initView reads the start month, start day, remark and toMission extras, shows the
 * meeting child first, and then moves to the mission child if toMission is set or the calendar
 * manager has no add-meeting value. The title-bar add button calls whichever of the two registered
 * listeners matches the switch state, and child forms register those listeners through the public
 * setters. dismissAddBtn and showAddBtn fade the button, and its visibility only changes when the
 * fade ends.
 */
package com.dalritra.android.me.ui;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dalritra.android.me.base.BaseActivityGroup;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.ScheduleSlipSwitch;

/**
 * 日程设置界面
 */
public class ActivityGroupNewSchedule extends BaseActivityGroup {

	/**
	 * Its state picks the child shown (false is meeting, true is mission) and also decides which
	 * listener the add button calls.
	 */
	private ScheduleSlipSwitch slipswitch_MSL;
	
	//新日程/会议添加事件监听器
	private NewScheduleAddListener onNewScheduleAddListener;
	/**
	 * Called by the add button only while the switch is on; if it is null, a click in mission mode
	 * does nothing.
	 */
	private NewMissionAddListener onNewMissionAddListener;
	
	private ImageButton add_btn;
	
	/**
	 * Both are loaded in initAnimation, which runs after initView, so dismissAddBtn and showAddBtn
	 * should not be used before proformCreate has finished.
	 */
	private Animation alpha_in,alpha_out;
	private FrameLayout container;
	
	
	
	/**
	 * Never null once initView has run: a missing extra becomes "", and that value goes into every
	 * child intent.
	 */
	private String remark;


	@Override
	public void proformCreate(Bundle savedInstanceState) {
		super.proformCreate(savedInstanceState);
		setContentView(R.layout.activity_new_schedule);
		initView();
		// Runs after initView because the animation listeners act on add_btn, which initView
		// assigns.
		initAnimation();
	}



	private void initAnimation() {
		alpha_out = AnimationUtils.loadAnimation(ActivityGroupNewSchedule.this, com.lornerex.R.anim.alpha_out);
		alpha_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding waits for the fade-out to end so the fade stays visible; until then the
				// button can still be clicked.
				add_btn.setVisibility(View.INVISIBLE);
			}
		});
		alpha_in = AnimationUtils.loadAnimation(ActivityGroupNewSchedule.this, com.lornerex.R.anim.alpha_in);
		alpha_in.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				add_btn.setVisibility(View.VISIBLE);
			}
		});
	}



	private void initView(){
		container = (FrameLayout) findViewById(R.id.frame);
		final String defaultStartMonth = getIntent().getStringExtra("defaultStartMonth");
		final String defaultStartDay = getIntent().getStringExtra("defaultStartDay");
		boolean toMission = getIntent().getBooleanExtra("toMission", false);
		remark = getIntent().getStringExtra("remark");
		// Turns a missing remark into an empty string, so children always get a non-null remark
		// extra.
		remark = remark==null ? "" : remark;
		RelativeLayout schedule_switch_rl = (RelativeLayout)findViewById(R.id.schedule_switch_rl);
		slipswitch_MSL = (ScheduleSlipSwitch)findViewById(R.id.slipswitch);
		// Starts in the off position so the state matches the meeting child shown by default.
		slipswitch_MSL.setSwitchState(false);
		slipswitch_MSL.setOnSwitchListener(new ScheduleSlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				LocalActivityManager manager = getLocalActivityManager();
				// Clearing the container first keeps exactly one child's decor view on screen; the
				// LocalActivityManager keeps each child under its id, "meeting" or "mission".
				container.removeAllViews();
				Window subActivity;
				final Intent intent;
				if(!isSwitchOn){
					intent =  new Intent(ActivityGroupNewSchedule.this, ActivityNewMeeting.class);
					intent.putExtra("defaultStartMonth",defaultStartMonth);
					intent.putExtra("defaultStartDay",defaultStartDay);
					intent.putExtra("remark", remark);
					subActivity = manager.startActivity("meeting", intent);
				}else{
					intent = new Intent(ActivityGroupNewSchedule.this, ActivityNewMisssion.class);
					intent.putExtra("defaultStartMonth",defaultStartMonth);
					intent.putExtra("defaultStartDay",defaultStartDay);
					intent.putExtra("remark", remark);
					subActivity = manager.startActivity("mission", intent);
				}
				container.addView(subActivity.getDecorView());
			}
		});
		
		
		// The meeting child is always started as the default view; the branches below may replace
		// it with the mission child.
		Intent intent_t =  new Intent(ActivityGroupNewSchedule.this, ActivityNewMeeting.class);
		intent_t.putExtra("defaultStartMonth",defaultStartMonth);
		intent_t.putExtra("defaultStartDay",defaultStartDay);
		intent_t.putExtra("remark", remark);
		Window subActivity_t = getLocalActivityManager().startActivity("meeting", intent_t);
		container.addView(subActivity_t.getDecorView());
		
		if(toMission){
			slipswitch_MSL.setSwitchState(true);
			switchToMission(defaultStartMonth, defaultStartDay);
		}
		
		
		// A null or empty getAddMeeting value forces mission mode and hides the switch row, so the
		// user cannot get back to the meeting form.
		if(this.getUltraApp().getCalendarManager().getAddMeeting()==null || this.getUltraApp().getCalendarManager().getAddMeeting().equals("")){
			slipswitch_MSL.setSwitchState(true);
			schedule_switch_rl.setVisibility(View.GONE);
			switchToMission(defaultStartMonth, defaultStartDay);
		}else{
			schedule_switch_rl.setVisibility(View.VISIBLE);
		}
		
		add_btn = (ImageButton)findViewById(R.id.titleBar_ok);
		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Example: switch off with only the mission listener set, so neither branch
				// matches and nothing happens.
				if(!slipswitch_MSL.getSwitchState() && onNewScheduleAddListener!=null){
					onNewScheduleAddListener.onNewScheduleAdded();
				}else if(slipswitch_MSL.getSwitchState() && onNewMissionAddListener!=null){
					onNewMissionAddListener.onNewMissionAdded();
				}
			}
		});
	}



	/**
	 * Does the same as the on branch of onSwitched; callers set the switch state themselves before
	 * calling it.
	 */
	private void switchToMission(String defaultStartMonth,
			final String defaultStartDay) {
		container.removeAllViews();
		Intent intent_t = new Intent(ActivityGroupNewSchedule.this, ActivityNewMisssion.class);
		intent_t.putExtra("defaultStartMonth",defaultStartMonth);
		intent_t.putExtra("defaultStartDay",defaultStartDay);
		intent_t.putExtra("remark", remark);
		Window subActivity_t = getLocalActivityManager().startActivity("mission", intent_t);
		container.addView(subActivity_t.getDecorView());
	}


	public NewScheduleAddListener getOnNewScheduleAddListener() {
		return onNewScheduleAddListener;
	}

	public void setOnNewScheduleAddListener(
			NewScheduleAddListener onNewScheduleAddListener) {
		this.onNewScheduleAddListener = onNewScheduleAddListener;
	}

	public interface NewScheduleAddListener{
		void onNewScheduleAdded();
	}

	public NewMissionAddListener getOnNewMissionAddListener() {
		return onNewMissionAddListener;
	}

	public void setOnNewMissionAddListener(
			NewMissionAddListener onNewMissionAddListener) {
		this.onNewMissionAddListener = onNewMissionAddListener;
	}


	public interface NewMissionAddListener{
		void onNewMissionAdded();
	}
	
	/**
	 * 隐藏新建按钮
	 */
	public void dismissAddBtn(){
		add_btn.startAnimation(alpha_out);
	}
	
	/**
	 * 显示新建按钮
	 */
	public void showAddBtn(){
		add_btn.startAnimation(alpha_in);
	}

	@Override
	public void onCaBootTokenAfterTime() {
		
	}

	
	

}
