package com.dalritra.android.client.util;

import java.text.DecimalFormat;

/**
 * A file size in bytes as text: B, K, M or G.
 */
public class FileSizeForwardUtil {

	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "M";
		}
		return df.format(size / 1073741824.0) + "G";
	}
}
