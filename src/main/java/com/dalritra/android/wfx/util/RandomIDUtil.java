package com.dalritra.android.wfx.util;

import java.util.UUID;

/**
 * A fresh random id (32 hex digits).
 */
public class RandomIDUtil {

	public static String getId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
