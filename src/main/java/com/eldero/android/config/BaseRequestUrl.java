/*
 * Builds request URLs for three back ends: content calls start from CMS, user-centre calls from
 * JIS and real-name calls from HS. Each base is a BuildConfig host followed by "interfaces/". Most
 * content URLs carry the siteid pair, and string arguments go through enc, which URL-encodes them
 * as UTF-8 and turns null into an empty value. The params argument of getUserUrl and getLogoutUrl,
 * the method name and the int arguments are appended unencoded. The single instance holds no
 * mutable state.
 */
package com.eldero.android.config;

import com.eldero.android.BuildConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * description: 服务器接口地址
 * 内容管理平台：BuildConfig.HTTP_URL；用户中心：BuildConfig.HTTP_URL_JIS；实名认证：BuildConfig.HTTP_URL_HS
 */
public class BaseRequestUrl {
    private static final BaseRequestUrl instance = new BaseRequestUrl();
    private static final String CMS = BuildConfig.HTTP_URL + "interfaces/";
    private static final String JIS = BuildConfig.HTTP_URL_JIS + "interfaces/";
    private static final String HS = BuildConfig.HTTP_URL_HS + "interfaces/";
    /**
     * This is a bare siteid=… pair with no separator, so each caller writes the "?" before it.
     */
    private static final String SITE = "siteid=" + BuildConfig.SITEID;

    public static BaseRequestUrl getInstance() {
        return instance;
    }

    /**
     * 启动页
     */
    public String getSplashUrl(String flag) {
        return CMS + "splash.do?" + SITE + "&flag=" + enc(flag);
    }

    /**
     * 首页频道
     */
    public String getChannleUrl() {
        return CMS + "channels.do?" + SITE;
    }

    /**
     * 栏目下的子栏目
     */
    public String getCardColUrl(String cateid, String flag, String page, String count) {
        // Every argument is encoded: cateid "a b" becomes "a+b" and flag "x&y" becomes "x%26y", so
        // no value can split the query.
        return CMS + "cates.do?" + SITE + "&cateid=" + enc(cateid) + "&flag=" + enc(flag) + "&page=" + enc(page) + "&count=" + enc(count);
    }

    /**
     * 频道下的全部栏目
     */
    public String getAllcolUrl(String channelid, String flag) {
        return CMS + "allcates.do?" + SITE + "&channelid=" + enc(channelid) + "&flag=" + enc(flag);
    }

    /**
     * 栏目信息列表，加载更多时带上最后一条的topid、orderid、time作为游标
     */
    public String getUrlInfo(String resourceid, String ztid, String tagid, String listtype, String topid, String orderid, String time,
                             String flag, int page, int count) {
        // page and count are ints appended as they are, and a null cursor such as topid yields
        // "&topid=" with nothing after it.
        return CMS + "infolist.do?" + SITE + "&resourceid=" + enc(resourceid) + "&ztid=" + enc(ztid) + "&tagid=" + enc(tagid)
                + "&listtype=" + enc(listtype) + "&topid=" + enc(topid) + "&orderid=" + enc(orderid) + "&time=" + enc(time)
                + "&flag=" + enc(flag) + "&page=" + page + "&count=" + count;
    }

    /**
     * 单条信息
     */
    public String getInfoDetailUrl(String resourceid, String infoid) {
        return CMS + "infodetail.do?" + SITE + "&resourceid=" + enc(resourceid) + "&infoid=" + enc(infoid);
    }

    /**
     * 信息正文
     */
    public String getUrlContent(String infoid, String resourceid) {
        return CMS + "infocontent.do?" + SITE + "&infoid=" + enc(infoid) + "&resourceid=" + enc(resourceid);
    }

    /**
     * 图片信息
     */
    public String getUrlKuContent(String infoid, String resourceid) {
        return CMS + "picinfo.do?" + SITE + "&infoid=" + enc(infoid) + "&resourceid=" + enc(resourceid);
    }

    /**
     * 我的消息，mode 1刷新 2加载更多
     */
    public String getMessageUrl(String time, String flag, int mode) {
        return CMS + "message.do?" + SITE + "&time=" + enc(time) + "&flag=" + enc(flag) + "&mode=" + mode;
    }

    /**
     * 用户中心接口，params为已编码的json
     */
    public String getUserUrl(String method, String params) {
        // params is placed after "params=" without encoding, so the caller must pass it already
        // encoded.
        return JIS + method + ".do?params=" + params;
    }

    /**
     * 用户中心接口，params放在POST请求体中
     */
    public String getUserPostUrl(String method) {
        return JIS + method + ".do";
    }

    /**
     * 注销账户，params为已编码的json
     */
    public String getLogoutUrl(String params) {
        return JIS + "logoutUser.do?params=" + params;
    }

    /**
     * 快速实名认证
     */
    public String getquickUrl(String name, String idcard) {
        return JIS + "quickRealName.do?name=" + enc(name) + "&idcard=" + enc(idcard);
    }

    /**
     * 扫码确认
     */
    public String getHTUrl(String code) {
        return JIS + "pcConfirm.do?code=" + enc(code);
    }

    /**
     * 实名认证信息
     */
    public String getSRUrl() {
        return HS + "srrz.do";
    }

    /**
     * 实名认证照片
     */
    public String getSRPicUrl() {
        return HS + "srrzpic.do";
    }

    /**
     * 天气（按城市名）
     */
    public String getWeatherUrl(String city) {
        // Unlike the other content URLs, this one carries no siteid.
        return CMS + "weather.do?city=" + enc(city);
    }

    /**
     * 版本检查，带上当前版本号
     */
    public String getVersionUrl() {
        return CMS + "version.do?" + SITE + "&type=android&versioncode=" + BuildConfig.VERSION_CODE;
    }

    /**
     * Java requires every platform to support UTF-8, so the fallback that returns the raw value
     * does not run in practice. Mapping null to "" keeps the text "null" out of URLs.
     */
    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
