package com.dalritra.android.me.openapi.client;

public class MeOpenExctption extends Exception {
	/**
	 * Thrown for wrong state, wrong thread or missing appKey preconditions.
	 */
	public MeOpenExctption(String message) {
		super(message);
	}
}
