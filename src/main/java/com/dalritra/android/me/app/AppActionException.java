/*
 * Checked exception that plugins throw from exec, wrapping a message, a cause or both.
 */
package com.dalritra.android.me.app;

public class AppActionException extends Exception {

	public AppActionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AppActionException(String detailMessage) {
		super(detailMessage);
	}

	public AppActionException(Throwable throwable) {
		super(throwable);
	}

}
