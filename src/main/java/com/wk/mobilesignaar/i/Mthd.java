/*
 * Public entry point of the module: init must run first so that SPUtils is ready for the other
 * methods. loginSync runs login on a MyAsyncTask worker and reports back through LoginCallback on
 * the main thread. logout clears what login stored. In order, login posts credentials with a
 * persistent device id, stores the returned user fields, saves the server settings under
 * "setting_" keys, then syncs certificates and seals. Handled errors come back as a message
 * string, and null means success.
 */
package com.wk.mobilesignaar.i;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wk.mobilesignaar.asynctask.IDoInBackground;
import com.wk.mobilesignaar.asynctask.IPostExecute;
import com.wk.mobilesignaar.asynctask.IPreExecute;
import com.wk.mobilesignaar.asynctask.IPublishProgress;
import com.wk.mobilesignaar.asynctask.MyAsyncTask;
import com.wk.mobilesignaar.http.HttpUtils;
import com.wk.mobilesignaar.http.MyUrl;
import com.wk.mobilesignaar.utils.AppUtils;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.check.SyncUtils;

import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 移动签章模块对外入口
 */
public class Mthd {

    /** 登录后写入SPUtils的用户信息，logout时清空 */
    private static final String[] LOGIN_KEYS = {"passCode", "commonCert", "userId", "userName", "cardId",
            "isCompany", "companyName", "idCardName", "phoneNumber", "Email", "userIdentity"};

    /**
     * 初始化模块，须在Application中调用
     */
    public static void init(Context context) {
        // Must run before login, logout or getDeviceId, since all of them read or write through
        // SPUtils.
        SPUtils.init(context);
    }

    /**
     * 退出登录：清空登录信息（deviceId保留）
     */
    public static void logout() {
        for (String key : LOGIN_KEYS) {
            // Keys are overwritten with empty strings rather than removed; deviceId is not in
            // LOGIN_KEYS, so the next login reuses the same device id.
            SPUtils.setString(key, "");
        }
    }

    /**
     * 登录签章服务并同步，结果在主线程回调
     *
     * @param loginname 登录名
     * @param pwd       密码
     * @param usertype  用户类型
     */
    public static void loginSync(final Context context, final String loginname, final String pwd, final String usertype,
                                 final LoginCallback callback) {
        // No setViewActive is given, so the callback runs even after the calling screen is gone.
        MyAsyncTask.newBuilder()
                .setPreExecute(new IPreExecute() {
                    @Override
                    public void onPreExecute() {
                        callback.onPreExecute();
                    }
                })
                .setDoInBackground(new IDoInBackground<String, Integer, String>() {
                    @Override
                    public String doInBackground(IPublishProgress<Integer> iPublishProgress, String... strings) {
                        try {
                            // login returns null or a server message. Any exception, such as a
                            // network error or a missing JSON object, becomes a "登录失败：" message
                            // here instead of reaching the caller.
                            return login(context, loginname, pwd, usertype);
                        } catch (Exception e) {
                            return "登录失败：" + e.getMessage();
                        }
                    }
                })
                .setPostExecute(new IPostExecute<String>() {
                    @Override
                    public void onPostExecute(String error) {
                        // null means success; any non-null string goes to onFailure.
                        if (error == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(error);
                        }
                    }
                })
                .start();
    }

