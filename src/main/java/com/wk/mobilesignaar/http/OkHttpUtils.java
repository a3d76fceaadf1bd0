/*
 * Sends a prepared request asynchronously through the shared client from HttpUtils.getInstance().
 * enqueue returns at once, and the callback runs later on a background thread.
 */
package com.wk.mobilesignaar.http;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtils {
    /**
     * okhttp发送post请求，回调函数是子线程
     */
    public static void MyPost(RequestBody requestBody, String httpUrl, MOkCallBack callback) {
        Request request = new Request.Builder().url(httpUrl).post(requestBody).build();
        HttpUtils.getInstance().newCall(request).enqueue(callback);
    }

    /**
     * okhttp发送get请求，回调函数是子线程
     */
    public static void MyGet(String httpUrl, MOkCallBack callback) {
        // The builder is given no method, so OkHttp sends a GET.
        Request request = new Request.Builder().url(httpUrl).build();
        HttpUtils.getInstance().newCall(request).enqueue(callback);
    }
}
