/*
 * Sends a URL-encoded form POST with a caller-supplied Cookie header through a shared singleton
 * and returns the response body as text. Any exception or non-200 status becomes an empty string,
 * so callers cannot tell a failure from an empty reply.
 */
package com.pelverix.pdf.reader.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * description: 带 Cookie 的表单 POST 请求
 */
public class HttpPostCookieUtil {
    private static final HttpPostCookieUtil http = new HttpPostCookieUtil();

    public static HttpPostCookieUtil getHttp() {
        return http;
    }

    /**
     * @return 应答正文; 连接失败或状态码非 200 时为 ""
     */
    public String postRequset(String url, Map<String, String> params, String cookie) {
        try {
            StringBuilder form = new StringBuilder();
            // Builds key=value pairs joined by "&". Only values are URL-encoded, and a null value
            // becomes empty. For example, {a:"x y", b:null} gives a=x+y&b=, in the map's iteration
            // order.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append("&");
                }
                form.append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Cookie", cookie);
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            StringBuilder resp = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            // readLine drops line terminators, so a multi-line body comes back joined without
            // newlines.
            while ((line = in.readLine()) != null) {
                resp.append(line);
            }
            in.close();
            conn.disconnect();
            return resp.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
