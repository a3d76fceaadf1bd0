/*
 * Reads a whole file into memory and returns its bytes as Android Base64 text.
 */
package com.pelverix.pdf.reader.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

public class BaseUtils {

    /**
     * 将文件内容编码为 Base64 字符串
     * @param filePath 要编码的文件
     * @return Base64 字符串
     */
    public static String encodeBase64File(String filePath) throws Exception{
        File file = new File(filePath);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // Base64.DEFAULT breaks the output into lines, so longer files give multi-line text.
        return Base64.encodeToString(buffer, Base64.DEFAULT);

    }


}
