/*
 * Writes decoded Base64 data to a named file in the app cache directory.
 */
package com.eldero.android.util;

import com.norlario.android.utilslibrary.UtilsInit;

import java.io.File;
import java.io.FileOutputStream;

/**
 * description: 文件工具
 */
public class FileUtil {

    /**
     * Base64内容写入应用缓存目录下的fileName，失败返回null
     */
    public static File base64ToFile(String base64, String fileName) {
        // An existing file with the same name is overwritten.
        File file = new File(UtilsInit.getContext().getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64Utils.decryptBASE64(base64));
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
