// Stand-in for ShareSDK: a sign-in platform (QQ, Sina Weibo). Its account is kept in PlatformDb;
// authorize has no sign-in service to reach, so it answers onError on the main looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db;
    private boolean ssoDisabled;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.name = name;
        this.db = new PlatformDb(context, name);
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
        if (removeCookie) {
            CookieManager.getInstance().removeAllCookies(null);
        }
    }

    /** true: sign in through the web page only, not the platform's own app. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        if (ShareSDK.removeCookie) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        final PlatformActionListener callback = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(Platform.this, ACTION_AUTHORIZING,
                            new IllegalStateException("no " + name + " sign-in service"
                                    + (ssoDisabled ? " (web)" : " (app)")));
                }
            }
        });
    }
}
