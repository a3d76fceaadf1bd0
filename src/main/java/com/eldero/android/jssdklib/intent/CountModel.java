/*
 * Reports page usage, exit and error events to the statistics server. Each report method fills a
 * fresh map with its own fields and passes it to send along with an endpoint from Constant. send
 * adds the shared key, timestamp and sign fields and enqueues the call through RetrofitWrapper's
 * CountService. The outcome is only logged with JLog and nothing is retried, so callers never
 * learn whether a report arrived.
 */
package com.eldero.android.jssdklib.intent;

import com.norlario.android.utilslibrary.EncryptUtils;
import com.norlario.android.utilslibrary.JLog;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.CountService;
import com.eldero.android.utils.httputils.RetrofitWrapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description: 页面统计：使用、退出、报错信息上报
 * 每次上报带key、时间戳和sign（MD5(timestamp + secret + key)），secret本身不上传
 */
public class CountModel {

    /**
     * description: 使用统计
     * 参数：key、secret；loginname登录名；city定位城市；nettype网络类型；operator运营商；
     * type类型；starttime打开页面的时间
     */
    public void countUseInfo(String key, String secret, String loginname, String city, String nettype,
                             String operator, String type, long starttime) {
        Map<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("city", city);
        params.put("nettype", nettype);
        params.put("operator", operator);
        params.put("type", type);
        // Numbers are sent as their decimal text, the same way in every report method.
        params.put("starttime", String.valueOf(starttime));
        send(Constant.JSSDK_COUNT_USE, key, secret, params);
    }

    /**
     * description: 退出统计
     * 参数：pagecount本次浏览的页面数；starttime、endtime打开与关闭的时间
     */
    public void countExitInfo(String key, String secret, String loginname, String type, int pagecount,
                              long starttime, long endtime) {
        Map<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("type", type);
        params.put("pagecount", String.valueOf(pagecount));
        params.put("starttime", String.valueOf(starttime));
        params.put("endtime", String.valueOf(endtime));
        send(Constant.JSSDK_COUNT_EXIT, key, secret, params);
    }

    /**
     * description: 报错统计
     * 参数：errortype 1为404，2为500；time报错时间；message说明
     */
    public void countErrorInfo(String key, String secret, String loginname, String type, int errortype,
                               long time, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("type", type);
        params.put("errortype", String.valueOf(errortype));
        params.put("time", String.valueOf(time));
        params.put("message", message);
        send(Constant.JSSDK_COUNT_ERROR, key, secret, params);
    }

    private void send(final String url, String key, String secret, Map<String, String> params) {
        // The timestamp is taken once and used both as a field and in the sign, so the two always
        // match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("key", key);
        params.put("timestamp", timestamp);
        // Worked example: timestamp "123", secret "s" and key "k" give the MD5 string of "123sk".
        params.put("sign", EncryptUtils.encryptMD5ToString(timestamp + secret + key));
        // enqueue returns at once; the request runs asynchronously and its callbacks only log.
        RetrofitWrapper.intance.cerate(CountService.class).count(url, params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit leaves body() null for unsuccessful responses, so such a response logs
                // "null" here instead of reaching onFailure.
                JLog.i("统计上报 " + url + " " + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                JLog.i("统计上报失败 " + url + " " + t);
            }
        });
    }
}
