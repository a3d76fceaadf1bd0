/*
 * Keeps one Retrofit instance, built eagerly into the shared intance field, and hands out service
 * proxies through cerate. The scalars converter lets the services send and receive plain Strings.
 * Each service passes an absolute address through @Url, and that address replaces the base URL on
 * every call. Because the executor posts to the main looper, enqueue callbacks may touch views
 * directly.
 */
package com.eldero.android.utils.httputils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * description: Retrofit封装，各接口地址由@Url传入
 */
public class RetrofitWrapper {
    public static RetrofitWrapper intance = new RetrofitWrapper();
    private final Retrofit retrofit;

    private RetrofitWrapper() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(ScalarsConverterFactory.create())
                // 回调在主线程执行（接口回调中有Toast、WebView等界面操作）
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }

    public <T> T cerate(Class<T> service) {
        return retrofit.create(service);
    }
}
