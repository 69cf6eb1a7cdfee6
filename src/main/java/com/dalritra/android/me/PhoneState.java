/*
 * Tracks the current call's direction and its idle, ringing or off-hook state from telephony
 * events, and notifies registered listeners after each change. Outside code feeds it through
 * onAction for the outgoing-call broadcast and onState for telephony state codes. The outgoing
 * broadcast must arrive before the first non-idle state, or the call is taken as incoming.
 * Listeners read the result back through getPhoneDir and getPhoneState.
 */
package com.dalritra.android.me;

import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public  class PhoneState {
	public enum PHONE_DIR 
	{
		PD_UNKNOWN,
		PD_OUTGOING,
		PD_INCOMING,
	}
	
	public enum PHONE_STATE 
	{
		PS_IDLE,
		PS_RINGING,
		PS_OFFHOOK,
	}
	
	public interface PhoneListener
	{
		public void onPhoneStateChanged();
	}
	
	PHONE_DIR mDir = PHONE_DIR.PD_UNKNOWN;
	
	PHONE_STATE mState = PHONE_STATE.PS_IDLE;
	
	ArrayList<PhoneListener> mListeners = new ArrayList<PhoneListener>();
	
	public PHONE_DIR getPhoneDir()
	{
		return mDir;
	}
	
	public PHONE_STATE getPhoneState()
	{
		return mState;
	} 
	
	/**
	 * Listeners are compared by reference, so adding the same object twice keeps one entry.
	 */
	public void 	addListener(PhoneListener l)
	{
		int nSize = mListeners.size();
		for (int i = 0; i< nSize;i++)
		{
			PhoneListener is = mListeners.get(i);
			if (is == l)
			{
				return;
			}
		}
		mListeners.add(l);
		
	}
	
	public void 	removeListener(PhoneListener l)
	{
		int nSize = mListeners.size();
		for (int i = 0; i< nSize;i++)
		{
			PhoneListener is = mListeners.get(i);
			if (is == l)
			{
				mListeners.remove(i);
				return;				
			}
		}
	}
	
	public void onStateChange() 
	{ 
		// The size is reread on every pass, so a listener added during notification is also called
		// in that same pass.
		for (int i = 0; i< mListeners.size();i++)
		{
			mListeners.get(i).onPhoneStateChanged();
		}
	}
	
	public void onAction(String action) 
	{
		if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
		{
			mDir = PHONE_DIR.PD_OUTGOING;
			onStateChange();
			System.out.println("**** 拨出");
		}
	}
	
	public void onState(int state, String phoneNumber) 
	{
		// Idle ends the call: direction goes back to unknown, so the next ringing or off-hook
		// without an earlier outgoing broadcast counts as incoming. Example: the outgoing action
		// sets PD_OUTGOING, then OFFHOOK keeps that direction and sets PS_OFFHOOK, and IDLE resets
		// both.
		if ( state == TelephonyManager.CALL_STATE_IDLE)
		{
			//通话完毕
			mDir = PHONE_DIR.PD_UNKNOWN;
			mState = PHONE_STATE.PS_IDLE;
			System.out.println("**** 挂断");
		}
		else
		{
			
			if ( mDir == PHONE_DIR.PD_UNKNOWN)
			{
				//来电	
				mDir = PHONE_DIR.PD_INCOMING;
				System.out.println("**** 呼入");
			}

			if ( state == TelephonyManager.CALL_STATE_OFFHOOK)
			{
				//接听
				mState = PHONE_STATE.PS_OFFHOOK;
				System.out.println("**** 接听");
			}
			else
			if ( state == TelephonyManager.CALL_STATE_RINGING)
			{
				//响铃
				mState = PHONE_STATE.PS_RINGING;
				System.out.println("**** 响铃:来电号码" + phoneNumber);
			}
			
		}		
		onStateChange();
	}
}
