/*
 * Creates an empty .jpg for a camera to write into. It prefers the app's external pictures
 * directory and falls back to the cache directory when storage is not mounted or the directory
 * cannot be made.
 */
package com.eldero.android.widget.choose_image.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * description: 拍照用的临时文件
 */
public class FileUtils {

    /**
     * description: 在相册目录（不可用时在应用缓存目录）建一个空的jpg文件，供相机写入
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        String name = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // createTempFile inserts random digits between prefix and suffix, so two calls in the same
        // second still get distinct files.
        return File.createTempFile(name, ".jpg", dir);
    }
}
