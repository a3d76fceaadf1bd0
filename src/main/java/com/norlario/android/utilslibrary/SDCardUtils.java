/*
 * Resolves an app-private directory for a given type, preferring external files storage and
 * falling back to the internal cache, and creates it if it is missing. getCachePath returns that
 * directory's absolute path.
 */
package com.norlario.android.utilslibrary;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Describe:SD卡缓存目录工具类
 */
public class SDCardUtils {

    private SDCardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取应用的缓存目录：SD卡可用时为外部存储中该类型的应用目录，否则为内部缓存目录下的该类型目录；不存在时创建
     *
     * @param type 目录类型，如Environment.DIRECTORY_PICTURES
     * @return 缓存目录
     */
    public static File getCacheDirectory(String type) {
        Context context = UtilsInit.getContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(type);
        }
        // getExternalFilesDir can return null even when storage is mounted, so this fallback
        // covers both unmounted storage and a failed external lookup.
        if (dir == null) {
            dir = new File(context.getCacheDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取应用的缓存目录路径
     *
     * @param type 目录类型，如Environment.DIRECTORY_PICTURES
     * @return 缓存目录的绝对路径
     */
    public static String getCachePath(String type) {
        return getCacheDirectory(type).getAbsolutePath();
    }
}
