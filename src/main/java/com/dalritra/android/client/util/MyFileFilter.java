package com.dalritra.android.client.util;

import java.io.File;
import java.io.FileFilter;

/**
 * The files a folder listing shows: folders and files that are not hidden.
 */
public class MyFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		return !file.isHidden() && !file.getName().startsWith(".");
	}
}
