/*
 * Turns a camera or gallery Uri into a File. A file Uri maps straight to its path. A content Uri
 * uses the media store's data column when it names an existing file, and otherwise its bytes are
 * streamed into a new file in the cache directory. The method returns null when that copy fails.
 */
package com.eldero.android.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * description: 文件工具
 */
public class FileUtil {

    /**
     * description: 把相机、相册返回的Uri换成文件：file:直接取路径；content:先查媒体库的路径，
     * 查不到时把内容复制到缓存目录
     */
    public static File changeTheUri2File(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // The file Uri's path is not checked for existence.
            return new File(uri.getPath());
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        return new File(path);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        String name = uri.getLastPathSegment();
        // The copy's name gets a millisecond prefix and keeps only the final name part of the
        // segment, so it always lands directly in the cache directory.
        File file = new File(activity.getCacheDir(), System.currentTimeMillis() + "_" + (name == null ? "file" : new File(name).getName()));
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // If openInputStream returns null, the read fails here with a RuntimeException, which
            // the catch turns into a null result.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
