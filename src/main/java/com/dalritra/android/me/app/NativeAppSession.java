package com.dalritra.android.me.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Session that launches an installed app activity; it has no messages, so the message and state
 * operations do nothing.
 */
public class NativeAppSession extends AppSession{
	private String pkg;
	private String activity;
	private AppAction appAction;
	private Drawable icon;
	private Intent intent;
	
	public NativeAppSession(){
		
	}
	/**
	 * getAppKey is derived from pkg and activity, so both are assigned before the action is
	 * created from it.
	 */
	public NativeAppSession(String pkg, String activity) {
		this.pkg = pkg;
		this.activity = activity;
		appAction = AppAction.createByActivity(pkg, activity, getAppKey());
	}

	public final void setAction(String pkg, String activity) {
		this.pkg = pkg;
		this.activity = activity;
		appAction = AppAction.createByActivity(pkg, activity, getAppKey());
	}

	public final void setIcon(Drawable drawable) {
		this.icon = drawable;
	}

	@Override
	public void close() {

	}

	/**
	 * Session type code 4 marks a native app session.
	 */
	@Override
	public int getType() {
		return 4;
	}

	@Override
	public void cleanBackgroundMsgCount() {

	}

	@Override
	public void remove() {

	}

	@Override
	public void removeFromNative() {

	}

	@Override
	public void cleanMsg() {

	}

	/**
	 * Key is the package name joined directly to the activity name, e.g. pkg "a.b" and activity
	 * "Main" give "a.bMain".
	 */
	@Override
	public String getAppKey() {
		return pkg + activity;
	}

	@Override
	public AppAction getAppAction() {
		return appAction;
	}

	@Override
	public boolean hasHomeAction() {
		return appAction != null;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public String getAppType() {
		return "callapp";
	}

	@Override
	public void loadLastState() {

	}

	/**
	 * Always reported as non-empty so the session is never treated as empty.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public AppAction getWelcomeAction() {
		return null;
	}

	@Override
	public AppAction getServerAction() {
		return null;
	}
}
