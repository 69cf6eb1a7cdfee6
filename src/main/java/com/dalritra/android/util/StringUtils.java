/*
 * String helpers used across the app: blank and empty tests, a null-safe contains, Chinese and
 * digit matching, and reading a string resource through the application wrapper's context.
 */
package com.dalritra.android.util;

import android.content.Context;

import com.dalritra.android.me.UltraMeApplicationWapper;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * One character in the range U+4E00 to U+9FA5; find() in isContainChinese accepts a match
     * anywhere in the string.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    /**
     * With matches() the whole string must be ASCII digits, so "" and "-1" are false.
     */
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");

    /**
     * 取应用的字符串资源
     *
     * @param resId 字符串资源id
     */
    public static String getResString(int resId) {
        Context context = UltraMeApplicationWapper.getMcontext();
        return context.getResources().getString(resId);
    }

    /**
     * null、长度为0或只含空白字符时为true
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        // Whitespace is judged by Character.isWhitespace, so " \t" is blank but a string holding
        // only a no-break space is not.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * null或长度为0时为true
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * str中是否包含searchStr，任一为null时为false
     */
    public static boolean contains(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        return str.indexOf(searchStr) >= 0;
    }

    /**
     * 是否含有汉字
     */
    public static boolean isContainChinese(String str) {
        if (str == null) {
            return false;
        }
        return CHINESE.matcher(str).find();
    }

    /**
     * 是否全部是数字
     */
    public static boolean isNumber(String str) {
        if (str == null) {
            return false;
        }
        return NUMBER.matcher(str).matches();
    }
}
