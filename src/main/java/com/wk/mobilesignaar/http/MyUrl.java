/*
 * Builds the server addresses that the HTTP layer sends requests to. One shared instance reads
 * four strings from app resources on the first getInstance call and keeps them; later calls return
 * that instance and ignore the Context they pass. Most methods join baseIp, the fixed prefix
 * interface/v1/ and an endpoint path. getSettings leaves out that prefix, and onlineUrl, d2pUrl
 * and certListQuery are returned exactly as read. SendRequest calls getInstance(context) and then
 * one of these methods for each request.
 */
package com.wk.mobilesignaar.http;

import android.content.Context;

import com.wk.mobilesignaar.R;

public class MyUrl {
    /**
     * Nothing is inserted between baseIp and this segment, so baseIp has to end with its own slash
     * for the result to read as host, then interface/v1/, then the path.
     */
    private static final String INTERFACE = "interface/v1/";
    /**
     * Stays null until the first getInstance call; being static, the resources are read only once
     * per process.
     */
    private static MyUrl MYURL;
    private String onlineUrl, baseIp;
    private String d2pUrl, certListQuery;

    public static MyUrl getInstance(Context context) {
        // Only the first caller's Context is used to read resources; a later caller with a
        // different Context still gets the values read on that first call.
        if (MYURL == null) {
            MYURL = new MyUrl(context);

        }
        return MYURL;
    }

    private MyUrl(Context context) {
        // The four values are set only here and the class has no setters, so they stay fixed for
        // the life of the instance.
        onlineUrl = context.getString(R.string.ms_onlineUrl);
        baseIp = context.getString(R.string.ms_baseIp);
        d2pUrl = context.getString(R.string.ms_d2pUrl);
        certListQuery = context.getString(R.string.ms_certListQuery);
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public String getBaseIp() {
        return baseIp;
    }

    public String getD2pUrl() {
        return d2pUrl;
    }

    public String getCertListQuery() {
        return certListQuery;
    }

    /**
     * 签名结果获取
     */
    public String getSignResult() {
        // Each endpoint method builds a new string on every call. For example, if baseIp ends in a
        // slash, this returns baseIp followed by interface/v1/getSignResult.
        return baseIp + INTERFACE + "getSignResult";
    }

    /**
     * 扫码签名
     */
    public String qrCodeSign() {
        return baseIp + INTERFACE + "qrCodeSign";
    }

    /**
     * 扫码用印
     */
    public String qrCodeSeal() {
        return baseIp + INTERFACE + "qrCodeSeal";
    }

    /**
     * 印章授权
     */
    public String getSealAuth1() {
        // Same description as sealAuth but a different path, mseal/getSealAuth1, so pick by path
        // and not by the comment.
        return baseIp + INTERFACE + "mseal/getSealAuth1";
    }

    /**
     * 保存印章用印信息
     */
    public String saveSealHash() {
        return baseIp + INTERFACE + "saveSealHash";
    }

    /**
     * 获取印章用印信息
     */
    public String getSealHash() {
        return baseIp + INTERFACE + "getSealHash";
    }

    /**
     * 保存印章授权日志
     */
    public String saveSealAuthLog() {
        return baseIp + INTERFACE + "mseal/saveSealAuthLog";
    }

    /**
     * 生成印章
     */
    public String imgToSeal() {
        // The path cvt/seal differs from the method name; SendRequest.uploadImgFile2template posts
        // an image file to this address.
        return baseIp + INTERFACE + "cvt/seal";
    }

    /**
     * 登录
     */
    public String login() {
        return baseIp + INTERFACE + "login";
    }

    public String autologin() {
        return baseIp + INTERFACE + "autologin";
    }

    /**
     * 修改个人信息
     */
    public String updateUser() {
        return baseIp + INTERFACE + "updateUser";
    }

    /**
     * 获取个人信息
     */
    public String getUserInfo() {
        return baseIp + INTERFACE + "user/getUserInfo";
    }

    /**
     * 绑定证书
     */
    public String bindingCertCn() {
        return baseIp + INTERFACE + "bindingCertCn";
    }

    public String bindingCertCnByPassCode() {
        return baseIp + INTERFACE + "bindingCertCnByPassCode";
    }

    /**
     * 获取签章信息列表
     */
    public String getSealDetailList() {
        return baseIp + INTERFACE + "mseal/getSealDetailList";
    }

    /**
     * 根据用户获取签章信息
     */
    public String getSealDetailByUser() {
        return baseIp + INTERFACE + "mseal/getSealDetailByUser";
    }

    /**
     * 根据证书序列号获得的签章信息
     */
    public String getSealDetailByCertCn() {
        return baseIp + INTERFACE + "mseal/getSealDetailByCertCn";
    }

    /**
     * 印章授权
     */
    public String sealAuth() {
        return baseIp + INTERFACE + "mseal/sealAuth";
    }

    /**
     * 获取联系人
     */
    public String getContextPerson() {
        return baseIp + INTERFACE + "mseal/getContextPerson";
    }

    /**
     * 添加印章
     */
    public String saveSeal() {
        // This path and the next two end in .do, which is part of the returned address, so callers
        // must not append their own suffix.
        return baseIp + INTERFACE + "mseal/saveSeal.do";
    }

    /**
     * 我的印章列表
     */
    public String getMySealAuth() {
        return baseIp + INTERFACE + "mseal/getMySealAuth.do";
    }

    /**
     * 印章授权日志
     */
    public String getSealAuthLog() {
        return baseIp + INTERFACE + "mseal/getSealAuthLog.do";
    }

    /**
     * 根据印章序列号获取数量
     */
    public String getSealCountBySn() {
        return baseIp + INTERFACE + "mseal/getSealCountBySn";
    }

    /**
     * 更新授权状态
     */
    public String updateSealAuthStatus() {
        return baseIp + INTERFACE + "mseal/updateSealAuthStatus";
    }

    /**
     * 获得手机号绑定的证书信息的证书序列号列表
     */
    public String getCertCNByPhone() {
        return baseIp + INTERFACE + "mseal/getCertCNByPhone";
    }

    /**
     * 获取当前登录账号绑定的证书信息序列号等信息
     */
    public String getLoginCertCN() {
        return baseIp + INTERFACE + "mseal/getLoginCertCN";
    }

    /**
     * 更新证书
     */
    public String updateCertb64() {
        return baseIp + INTERFACE + "updateCertb64";
    }

    /**
     * settings接口
     * 获取设置项
     */

    public String getSettings() {
        // This path skips INTERFACE, so it sits outside interface/v1/.
        return baseIp + "sys/settings/getSettings";
    }

    /*************************************************************************************
     * 文件柜
     *******************************************************************************************/

    public String downloadLogfile() {
        // The file cabinet endpoints below all sit under filebank/. SendRequest extends
        // downloadLogfile and downloadfile with a query string instead of posting to them.
        return baseIp + INTERFACE + "filebank/downloadLogfile";
    }

    public String qryFileBanklist() {
        return baseIp + INTERFACE + "filebank/qryFileBanklist";
    }

    /**
     * 上传文件至文件柜
     */
    public String uploadFileBank() {
        return baseIp + INTERFACE + "filebank/uploadFileBank";
    }

    /**
     * 删除文件
     */
    public String delBankfile() {
        return baseIp + INTERFACE + "filebank/delBankfile";
    }

    /**
     * 文件下载
     */
    public String downloadfile() {
        return baseIp + INTERFACE + "filebank/downloadfile";
    }

    public String renameFile() {
        return baseIp + INTERFACE + "filebank/renameFile";
    }
}
