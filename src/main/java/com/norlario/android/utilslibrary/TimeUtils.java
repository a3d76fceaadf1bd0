/*
 * Formats a millisecond timestamp as a year-month-day string in the default time zone, creating a
 * new SimpleDateFormat on each call so no formatter instance is shared between threads.
 */
package com.norlario.android.utilslibrary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Describe:时间工具类
 */
public class TimeUtils {

    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 将毫秒时间戳格式化为日期，格式为yyyy-MM-dd
     *
     * @param millis 毫秒时间戳
     * @return 日期字符串，如"2018-05-20"
     */
    public static String formatDate2(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
