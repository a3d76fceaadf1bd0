/*
 * Path-based file helpers built on getFileByPath, which returns null for a path that
 * StringUtils.isSpace rejects, so the other methods treat a missing path and a missing file alike.
 * copyFile streams bytes in 8 KB blocks and reports success as a boolean instead of throwing.
 */
package com.norlario.android.utilslibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Describe:文件工具类
 */
public class FileUtils {

    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件，路径为空白时为null
     */
    public static File getFileByPath(String filePath) {
        return StringUtils.isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return true: 存在 false: 不存在
     */
    public static boolean isFileExists(String filePath) {
        return isFileExists(getFileByPath(filePath));
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件
     * @return true: 存在 false: 不存在
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 获取文件长度
     *
     * @param file 文件
     * @return 文件长度（字节），文件不存在时为-1
     */
    public static long getFileLength(File file) {
        // -1 tells a missing file apart from an existing empty one, whose length is 0.
        return isFileExists(file) ? file.length() : -1;
    }

    /**
     * 复制文件，目标目录不存在时自动创建，已有的目标文件被覆盖
     *
     * @param srcFilePath  源文件路径
     * @param destFilePath 目标文件路径
     * @return true: 复制成功 false: 复制失败
     */
    public static boolean copyFile(String srcFilePath, String destFilePath) {
        File src = getFileByPath(srcFilePath);
        File dest = getFileByPath(destFilePath);
        // Fails early for a source that is not a regular file, such as a directory, and for a
        // destination equal to the source path, which would otherwise be truncated before it is
        // read.
        if (src == null || dest == null || !src.isFile() || src.equals(dest)) return false;
        File dir = dest.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            // Opening a FileOutputStream truncates an existing destination, which is how it gets
            // overwritten.
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of file, so every block, including a short last one, is
            // written with its real length.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
