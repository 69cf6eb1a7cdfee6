/*
 * Normalises date values from the server into one display pattern, trying numeric epoch timestamps
 * first and then each entry of PATTERNS in order.
 */
package me.dalritra.operationrecordsheet.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示格式的转换。
 */
public class DateUtils {

    private static final String SHOW_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** 服务器可能返回的日期格式 */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.S",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyyMMddHHmmss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd"
    };

    /**
     * 把服务器返回的时间转为 "yyyy-MM-dd HH:mm:ss" 显示：毫秒时间戳（13位）或秒时间戳（10位）、
     * 以及 PATTERNS 中的格式都能识别；空值原样返回，认不出的字符串也原样返回。
     */
    public static String getStringDate(String date) {
        if (TextUtils.isEmpty(date) || "null".equals(date)) {
            return date;
        }
        String value = date.trim();
        SimpleDateFormat show = new SimpleDateFormat(SHOW_PATTERN, Locale.CHINA);
        // A 10-digit value is read as seconds and multiplied by 1000, a 13-digit one as
        // milliseconds; other digit counts fall through to the patterns.
        if (value.matches("\\d{10}|\\d{13}")) {
            long time = Long.parseLong(value);
            if (value.length() == 10) {
                time *= 1000;
            }
            return show.format(new Date(time));
        }
        // The first pattern that parses wins, and parse need not consume the whole string, so
        // longer patterns must stay ahead of shorter ones such as yyyy-MM-dd.
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            try {
                Date d = format.parse(value);
                if (d != null) {
                    return show.format(d);
                }
            } catch (ParseException ignored) {
                // 换下一种格式
            }
        }
        return date;
    }
}
