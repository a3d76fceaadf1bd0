/*
 * Static helpers for a JS bridge. They store and clear the logged-in user's JSON and login type
 * under "user_info", read the username back from that JSON, read a whole stream into a String, and
 * split a comma-separated string into a JSONArray. getLoginName reads "userinfo" through Android's
 * SharedPreferences named "user_info", so it finds a name only after TransmittingUserInfo has
 * stored one there.
 */
package com.eldero.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norlario.android.utilslibrary.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义的方法类
 */

public class ElderoJSSDKUtil {

    /**
     * 方法名称：传送登录用户信息
     * 方法描述：用于登录成功之后存储用户信息信息
     * 参数：String:Userinfo用户信息；int:WebType登录类型
     */
    public static void TransmittingUserInfo(String Userinfo, int WebType) {
        SPUtils.init("user_info").putString("userinfo",Userinfo);
        SPUtils.init("user_info").putInt("type",WebType);
    }

    /**
     * 方法名称：注销退出登录
     * 方法描述：用于退出登录之后删除用户信息
     */
    public static void LoginOut() {
        SPUtils.init("user_info").remove("userinfo");
        SPUtils.init("user_info").remove("type");
    }

    /**
     * 方法描述：获取登录用户名
     * 方法名：getLoginName
     * 返回类型：String 登录的用户名，没有为空
     */
    public static String getLoginName(Context mContext) {
        String nameInfo ="";
        SharedPreferences sp = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userInfo =sp.getString("userinfo","");
        // A missing or empty stored value returns "" without any JSON parsing.
        if (TextUtils.isEmpty(userInfo)){
            return "";
        }else {
            try {
                JSONObject object = new JSONObject(userInfo);
                // isNull is true both for an absent key and for a JSON null, so either case gives
                // "". A string that is not valid JSON goes to the catch block and also gives "".
                if (!object.isNull("username")){
                    nameInfo = object.getString("username");
                }else {
                    nameInfo ="";
                }
            }catch (Exception e){
                e.printStackTrace();
                nameInfo ="";
            }
            return nameInfo;
        }
    }
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. Any
     * exception makes the result null rather than "".
     */
    public static String streamToString(InputStream is) {
        String string = "";
        try{
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int i;
            while ((i = is.read(buffer)) != -1) {
                byteStream.write(buffer, 0, i);
            }
            byteStream.close();
            is.close();
            byte[] data = byteStream.toByteArray();
            // new String(byte[]) decodes with the platform default charset.
            string = new String(data);
        }catch (Exception e){
            string = null;
        }
        return string;
    }
    /**
     * 逗号分隔的字符串转JSONArray
     */
    public static JSONArray jsontojsonarray(String text){
        // split drops trailing empty strings, so "a,b," gives ["a","b"], while "a,,b" keeps an
        // empty middle element. An empty text gives one empty element.
        String parts [] = text.split(",");
        JSONArray array = new JSONArray();
        for (String part : parts) {
            array.put(part);
        }
        return array;
    }
}
