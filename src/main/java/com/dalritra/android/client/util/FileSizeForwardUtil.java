package com.dalritra.android.client.util;

import java.text.DecimalFormat;

/** File sizes as people read them: 512B, 1.50KB, 2.00MB, 1.00GB. */
public class FileSizeForwardUtil {
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Negative sizes fall here too and come out as "-5B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
