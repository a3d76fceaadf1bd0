/*
 * Bridges JavaScript login actions to two sign-in routes and keeps the signed-in state as a JSON
 * string under key "userinfo" in the SPUtils "user_info" store. The SinaWeibo and QQ routes
 * authorize through ShareSDK and store the user name. The app's own route opens a login activity
 * named in application meta-data and, on return, checks that same stored value. getUserInfo,
 * logout and ticket requests all read this key, so an empty value means signed out for every
 * action. A ticket is fetched by sending the stored user fields, an app id, a timestamp and an MD5
 * sign through Retrofit, unless the stored "type" differs from 1.
 */
package com.eldero.android.jssdklib.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.norlario.android.utilslibrary.EncryptUtils;
import com.norlario.android.utilslibrary.SPUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.httputils.LoginService;
import com.eldero.android.utils.httputils.RetrofitWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPlugin extends BaseCordovaPlugin {

    /**
     * Each handled action replies through mCallbackContext, at once or from a later callback, and
     * returns true; any other action returns false.
     */
    @Override
    protected boolean execute(String action, JSONArray data) throws JSONException {
        if ("loginSinaWeibo".equals(action)) {
            platfomLogin(SinaWeibo.NAME);
            return true;
        }
        if ("loginQQ".equals(action)) {
            platfomLogin(QQ.NAME);
            return true;
        }
        if ("logoutSinaWeibo".equals(action)) {
            platfomLogout(SinaWeibo.NAME);
            return true;
        }
        if ("logoutQQ".equals(action)) {
            platfomLogout(QQ.NAME);
            return true;
        }
        if ("loginApp".equals(action)) {
            loginMyApp();
            return true;
        }
        if ("logout".equals(action)) {
            logoutMyApp();
            return true;
        }
        if ("getUserInfo".equals(action)) {
            getUserInfo();
            return true;
        }
        if ("getTicket".equals(action)) {
            getUserTicket();
            return true;
        }
        return false;
    }

    private void platfomLogin(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            return;
        }
        // An existing valid authorization is removed first so that authorize() below runs a fresh
        // sign-in instead of reusing the cached account.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
            ShareSDK.removeCookieOnAuthorize(true);
        }
        //使用SSO授权，通过客户单授权
        platform.SSOSetting(false);
        //回调信息，可以再success中处理信息
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                mCallbackContext.error("登录失败");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

                try {
                    JSONObject jsonObject = new JSONObject();
                    // The reply carries id, name and icon from the platform's local db, but only
                    // the user name is stored, so a later getUserInfo returns {"username":...}
                    // rather than this object.
                    jsonObject.put("userId", platform.getDb().getUserId());
                    jsonObject.put("userName", platform.getDb().getUserName());
                    jsonObject.put("userIcon", platform.getDb().getUserIcon());

                    JSONObject userinfo = new JSONObject();
                    userinfo.put("username", platform.getDb().getUserName());
                    // Writing this value is what makes loginApp, getUserInfo and getTicket treat
                    // the user as signed in.
                    SPUtils.init("user_info").putString("userinfo", userinfo.toString());

                    mCallbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                mCallbackContext.error("取消登录");
            }
        });
        //使用authorize，实现登录。在success中处理回调数据，或者获取信息。
        platform.authorize();
    }

    private void platfomLogout(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform != null && platform.isAuthValid()) {
            platform.removeAccount(true);
            ShareSDK.removeCookieOnAuthorize(true);
        }
        // The stored user info is cleared and success is reported even when the platform was not
        // authorized or could not be found.
        SPUtils.init("user_info").remove("userinfo");
        mCallbackContext.success("注销成功");
    }


    //调用自定义的登录
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1122 is the request code used by loginMyApp. RESULT_OK alone is not enough: the login
        // activity must also have written userinfo, otherwise the reply is 未登录 ("not logged in").
        // Any other result for this request is reported as a cancelled login.
        if (requestCode == 1122 && resultCode == Activity.RESULT_OK) {
            if (TextUtils.isEmpty(SPUtils.init("user_info").getString("userinfo", ""))) {
                mCallbackContext.success("未登录");
            } else {
                getUserTicket();
            }
        } else if (requestCode == 1122) {
            mCallbackContext.error("取消登录");
        }
    }

    private void loginMyApp() {
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        // Stored userinfo short-circuits with 已登录 ("already logged in") without opening the login
        // screen.
        if (!TextUtils.isEmpty(userinfo)) {
            mCallbackContext.success("已登录");
        } else {
            //调用我的app, 到达登录页
            Intent intent = new Intent();
            String loginclass = "";
            try {
                // The login activity's class name is read from the application's meta-data. A
                // lookup failure only prints the stack trace and leaves loginclass empty.
                Bundle metaData = cordova.getActivity().getPackageManager()
                        .getApplicationInfo(cordova.getActivity().getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    loginclass = metaData.getString("HANWEBJSSDK_LOGINCLASSMAME");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A missing bundle, a missing key (null) or an empty value all reply 未登录, and no
            // activity is started.
            if (!"".equals(loginclass) && loginclass != null) {
                intent.setComponent(new ComponentName(cordova.getActivity().getPackageName(), loginclass));
            } else {
                mCallbackContext.success("未登录");
                return;
            }
            // Passing this plugin as the receiver sends the result back to onActivityResult above
            // with the same request code.
            cordova.startActivityForResult(this, intent, 1122);
        }
    }

    private void logoutMyApp() {
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        // With nothing stored the reply is still a success, carrying 暂无用户登录信息 ("no login info")
        // rather than an error.
        if (TextUtils.isEmpty(userinfo)) {
            mCallbackContext.success("暂无用户登录信息");
        } else {
            ElderoJSSDKUtil.LoginOut();
            mCallbackContext.success("注销成功");
        }
    }

    //调用jssdk信息
    private void getUserInfo() {
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        if (TextUtils.isEmpty(userinfo)) {
            mCallbackContext.success("未登录");
        } else {
            mCallbackContext.success(userinfo);
        }
    }

    private void getUserTicket() {
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        if (TextUtils.isEmpty(userinfo)) {
            mCallbackContext.success("未登录");
        } else {
            // type defaults to 1 when it is absent, so a ticket is fetched unless a different type
            // was stored; in that case the raw stored userinfo string is returned.
            if (SPUtils.init("user_info").getInt("type", 1) == 1) {
                getTicket();
            } else {
                mCallbackContext.success(userinfo);
            }
        }
    }

    public void getTicket() {
        // 如果参数变化，请使用此方式生成sign
        long time = System.currentTimeMillis();
        // The sign is the MD5 of the millisecond timestamp followed by a fixed string, and the
        // same time value is sent with the request. For example, time 123 signs "123" plus that
        // suffix.
        String originalSign = time + "SIGN_SECRET_PLACEHOLDER";
        String sign = EncryptUtils.encryptMD5ToString(originalSign);
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        // With no stored userinfo the method returns before sending anything, and no reply is
        // made.
        if (userinfo == null || "".equals(userinfo)) {
            return;
        }
        Map<String, String> userinfoMap = jsonObject2Map(userinfo);
        // Every top-level field of the stored JSON becomes a request parameter next to the app id,
        // time and sign; enqueue runs the call asynchronously and replies from its callback.
        RetrofitWrapper.intance.cerate(LoginService.class)
                .getTicket(Constant.JSSDK_GET_TICKET, userinfoMap, "APP_ID_PLACEHOLDER", String.valueOf(time), sign)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String result = response.body();
                        // A non-success HTTP status is reported as an error; on success the body
                        // string is passed through unparsed and may be null.
                        if (response.isSuccessful()) {
                            mCallbackContext.success(result);
                        } else {
                            mCallbackContext.error("请求票据接口失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        // Network or conversion failures show a short toast as well as sending the
                        // error reply.
                        Toast.makeText(cordova.getActivity(), "请求票据接口失败", Toast.LENGTH_SHORT).show();
                        mCallbackContext.error("请求票据接口失败");
                    }
                });
    }

    /**
     * Each top-level value is turned into text with String.valueOf, so {"username":"a","age":3}
     * gives username=a and age=3, and nested objects become their JSON text. Malformed JSON prints
     * a stack trace and returns an empty map.
     */
    private Map<String, String> jsonObject2Map(String userinfo) {
        Map<String, String> userinfoMap = new HashMap<>();
        try {
            JSONObject user = new JSONObject(userinfo);
            Iterator<String> iterator = user.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    userinfoMap.put(key, String.valueOf(user.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userinfoMap;
    }
}
