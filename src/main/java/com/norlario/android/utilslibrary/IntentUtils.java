/*
 * Builds a camera-capture intent whose EXTRA_OUTPUT is a file Uri for the given file, so the
 * camera app writes the full picture there instead of returning only a thumbnail.
 */
package com.norlario.android.utilslibrary;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Describe:意图相关工具类
 */
public class IntentUtils {

    private IntentUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取拍照的意图，照片写入指定文件
     *
     * @param outFile 照片保存的文件
     * @return 拍照意图
     */
    public static Intent getCameraIntent(File outFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        return intent;
    }
}
