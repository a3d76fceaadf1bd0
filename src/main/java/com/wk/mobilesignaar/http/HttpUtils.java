/*
 * Lazily builds one OkHttpClient that the whole module shares, with a 30 s connect timeout and 60
 * s read and write timeouts.
 */
package com.wk.mobilesignaar.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全模块共用的OkHttpClient
 */
public class HttpUtils {
    private static OkHttpClient client;

    /**
     * synchronized makes sure concurrent first calls create only one client.
     */
    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
