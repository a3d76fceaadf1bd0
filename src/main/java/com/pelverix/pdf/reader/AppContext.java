/*
 * An Application subclass that stores itself in a static field during onCreate so the static toast
 * helpers have a context. Both helpers post to the main looper, so they can be called from any
 * thread once onCreate has run.
 */
package com.pelverix.pdf.reader;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quasadex.pdf.seal.PDFApplication;

/**
 * 应用上下文，提供全局提示
 */
public class AppContext extends PDFApplication {
    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    // 可在工作线程中调用，提示统一在主线程显示
    private static void show(final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, msg, duration).show());
    }
}
