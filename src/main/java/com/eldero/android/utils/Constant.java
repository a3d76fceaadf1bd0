/*
 * Holds the jssdk settings as mutable static fields. The endpoint fields stay null until initUrl
 * joins them onto JSSDK_HTTP_URL, so the base address must be assigned first, and initUrl must run
 * again whenever it changes.
 */
package com.eldero.android.utils;

import android.os.Environment;

/**
 * description: jssdk常量及接口地址
 */
public class Constant {
    //是否检测app合法性
    public static boolean APP_CHECK = true;
    //jssdk服务地址，初始化时传入
    public static String JSSDK_HTTP_URL = "";
    //检测app是否合法
    public static String JSSDK_CHECK_APP;
    //获取用户票据
    public static String JSSDK_GET_TICKET;
    //文件上传
    public static String JSSDK_FILEUP;
    //获取统计key和secret
    public static String JSSDK_get_keysecret;
    //页面使用、退出、报错统计
    public static String JSSDK_COUNT_USE;
    public static String JSSDK_COUNT_EXIT;
    public static String JSSDK_COUNT_ERROR;
    //上传前压缩图片的临时目录
    public static String JSSDK_UPLOADFOLDER = Environment.getExternalStorageDirectory() + "/jssdk/upload/";
    //拍照与相册合为一项的机型
    public static String[] DIFFERENTVERSION = {};

    /**
     * description: 根据JSSDK_HTTP_URL生成各接口地址
     */
    public static void initUrl() {
        // Plain concatenation adds no separator, so JSSDK_HTTP_URL must end with a slash for these
        // paths to land under it.
        JSSDK_CHECK_APP = JSSDK_HTTP_URL + "interfaces/checkapp.do";
        JSSDK_GET_TICKET = JSSDK_HTTP_URL + "interfaces/getticket.do";
        JSSDK_FILEUP = JSSDK_HTTP_URL + "interfaces/fileupload.do";
        JSSDK_get_keysecret = JSSDK_HTTP_URL + "interfaces/getkeysecret.do";
        JSSDK_COUNT_USE = JSSDK_HTTP_URL + "interfaces/countuse.do";
        JSSDK_COUNT_EXIT = JSSDK_HTTP_URL + "interfaces/countexit.do";
        JSSDK_COUNT_ERROR = JSSDK_HTTP_URL + "interfaces/counterror.do";
    }
}
