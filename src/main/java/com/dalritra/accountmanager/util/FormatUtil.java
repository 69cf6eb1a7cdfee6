package com.dalritra.accountmanager.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验。
 */
public class FormatUtil {

    /**
     * 本地部分：字母、数字及 . _ % + -，不能以点开头或结尾、不能有连续的点；
     * 域名部分：以点分隔的若干段（字母、数字、-，段首尾不能是 -），最后一段是至少两个字母的顶级域名。
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*"
                    + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    /**
     * 判断是否是合法的邮箱地址，首尾空白不算在内，例如 "a.b@example.com" 合法，"a@b"、"a@@b.com" 不合法。
     * context 为调用方所在页面，校验本身不依赖它。
     */
    public static boolean isEmail(Context context, String email) {
        // Null and empty are rejected before trimming. A string of only spaces trims to empty and
        // then fails the pattern.
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return EMAIL.matcher(email.trim()).matches();
    }
}
