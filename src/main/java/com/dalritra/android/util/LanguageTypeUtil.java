/*
 * Returns the language code of the JVM default locale, for example "en".
 */
package com.dalritra.android.util;

import java.util.Locale;

public class LanguageTypeUtil {
	/**
	 * 获取语言类型
	 */
	public static String getLanguageType() {
		return Locale.getDefault().getLanguage();
	}
}
