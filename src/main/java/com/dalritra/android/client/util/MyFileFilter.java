package com.dalritra.android.client.util;

import java.io.File;
import java.io.FileFilter;

/** The files and folders a file picker lists: all but hidden ones. */
public class MyFileFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return !file.isHidden() && !file.getName().startsWith(".");
	}
}
