/*
 * Checked exception with only a message, thrown by the client2 helper.
 */
package com.dalritra.android.me.openapi.client2;

public class MeOpenExctption extends Exception {
	public MeOpenExctption(String message) {
		super(message);
	}
}
