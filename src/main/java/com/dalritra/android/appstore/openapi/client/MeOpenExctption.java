/*
 * Checked exception that MeOpenApi throws when its connection state forbids a call.
 */
package com.dalritra.android.appstore.openapi.client;

public class MeOpenExctption extends Exception{

	public MeOpenExctption(String detailMessage) {
		super(detailMessage);
	}

}
