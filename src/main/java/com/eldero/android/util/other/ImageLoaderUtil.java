/*
 * Loads network images into ImageViews through the universal image loader, and clears its memory
 * and disk caches.
 */
package com.eldero.android.util.other;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * description: 网络图片加载，基于Application中初始化的universalimageloader
 */
public class ImageLoaderUtil {
    /**
     * One options object is shared by all loads, with caching in both memory and disk.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static void loadNetImage(String url, ImageView imageView) {
        // Requires the ImageLoader to be initialized with a configuration before the first call.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 清除内存及磁盘中的图片缓存
     */
    public static void clearImageCache() {
        // Clears both cache levels, so later loads fetch the images again.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}
