/*
 * Contract for action handlers: filter says whether a plugin handles an action, and exec performs
 * it, optionally returning an Intent.
 */
package com.dalritra.android.me.app;

import android.content.Intent;

import com.dalritra.android.me.app.AppActionController.AppActionListener;

public interface AppActionPlugin {
	
	public  Intent exec(AppAction action, AppActionListener alistener) throws AppActionException;
	public  boolean filter(AppAction action);

}
