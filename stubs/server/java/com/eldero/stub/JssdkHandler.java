/*
 * Stand-in for the JS SDK open platform (http://service.example/jmopen/):
 * - the app check: an app is valid when its key, secret and package match an app registered on
 *   the platform (jssdk_apps.json) and the request's sign is MD5(timestamp + salt + deviceid);
 * - tickets for a signed-in user (sign MD5(time + the open app's secret), jssdk_openapps.json);
 * - file upload (multipart, sign as the app check): keeps the files, answers their stored names;
 * - statistics key and secret for a page (sign MD5(timestamp + secret + appid)), and the use, exit
 *   and error statistics sent with them (sign MD5(timestamp + page secret + key)).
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JssdkHandler implements HttpHandler {
    /** the salt the app's sign is made with */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    /** package → the answer its last app check got */
    public static final Map<String, String> CHECKED = new ConcurrentHashMap<>();
    /** ticket → the user fields it was issued for */
    public static final Map<String, Map<String, String>> TICKETS = new ConcurrentHashMap<>();
    /** stored name → the uploaded file's bytes */
    public static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    /** statistics received: each with its kind (use, exit, error) and fields */
    public static final List<Map<String, String>> STATS = Collections.synchronizedList(new ArrayList<>());
    /** statistics key → its secret and its page; appid|page url → key */
    private final Map<String, String> pageSecrets = new ConcurrentHashMap<>();
    private final Map<String, String> keyPages = new ConcurrentHashMap<>();
    private final Map<String, String> pageKeys = new ConcurrentHashMap<>();
    private final AtomicInteger uploadSeq = new AtomicInteger();
    private final JSONArray apps;
    private final JSONArray openApps;

    JssdkHandler() {
        try {
            apps = JSON.parseArray(StubServer.resource("jssdk_apps.json"));
            openApps = JSON.parseArray(StubServer.resource("jssdk_openapps.json"));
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
        } else if (path.endsWith("/interfaces/getticket.do")) {
            StubServer.json(ex, ticket(p).toJSONString());
        } else if (path.endsWith("/interfaces/fileupload.do")) {
            StubServer.json(ex, upload(ex).toJSONString());
        } else if (path.endsWith("/interfaces/getkeysecret.do")) {
            StubServer.json(ex, keySecret(p).toJSONString());
        } else if (path.contains("/interfaces/count")) {
            String kind = path.substring(path.lastIndexOf("/count") + 6, path.length() - 3);
            StubServer.json(ex, count(kind, p).toJSONString());
        } else {
            StubServer.send(ex, 404, "text/plain", "no such interface: " + path);
        }
    }

    /** a ticket for the user the posted fields name (uuid, loginname or username) */
    private JSONObject ticket(Map<String, String> p) {
        JSONObject result = new JSONObject();
        String secret = openAppSecret(p.remove("appid"));
        String time = p.remove("time");
        if (secret == null || !sign(time + secret).equalsIgnoreCase(p.remove("sign"))) {
            result.put("result", "false");
            result.put("message", "sign error");
        } else if (p.get("uuid") == null && p.get("loginname") == null && p.get("username") == null) {
            result.put("result", "false");
            result.put("message", "no user");
        } else {
            String ticket = UUID.randomUUID().toString().replace("-", "");
            TICKETS.put(ticket, p);
            result.put("result", "true");
            result.put("ticket", ticket);
        }
        return result;
    }

    /** keeps each file part under a new name; pictures and videos are answered by name */
    private JSONObject upload(HttpExchange ex) throws IOException {
        JSONObject result = new JSONObject();
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> pics = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (b.find()) {
            String body = new String(StubServer.body(ex), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (file.find()) {
                    String stored = uploadSeq.incrementAndGet() + "_" + file.group(1);
                    files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                    (name.group(1).startsWith("videofile") ? videos : pics).add(stored);
                } else {
                    fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        boolean signed = sign(fields.get("timestamp") + SIGN_SALT + fields.get("deviceid")).equalsIgnoreCase(fields.get("sign"));
        if (!signed || files.isEmpty()) {
            result.put("result", "false");
            result.put("message", signed ? "no file" : "sign error");
            return result;
        }
        UPLOADS.putAll(files);
        result.put("result", "true");
        result.put("picjsonArray", String.join(",", pics));
        result.put("videojson", String.join(",", videos));
        return result;
    }

    /** the statistics key and secret of a page, issued once per app and page */
    private JSONObject keySecret(Map<String, String> p) {
        JSONObject result = new JSONObject();
        String appid = p.get("appid");
        String secret = openAppSecret(appid);
        if (secret == null || p.get("url") == null
                || !sign(p.get("timestamp") + secret + appid).equalsIgnoreCase(p.get("sign"))) {
            result.put("message", "sign error");
            return result;
        }
        String key = pageKeys.computeIfAbsent(appid + "|" + p.get("url"),
                k -> sign(k).substring(0, 16).toLowerCase(Locale.ROOT));
        keyPages.put(key, p.get("url"));
        result.put("key", key);
        result.put("secret", pageSecrets.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", "")));
        return result;
    }

    /** keeps a use, exit or error statistic sent with a page's key */
    private JSONObject count(String kind, Map<String, String> p) {
        JSONObject result = new JSONObject();
        String secret = p.get("key") == null ? null : pageSecrets.get(p.get("key"));
        if (secret == null || !sign(p.get("timestamp") + secret + p.get("key")).equalsIgnoreCase(p.remove("sign"))) {
            result.put("result", "false");
            result.put("message", "sign error");
        } else {
            p.put("kind", kind);
            p.put("page", keyPages.get(p.get("key")));
            STATS.add(p);
            result.put("result", "true");
        }
        return result;
    }

    private String openAppSecret(String appid) {
        for (int i = 0; i < openApps.size(); i++) {
            JSONObject app = openApps.getJSONObject(i);
            if (app.getString("appid").equals(appid)) {
                return app.getString("secret");
            }
        }
        return null;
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
