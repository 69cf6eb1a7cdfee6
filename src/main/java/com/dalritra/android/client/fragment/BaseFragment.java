/*
 * Base fragment that gives subclasses the app object and its business manager, both read once in
 * onCreate from the host activity. Both getters return null until onCreate has run.
 */
package com.dalritra.android.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dalritra.android.business.BusinessManager;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.ui.ActivityDataWall;

public abstract class BaseFragment extends Fragment{
	private UltraMeApplication ultraMeApplication;
	private BusinessManager mBusinessManager;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be an ActivityDataWall; any other host throws
		// ClassCastException here.
		ultraMeApplication = ((ActivityDataWall)getActivity()).getUltraApp();
		mBusinessManager = ultraMeApplication.getBusinessManager();
	}
	
	public BusinessManager getManager(){
		return this.mBusinessManager;
	}
	
	public UltraMeApplication getUltraMeApplication(){
		return ultraMeApplication;
	}
}
