package com.dalritra.android.wfx.util;

import java.util.UUID;

/** A new random id (32 hex digits), e.g. to name the files of one upload on the server. */
public class RandomIDUtil {
	public static String getId() {
		// The 36-character UUID text minus its four dashes leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
