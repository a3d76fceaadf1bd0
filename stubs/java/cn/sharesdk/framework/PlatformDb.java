// Stand-in for ShareSDK: the signed-in account of one platform, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PlatformDb {

    private final SharedPreferences sp;

    PlatformDb(Context context, String platform) {
        sp = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return sp.getString("userId", "");
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public String getUserIcon() {
        return sp.getString("userIcon", "");
    }

    /**
     * Only checks that a token is stored; ShareSDK also treats an expired token as invalid.
     */
    boolean isValid() {
        return !TextUtils.isEmpty(sp.getString("token", ""));
    }

    void removeAccount() {
        sp.edit().clear().apply();
    }
}