    /**
     * 登录并写入SPUtils，成功返回null，否则返回错误信息
     */
    private static String login(Context context, String loginname, String pwd, String usertype) throws Exception {
        // The device id is obtained first because it is sent as deviceSN and also passed to the
        // sync step.
        String deviceId = getDeviceId(context);
        // Null arguments are sent as empty strings.
        FormBody body = new FormBody.Builder()
                .add("loginname", loginname == null ? "" : loginname)
                .add("password", pwd == null ? "" : pwd)
                .add("usertype", usertype == null ? "" : usertype)
                .add("deviceSN", deviceId)
                .build();
        Request request = new Request.Builder().url(MyUrl.getInstance(context).login()).post(body).build();
        String result;
        // execute blocks the calling thread, so login must run off the main thread, as loginSync
        // arranges.
        Response response = HttpUtils.getInstance().newCall(request).execute();
        try {
            // The body is read in full before the response is closed; finally closes it even if
            // reading throws.
            result = response.body().string();
        } finally {
            response.close();
        }
        // A reply containing "<html>" is treated as a non-JSON page, and login stops before
        // parsing.
        if (result.contains("<html>")) {
            return "无法从后台拿到数据";
        }
        JSONObject json = JSON.parseObject(result);
        // Any status other than 0 returns the server's msg before anything is stored.
        if (json.getIntValue("status") != 0) {
            return json.getString("msg");
        }
        JSONObject data = json.getJSONObject("data");
        JSONObject user = data.getJSONObject("user");
        // Only the exact string "1" counts as a company; any other value, including null, stores
        // "0".
        String isCompany = "1".equals(user.getString("iscompany")) ? "1" : "0";
        SPUtils.setString("passCode", data.getString("passCode"));
        SPUtils.setString("userId", user.getString("id"));
        SPUtils.setString("userName", user.getString("name"));
        // The same name is stored under both userName and idCardName.
        SPUtils.setString("idCardName", user.getString("name"));
        SPUtils.setString("cardId", user.getString("idCard"));
        SPUtils.setString("phoneNumber", user.getString("phoneNumber"));
        SPUtils.setString("Email", user.getString("companymail"));
        SPUtils.setString("isCompany", isCompany);
        SPUtils.setString("companyName", user.getString("companyName"));
        SPUtils.setString("userIdentity", user.getString("userIdentity"));
        SPUtils.setString("commonCert", user.getString("certCn"));

        // 服务端设置项，供Setting.getSetting读取
        FormBody settingsBody = new FormBody.Builder()
                .add("appid", context.getPackageName())
                .add("keys", "projectid,fileType")
                .build();
        // The user fields are already stored at this point. If the settings or sync step throws,
        // loginSync reports failure while SPUtils keeps them. Each key in the settings data is
        // stored with a prefix: for example, data {"projectid":"7"} becomes setting_projectid =
        // "7".
        response = HttpUtils.getInstance().newCall(new Request.Builder().url(MyUrl.getInstance(context).getSettings()).post(settingsBody).build()).execute();
        try {
            JSONObject settings = JSON.parseObject(response.body().string()).getJSONObject("data");
            for (String key : settings.keySet()) {
                SPUtils.setString("setting_" + key, settings.getString(key));
            }
        } finally {
            response.close();
        }

        // 同步本机证书与印章
        SyncUtils.syncCertAndSeal(context, SyncUtils.isCo(isCompany), data.getString("passCode"), deviceId);
        // Reaching here means that login, settings and sync all finished without an exception.
        return null;
    }

    /**
     * 本机设备标识，首次取ANDROID_ID（取不到则随机生成）并保存
     */
    private static String getDeviceId(Context context) {
        // A stored id is used first, so the value stays the same across logins and logouts.
        String deviceId = SPUtils.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            // ANDROID_ID is tried first; when it is empty, a random UUID with its dashes removed
            // gives 32 hex characters instead.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            // Saved on the first call so later calls return the same id.
            SPUtils.setString("deviceId", deviceId);
        }
        return deviceId;
    }

    /**
     * 打开扫码业务页
     */
    public static void toScan(Context context, String serviceNo) {
        AppUtils.toScan(context, serviceNo);
    }

    /**
     * Callback for loginSync: MyAsyncTask calls onPreExecute on the main thread first, then one of
     * onSuccess or onFailure.
     */
    public interface LoginCallback {
        void onPreExecute();

        void onSuccess();

        void onFailure(String errorInfo);
    }
}
