/*
 * Returns the default Locale's language code, such as en, read afresh on each call.
 */
package com.lornerex.util;

import java.util.Locale;

public class LanguageTypeUtil {

	/**
	 * 
	 * @return language type
	 */
	public static String getLanguageType(){
			 Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		return language;
	}

}
