/*
 * Decodes an image file shrunk by a power-of-two sample size, and writes a Bitmap to a file after
 * creating any missing parent directories.
 */
package com.norlario.android.utilslibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Describe:图片工具类
 */
public class BitmapUtils {

    private BitmapUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 按最大宽高采样读取图片文件
     *
     * @param filePath  文件路径
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return bitmap，无法解码时为null
     */
    public static Bitmap getBitmap(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass that fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // The size doubles only while the halved image still meets both limits, so a large source
        // is never decoded below them: 4000x3000 with limits 1000x1000 stops at 2, decoding about
        // 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 保存图片，目录不存在时自动创建
     *
     * @param src      源图片
     * @param filePath 要保存到的文件路径
     * @param format   格式
     * @return true: 成功 false: 失败
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (src == null || StringUtils.isSpace(filePath)) return false;
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // Quality 100 is the highest setting, and PNG ignores it; the result is whatever
            // compress reports.
            return src.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
