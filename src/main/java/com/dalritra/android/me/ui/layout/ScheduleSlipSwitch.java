package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.dalritra.android.widget.SlipSwitch;

/**
 * The two-way switch of the schedule and app-centre title bars (off: the first screen, on: the
 * second).
 */
public class ScheduleSlipSwitch extends SlipSwitch {

	public ScheduleSlipSwitch(Context context) {
		super(context);
	}

	public ScheduleSlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwitchState(boolean on) {
		setSwitchOn(on);
	}

	public boolean getSwitchState() {
		return isSwitchOn();
	}
}
