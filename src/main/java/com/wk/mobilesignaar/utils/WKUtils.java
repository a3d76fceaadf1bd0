/*
 * Holds static helpers for formatting and parsing dates, making random hex codes and
 * Base64-encoding a whole file.
 */
package com.wk.mobilesignaar.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * description: 日期、编码等小工具
 */
public class WKUtils {

    /** 当前时间，只含数字：yyyyMMddHHmmss */
    public static String GetStringDateOnlyNumber() {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe, so it
        // cannot be shared between calls.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /** 随机的通用码（32位十六进制） */
    public static String GetUniversalCodeUtils() {
        // A random UUID minus its four hyphens leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 文件内容的Base64 */
    public static String encodeBase64File(String path) throws IOException {
        File file = new File(path);
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            // read may return fewer bytes than asked, so the loop keeps going until the buffer is
            // full. If the file ends early, the loop stops and the unread tail stays zero.
            while (off < buffer.length) {
                int n = in.read(buffer, off, buffer.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        // NO_WRAP leaves out line breaks, so the text is one unbroken string.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /** 日期转字符串：yyyy-MM-dd HH:mm:ss */
    public static String GetStringDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /** 字符串转日期：yyyy-MM-dd HH:mm:ss，或只有日期yyyy-MM-dd；格式不符时抛IllegalArgumentException */
    public static Date GetDateString(String date) {
        // Picks the pattern by trimmed length: a 10-character value such as yyyy-MM-dd uses the
        // date-only pattern, and a 19-character value with a time uses the full one. Null falls to
        // the full pattern.
        String pattern = date != null && date.trim().length() <= 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("日期格式错误: " + date, e);
        }
    }
}
