// Stand-in for ShareSDK: keeps the app context and hands out the sign-in platforms by name. There is
// no sign-in service here, so a platform's authorize answers an error (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

public class ShareSDK {

    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<>();
    static boolean removeCookie;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The platform of that name, or null for an unknown name or before initSDK. */
    public static synchronized Platform getPlatform(String name) {
        if (context == null || !(SinaWeibo.NAME.equals(name) || QQ.NAME.equals(name))) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(context, name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Whether the next authorize clears the web sign-in cookies first. */
    public static void removeCookieOnAuthorize(boolean remove) {
        removeCookie = remove;
    }
}
