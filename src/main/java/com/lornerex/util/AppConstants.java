/*
 * Holds the root folder "appStore/" on external storage and a first-loading flag.
 */
package com.lornerex.util;

import android.os.Environment;

public class AppConstants {
	private static final String NAME_STRING = "appStore";
	/**
	 * Computed once at class load; DownLoadManger appends the user phone and a file name to it.
	 */
	public static String SDCARDPATH = Environment
			.getExternalStorageDirectory().getPath() + "/" + NAME_STRING + "/";
	public static boolean isFirstloading = false;
	private boolean isFristAddDownLoadThreadManger = false;
}
