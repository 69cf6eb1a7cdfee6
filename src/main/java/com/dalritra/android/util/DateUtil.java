package com.dalritra.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /** 日期，如 2017-05-20，用作日志文件名 */
    public static final SimpleDateFormat NOW_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** 完整时间，消息的接收时间都以这个格式保存 */
    public static final SimpleDateFormat NOW_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /** 到分钟的时间，用于文件列表 */
    public static final SimpleDateFormat NOW_TIME2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private static final SimpleDateFormat HOUR_MINUTE = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static final SimpleDateFormat MONTH_DAY = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private static final SimpleDateFormat YEAR_MONTH_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * 当前时间按format格式化
     */
    public static String getDateString(SimpleDateFormat format) {
        return getDateString(new Date(), format);
    }

    public static String getDateString(Date date, SimpleDateFormat format) {
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * 按format解析时间字符串，解析不了时返回null
     */
    public static Date stringToDate(String time, SimpleDateFormat format) {
        if (StringUtils.isBlank(time)) {
            return null;
        }
        try {
            synchronized (format) {
                return format.parse(time);
            }
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒数字符串转成format格式的时间，不是数字时原样返回
     */
    public static String timeToDateString(String millis, SimpleDateFormat format) {
        try {
            return getDateString(new Date(Long.parseLong(millis.trim())), format);
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /**
     * 列表上显示的时间：按format解析time，今天显示“HH:mm”，昨天显示“昨天 HH:mm”，
     * 今年显示“MM-dd”，更早显示“yyyy-MM-dd”；解析不了时原样返回
     */
    public static String getImageDateStr(String time, SimpleDateFormat format) {
        Date date = stringToDate(time, format);
        if (date == null) {
            return time == null ? "" : time;
        }
        return getImageDateStr(date, "");
    }

    /**
     * 列表上显示的时间，date为null时返回defaultStr
     */
    public static String getImageDateStr(Date date, String defaultStr) {
        if (date == null) {
            return defaultStr;
        }
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return getDateString(date, HOUR_MINUTE);
            } else if (days == 1) {
                return "昨天 " + getDateString(date, HOUR_MINUTE);
            }
            return getDateString(date, MONTH_DAY);
        }
        return getDateString(date, YEAR_MONTH_DAY);
    }
}
