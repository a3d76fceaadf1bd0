/*
 * Initializes the utility and sharing libraries, stores the slideverify argument as the base
 * service URL, then sets the static CordovaWebViewImpl.isvalid flag that controls whether the
 * Cordova web view may run. The three shorter overloads fill the missing arguments with an empty
 * string or null and pass them to the four-argument form. Validation is skipped for one fixed
 * package name or when Constant.APP_CHECK is false. Otherwise the key and secret fall back to
 * manifest meta-data, and an asynchronous request sets the flag only when the server answers, some
 * time after initJSSDK has returned.
 */
package com.eldero.android.jssdklib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.ShareSDK;

import com.norlario.android.utilslibrary.EncryptUtils;
import com.norlario.android.utilslibrary.UtilsInit;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.CheckValidService;
import com.eldero.android.utils.httputils.RetrofitWrapper;

import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description: jsssdk init
 */
public class ElderoJSSDK {

    /**
     * description: jsssdk初始化
     */
    public static void initJSSDK(Context context) {
        initJSSDK(context, "");
    }

    /**
     * description: jsssdk初始化
     */
    public static void initJSSDK(Context context, String slideverify) {
        initJSSDK(context, null, null, slideverify);
    }

    /**
     * description: jsssdk初始化
     */
    public static void initJSSDK(Context context, String appKey, String appSecret) {
        initJSSDK(context, appKey, appSecret, "");
    }

    /**
     * description: jsssdk初始化
     */
    public static void initJSSDK(Context context, String appKey, String appSecret, String slideverify) {
        //初始化工具类
        UtilsInit.init(context);
        //分享初始化
        ShareSDK.initSDK(context);
        //初始化相关访问路径
        Constant.JSSDK_HTTP_URL = slideverify;
        Constant.initUrl();
        //检测是否合法
        String appPackage = context.getPackageName();
        if ("com.eldero.android.toolsjssdk".equals(appPackage) || !Constant.APP_CHECK) {
            CordovaWebViewImpl.isvalid = true;
        } else {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A null or empty key or secret is read from the application's manifest meta-data,
                // so callers of the shorter overloads rely on those entries being declared.
                if ("".equals(appKey) || appKey == null) {
                    appKey = ai.metaData.getString("HANWEBJSSDK_APPKEY");
                }
                if ("".equals(appSecret) || appSecret == null) {
                    appSecret = ai.metaData.getString("HANWEBJSSDK_APPSECRET");
                }
                //检测是否合法
                checkAppValid(appKey, appSecret, appPackage, 3);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, no check request is sent and isvalid keeps whatever
                // value it already had.
                e.printStackTrace();
            }
        }
    }

    /**
     * description: 检测app是否合法
     */
    private static void checkAppValid(String jssdkkey, String signature, String platform, int platformname) {
        // The signature is the MD5 of the timestamp, a salt and the device id joined in that
        // order; the same timestamp is sent as a string so the server can rebuild it.
        long timestamp=System.currentTimeMillis();
        String deviceId="YOUR_DEVICE_ID";
        String originalSign = timestamp + "YOUR_SIGN_SALT" + deviceId;
        String sign = EncryptUtils.encryptMD5ToString(originalSign);
        CheckValidService service = RetrofitWrapper.intance.cerate(CheckValidService.class);
        // Arguments go in the order the service declares: key, secret, package name, the numeric
        // platform (3 from initJSSDK), device id, timestamp and signature.
        service.check(Constant.JSSDK_CHECK_APP, jssdkkey,signature,platform, platformname,deviceId, String.valueOf(timestamp),sign).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObj = new JSONObject(body);
                    // Only the exact string "true" under "isvalid" enables the view; a missing key
                    // or any other value gives false.
                    CordovaWebViewImpl.isvalid = "true".equals(jsonObj.optString("isvalid", "false"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    CordovaWebViewImpl.isvalid = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A network or transport failure also disables the view.
                CordovaWebViewImpl.isvalid = false;
            }
        });
    }

}
