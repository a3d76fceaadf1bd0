package com.eldero.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldero.android.hssmzx.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "1.2.3";
  public static final String HTTP_URL = "http://portal.example/jmportal/";
  public static final String HTTP_URL_CA = "http://203.0.113.10:8080/zjj/demo/";
  public static final String HTTP_URL_JIS = "http://portal.example/hsjis/";
    public static final String HTTP_URL_HS = "http://portal.example/hszwjk/";
  public static final String SITEID = "1";
}
