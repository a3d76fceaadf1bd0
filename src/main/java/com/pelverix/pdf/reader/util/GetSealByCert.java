/*
 * Creates a seal on a remote seal server from JSON parameters and reports the parsed result, or a
 * failure message, to an ISealCreateListener. CreateSeal copies the JSON fields into instance
 * fields. When no seal image is given it opens CreateSealActivity; otherwise it starts the network
 * chain. getRandom fetches a random string and a session cookie, interLogin sends an AES-encrypted
 * ticket built from that string, and on a Result-Code of "0" addSeal posts the stored fields and
 * turns the returned seal into a flat JSON description. The network steps run on new threads, so
 * listener callbacks never arrive on the caller's thread.
 */
package com.pelverix.pdf.reader.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tellafen.crypto.Cert;
import com.quasadex.seseal.AesUtils;
import com.quasadex.seseal.SealInfo;
import com.quasadex.seseal.tx.seal.TXSealUtil;
import com.pelverix.pdf.reader.R;
import com.pelverix.pdf.reader.beans.SealRandomBean;
import com.pelverix.pdf.reader.http.HttpPostCookieUtil;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.ui.CreateSealActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetSealByCert {
    Activity context;
    Cert cert;
    /**
     * These fields are filled by CreateSeal and read later by addSeal on a worker thread, so a
     * second CreateSeal on the same instance before the chain finishes changes what gets posted.
     */
    String certB64 = "";
    int userType = 0;
    String sealName = "";
    String sealB64 = "";
    String userName = "";
    String sealOwner = "";
    /**
     * addSeal sends these as decimal strings; CreateSeal overwrites the initial 1.
     */
    long sealStart = 1;
    long sealExprie = 1;
    /**
     * These are optional: addSeal sends sealWidth and sealHeight only when both keys were present
     * in the JSON.
     */
    String width;
    String height;

    public GetSealByCert(Activity context) {
        this.context = context;
    }

    /**
     * Only a fastjson JSONException is caught and printed, and in that case neither the activity
     * nor the listener hears of the failure.
     */
    public void CreateSeal(String json, final ISealCreateListener listener) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            certB64 = jsonObject.getString("certB64");
            sealB64 = jsonObject.getString("sealB64");
            userType = jsonObject.getIntValue("userType");
            sealName = jsonObject.getString("sealName");
            userName = jsonObject.getString("userName");
            sealOwner = jsonObject.getString("sealOwner");
            sealStart = jsonObject.getLongValue("sealStart");
            sealExprie = jsonObject.getLongValue("sealExprie");
            width = jsonObject.getString("sealWidth");
            height = jsonObject.getString("sealHeight");
            // sealB64 must be present, because a missing key gives null here and equals then
            // throws. An empty string means there is no seal image yet, so the user makes one in
            // CreateSealActivity.
            if (sealB64.equals("")) {

                Intent intent = new Intent(context, CreateSealActivity.class).putExtra("json", json);
                // The result arrives in the activity's onActivityResult under request code 101;
                // this path never calls the listener.
                context.startActivityForResult(intent, 101);
            } else {
                try {
                    sealName = jsonObject.getString("sealName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This starts the asynchronous chain, and CreateSeal returns at once.
                getRandom(listener);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Cookie
     */
    private static String getCookies(HttpURLConnection httpURLConnection) {
        // Keeps the last Set-Cookie header seen, cut before its first ';'. For example, "sid=abc;
        // Path=/" gives "sid=abc". With no Set-Cookie header the result is an empty string, and a
        // value without ';' makes substring throw.
        String cookieVal = "";
        // Index 0 is skipped because HttpURLConnection puts the status line there, whose key is
        // null and would end the loop at once; the scan stops at the first null key after that.
        int i = 1;
        while (true) {
            String headName = httpURLConnection.getHeaderFieldKey(i);
            if (headName == null) {
                break;
            } else {
                if (headName.equalsIgnoreCase("set-cookie")) {
                    String header = httpURLConnection.getHeaderField(i);
                    cookieVal = header.substring(0, header.indexOf(";"));
                }
                i++;
            }
        }
        return cookieVal;
    }

    /**
     * 获取随机数
     */
    private void getRandom(final ISealCreateListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Looper.prepare gives this worker a message queue, so listener code that needs a
                // Looper on this thread, such as a Toast, can run.
                Looper.prepare();
                try {
                    String url = context.getString(R.string.BaseSEALURL) + "getRandom.do";
                    URL urlObj = new URL(url);
                    HttpURLConnection conn =
                            (HttpURLConnection) urlObj.openConnection();
                    // Any status other than 200 reports the connection-error message without
                    // reading the body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        // This cookie is sent back as the Cookie header of the login request.
                        String wkCookie = getCookies(conn);
                        //获取后台返回数据
                        StringBuffer wkBuffer = new StringBuffer();
                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                conn.getInputStream(), "UTF-8"));
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            wkBuffer.append(line);
                        }
                        Log.e("wkBuffer", wkBuffer.toString());
                        in.close();
                        conn.disconnect();
                        // The body is parsed as a SealRandomBean. Its random string is joined to
                        // the certG resource with '_' to form the login ticket; for example,
                        // resource "G" and random "r1" give "G_r1".
                        SealRandomBean sealRandomBean = JSON.parseObject(wkBuffer.toString(), SealRandomBean.class);
                        String wkLoginTicket = context.getString(R.string.certG) + "_" + sealRandomBean.getRandomString();
                        // The ticket is encrypted by AesUtils with a key fixed in this code before
                        // it goes into the URL.
                        String wkEncryptedLoginTicket = AesUtils.encrypttoStr(wkLoginTicket, "<AES_KEY>");
                        // interLogin starts yet another thread, so this thread goes on straight to
                        // ending its looper.
                        interLogin(wkEncryptedLoginTicket, wkCookie, listener);
                    } else {
                        listener.onSealCreateFailed("连接服务器异常");
                    }

                } catch (Exception e) {
                    // Network, parse and encryption failures all end here with the same
                    // connection-error message.
                    listener.onSealCreateFailed("连接服务器异常");
                    Log.e("wkGetRandomException", e.toString());
                }
                // Calling quitSafely before loop makes loop deliver only messages that are already
                // due and then return, so the thread can finish instead of blocking.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 登录接口
     */
    private void interLogin(final String encryptedLoginTicket,
                            final String cookie, final ISealCreateListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    // The encrypted ticket is appended to the query string unchanged.
                    String url = context.getString(R.string.BaseSEALURL) + "interLogin.do?encryptedLoginTicket=" + encryptedLoginTicket;
                    URL urlObj = new URL(url);
                    HttpURLConnection conn =
                            (HttpURLConnection) urlObj.openConnection();
                    // This is the cookie from getRandom, or an empty string if that response set
                    // none.
                    conn.setRequestProperty("Cookie", cookie);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The cookie set by the login response, not the one from getRandom, is the
                        // one passed on to addSeal.
                        String wkCookie = getCookies(conn);

                        //"0"：登录成功，others:失败

                        String wkResultCode = conn.getHeaderField("Result-Code");
                        Log.e("wkResultCode", "==" + wkResultCode);
                        // A Result-Code header of "0" means logged in. A missing header gives
                        // null, which throws here and is reported by the catch below as the
                        // login-exception message.
                        if (!wkResultCode.equals("0")) {
                            //获取后台返回数据
                            StringBuffer wkBuffer = new StringBuffer();
                            BufferedReader in = new BufferedReader(new InputStreamReader(
                                    conn.getInputStream(), "UTF-8"));
                            String line = "";
                            while ((line = in.readLine()) != null) {
                                wkBuffer.append(line);
                            }
                            Log.e("wkBuffer", wkBuffer.toString());
                            in.close();
                            // The body is read only to log it; the listener gets a fixed
                            // login-failed message.
                            listener.onSealCreateFailed("登录签章服务器失败");
                        } else {
                            //登录成功
                            addSeal(wkCookie, listener);
                        }
                        // addSeal has already run to completion on this same worker thread by the
                        // time this disconnect happens.
                        conn.disconnect();
                    } else {
                        listener.onSealCreateFailed("连接服务器异常");
                    }

                } catch (Exception e) {
                    // This catch also receives unchecked exceptions from addSeal, because addSeal
                    // runs inside this try.
                    listener.onSealCreateFailed("登录签章服务器异常");
                    Log.e("wkInterLoginException", e.toString());
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 制作印章
     */
    private void addSeal(String wkCookie, final ISealCreateListener listener) {
        // addSeal runs on interLogin's worker thread, so the blocking POST below stays off the UI
        // thread. Numbers become strings by concatenation; for example, userType 2 becomes "2".
        Map<String, String> params = new HashMap<String, String>();
        params.put("certB64", certB64);
        params.put("userName", userName);
        params.put("userType", userType + "");
        params.put("sealName", sealName);
        params.put("sealOwner", sealOwner);
        params.put("sealStart", sealStart + "");
        params.put("sealExprie", sealExprie + "");
        params.put("sealB64", sealB64);
        if (width != null && height != null) {
            params.put("sealWidth", width);
            params.put("sealHeight", height);
        }

        // The String result is treated as the server's JSON reply.
        String resp = HttpPostCookieUtil.getHttp().postRequset
                (context.getString(R.string.BaseSEALURL) + "addSeal.do", params, wkCookie);
        Log.e("wkresp", resp);
        // Success is decided by a plain substring test for "sealB64" in the reply, before any
        // parsing.
        if (resp.contains("sealB64")) {
            //成功
            JSONObject js = new JSONObject();
            try {
                // The reply's sealB64 field replaces resp, and TXSealUtil.parseSeal decodes it
                // into a SealInfo whose fields fill the result JSON.
                resp = JSON.parseObject(resp).getString("sealB64");
                TXSealUtil txSealUtil = new TXSealUtil();
                SealInfo sealInfo = txSealUtil.parseSeal(resp);

                js.put("code", "0");
                js.put("msg", "新办成功");
                js.put("version", sealInfo.getVersion());
                js.put("sealSerialNumber","" + sealInfo.getSealSerialNumber());
                js.put("algorithmIdentifier","" + sealInfo.getAlgorithmIdentifier());
                js.put("sealVersion", "" + sealInfo.getSealVersion());
                js.put("sealType", sealInfo.getSealType());
                js.put("sealIdentifier", sealInfo.getSealIdentifier());
                js.put("sealName", "" + sealInfo.getSealName());
                js.put("sealIssuer", "" + sealInfo.getSealIssuer());
                js.put("sealUser", "" + sealInfo.getSealUser());
                js.put("sealHolder", "" + sealInfo.getSealHolder());
                js.put("sealHolderPhone", "" + sealInfo.getSealHolderPhone());
                js.put("sealHolderId", "" + sealInfo.getSealHolderId());
                js.put("certBindingType", sealInfo.getCertBindingType());
                js.put("certBindingName", "" + sealInfo.getCertBindingName());
                js.put("certBindingValue", "" + sealInfo.getCertBindingValue());

                // Dates are sent as epoch-millisecond strings from Date.getTime().
                js.put("issuerTime", "" + sealInfo.getIssuerTime().getTime());
                js.put("width", sealInfo.getWidth());
                js.put("height", sealInfo.getHeight());
                js.put("pictureType", sealInfo.getPictureType() + "");


                // picture is the seal image sent in the request, not a value read back from the
                // parsed seal.
                js.put("picture",sealB64 + "");

                js.put("beginDate", "" + sealInfo.getBeginDate().getTime());
                js.put("endDate", "" + sealInfo.getEndDate().getTime());
                js.put("sealIssuerCertInfoDN", sealInfo.getSealIssuerCertInfoDN());
                js.put("sealIssuerCertInfoSN", sealInfo.getSealIssuerCertInfoSN() + "");
                js.put("sealIssuerCertInfoNotAfter", "" + sealInfo.getSealIssuerCertInfoNotAfter().getTime());
                js.put("cert","" + sealInfo.getCert());
                js.put("sealMakerCert",sealInfo.getSealMakerCert() + "");
                js.put("tbSign", sealInfo.getTbSign());
                js.put("signedData", sealInfo.getSignedData());
                js.put("sealBase64", sealInfo.getSealBase64() + "");
                // The listener receives the whole description as one JSON string, with code always
                // "0" on this path.
                listener.onSealCreateSuccess(js.toString());
            } catch (JSONException e) {
                // Only a fastjson parse error lands here. Other unchecked errors, such as a null
                // date from SealInfo, propagate to interLogin's catch.
                e.printStackTrace();
                listener.onSealCreateFailed("JSON数据解析失败");
            }
        } else {
            // A reply that does not contain "sealB64" is reported as a generic failure to create
            // the seal.
            listener.onSealCreateFailed("新办失败");
        }
    }

}
