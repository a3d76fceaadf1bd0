/*
 * Works out a power-of-two BitmapFactory inSampleSize from the decoded bounds in options, a
 * minimum side and a pixel budget.
 */
package com.wk.mobilesignaar.utils;

import android.graphics.BitmapFactory;

/**
 * description: 图片解码时的采样率
 */
public class BitmapManager {

    /**
     * 按最短边minSideLength与最大像素数maxNumOfPixels（-1为不限）求inSampleSize，取不小于所需值的2的幂
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The pixel budget gives the lowest factor. For a 4000x3000 image and a budget of
        // 1,000,000, sqrt(12) is about 3.46, so lower is 4; with minSideLength -1, size is 4 and
        // sample stays 4.
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int size = upper < lower ? lower : (maxNumOfPixels == -1 && minSideLength == -1 ? 1 : (minSideLength == -1 ? lower : upper));
        int sample = 1;
        // Doubles up to the first power of two not below size. With minSideLength 500 on
        // 4000x3000, upper is min(8, 6) = 6, so the result is 8.
        while (sample < size) {
            sample <<= 1;
        }
        return sample;
    }
}
