/*
 * Stand-in for the JS SDK open platform (http://service.example/jmopen/): the app check.
 * An app is valid when its key, secret and package match an app registered on the platform
 * (jssdk_apps.json) and the request's sign is MD5(timestamp + salt + deviceid).
 */
package com.eldero.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JssdkHandler implements HttpHandler {
    /** the salt the app's sign is made with */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    /** package → the answer its last app check got */
    public static final Map<String, String> CHECKED = new ConcurrentHashMap<>();
    private final JSONArray apps;

    JssdkHandler() {
        try {
            apps = JSON.parseArray(StubServer.resource("jssdk_apps.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        if (path.endsWith("/interfaces/checkapp.do")) {
            JSONObject result = new JSONObject();
            boolean signed = sign(p.get("timestamp") + SIGN_SALT + p.get("deviceid")).equalsIgnoreCase(p.get("sign"));
            result.put("isvalid", String.valueOf(signed && registered(p.get("jssdkkey"), p.get("signature"), p.get("platform"))));
            CHECKED.put(p.get("platform"), result.getString("isvalid"));
            if (!signed) result.put("message", "sign error");
            StubServer.json(ex, result.toJSONString());
        } else {
            StubServer.send(ex, 404, "text/plain", "no such interface: " + path);
        }
    }

    private boolean registered(String key, String secret, String pkg) {
        for (int i = 0; i < apps.size(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("appkey").equals(key) && app.getString("appsecret").equals(secret)
                    && app.getString("package").equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** upper-case hex MD5, as the app computes it */
    static String sign(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
