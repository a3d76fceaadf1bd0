/*
 * Shows short toasts through one static slot: each show cancels and replaces the previous toast.
 * showShortSafe posts the call onto the main looper so worker threads can use it. sToast has no
 * locking, so showShort and cancel belong on the main thread.
 */
package com.norlario.android.utilslibrary;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Describe:Toast工具类，新的Toast会替换正在显示的Toast
 */
public class ToastUtils {
    private static Toast sToast;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 显示短时吐司（须在主线程调用）
     *
     * @param text 文本
     */
    public static void showShort(CharSequence text) {
        cancel();
        sToast = Toast.makeText(UtilsInit.getContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * 显示短时吐司（须在主线程调用）
     *
     * @param resId 资源Id
     */
    public static void showShort(@StringRes int resId) {
        showShort(UtilsInit.getContext().getText(resId));
    }

    /**
     * 安全地显示短时吐司，可在任意线程调用
     *
     * @param text 文本
     */
    public static void showShortSafe(final CharSequence text) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                showShort(text);
            }
        });
    }

    /**
     * 取消吐司显示
     */
    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
            // Clearing the reference lets the next cancel skip a toast that is already gone.
            sToast = null;
        }
    }
}
