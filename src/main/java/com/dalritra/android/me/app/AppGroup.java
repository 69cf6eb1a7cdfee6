/*
 * Holds a named group, its value and its own vector of AppSession entries. The constructor and
 * setAppSessions copy the given sessions into the internal vector instead of keeping the caller's,
 * while getAppSessions returns that internal vector itself, so changes made through it affect the
 * group.
 */
package com.dalritra.android.me.app;

import java.util.Vector;

public class AppGroup {
	private String groupName;
	private String groupValue;
	private Vector<AppSession> appSessions = new Vector<AppSession>();
	
	public AppGroup() {
		super();
	}

	public AppGroup(String groupName, String groupValue,
			Vector<AppSession> appSessions) {
		super();
		this.groupName = groupName;
		this.groupValue = groupValue;
		this.appSessions.clear();
		// Vector.addAll throws NullPointerException for a null argument, so a null list fails
		// here; the same holds in setAppSessions.
		this.appSessions.addAll(appSessions);
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupValue() {
		return groupValue;
	}
	public void setGroupValue(String groupValue) {
		this.groupValue = groupValue;
	}
	public Vector<AppSession> getAppSessions() {
		return appSessions;
	}
	public void setAppSessions(Vector<AppSession> appSessions) {
		this.appSessions.clear();
		this.appSessions.addAll(appSessions);
	}
	
	public final static String GroupName = "groupName";
	public final static String GroupValue = "groupValue";
}
