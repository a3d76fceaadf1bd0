/*
 * Holds app-wide constants: the home activity's class name, page sizes for lists and banners, the
 * banner interval and article style values. BANNER_INTERVAL equals AutoScrollViewPager's default
 * interval of 4000 ms.
 */
package com.eldero.android.config;

/**
 * description: 全局配置常量
 * 列表条数、轮播图参数、首页Activity、文章页样式
 */
public class BaseConfig {
    /** 首页Activity的完整类名，外部（推送）打开的页面返回时启动 */
    public static final String HOME_PACKAGE_URL = "com.eldero.android.base.indexFrame.activity.HBIndexFrameActivity";

    /** 信息列表每页条数 */
    public static final int LIST_COUNT = 10;
    /** 轮播图条数 */
    public static final int BANNER_COUNT = 5;
    /** 轮播图切换间隔（毫秒） */
    public static final int BANNER_INTERVAL = 4000;

    /** 文章页样式 */
    public static final String GOL_TEXT_LINEHEIGHT = "1.8";
    /**
     * Style sizes are strings with the unit included, so they are used as written rather than
     * computed.
     */
    public static final String GOL_ARTICAL_PADDINGSIZE = "15px";
    public static final String GOL_ARTICAL_TITLE_FONTSIZE = "20px";
    public static final String GOL_ARTICAL_DATE_FONTSIZE = "13px";
    public static final String GOL_ARTICALTEXT_M_FONTSIZE = "17px";
    /** 样式一标题左侧色条 */
    public static final String COLOR_ONE = "#1E88E5";
    /** 样式二顶部色条及来源标签 */
    public static final String COLOR_TWO = "#E53935";
    /** 样式三标题区背景，随机取一 */
    public static final String[] COLOR_THREE = {"#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#00897B"};
}
