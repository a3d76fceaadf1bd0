/*
 * Adapts OkHttp's Callback so subclasses get results on the main thread. The response body is read
 * to a String on OkHttp's callback thread. onSuccess or onFailure is then posted through a Handler
 * bound to the main looper.
 */
package com.wk.mobilesignaar.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp回调：在子线程读出响应体，再把结果交给主线程的onSuccess/onFailure
 */
public abstract class MOkCallBack implements Callback {
    /**
     * One static Handler on the main looper is shared by all instances.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String response);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Reading here keeps the blocking body read off the main thread. There is no
            // status-code check, so every HTTP reply whose body can be read goes to onSuccess.
            final String body = response.body().string();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(body);
                }
            });
        } catch (final IOException e) {
            // A body-read failure takes the same path as a network failure, so it is also posted
            // to the main thread.
            onFailure(call, e);
        } finally {
            // Closing in finally releases the response whether or not reading succeeded.
            response.close();
        }
    }
}
