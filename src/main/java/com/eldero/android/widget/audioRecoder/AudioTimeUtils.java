/*
 * Builds millisecond timestamp strings for file names from one synchronized static counter, so no
 * two calls in the process get the same value.
 */
package com.eldero.android.widget.audioRecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * description: 录音、图片等文件命名用的时间戳
 */
public class AudioTimeUtils {
    private static long last;

    /**
     * description: 当前时间yyyyMMddHHmmssSSS，同一毫秒内再次调用时顺延一毫秒，保证文件名不重复
     */
    public static synchronized String getTimestamp() {
        // Two calls within millisecond 1000 yield 1000 and then 1001; a clock set backwards also
        // keeps counting up from last.
        long now = Math.max(System.currentTimeMillis(), last + 1);
        last = now;
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(now));
    }
}
