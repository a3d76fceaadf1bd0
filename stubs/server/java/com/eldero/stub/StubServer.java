/*
 * Stand-in for the app's backend servers (portal CMS and user centre, JS SDK open platform,
 * mobile signing, seal server, certificate enrolment): one small JDK HTTP server on
 * 127.0.0.1:18080 (system property stub.port). The URLs the code names reach it through the JVM's
 * proxy setting, as absolute-URI requests; it routes them, and direct requests, by path.
 * State is kept in memory, seeded from the data files in stubs/server/resources/stub.
 */
package com.eldero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 18080);
    /** "/path-prefix" (any host) or "host/path-prefix" → the handler of that server */
    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();
    private static HttpServer server;

    static {
        ROUTES.put("/jmopen/", new JssdkHandler());
        JisHandler jis = new JisHandler();
        ROUTES.put("/hsjis/", jis);
        ROUTES.put("/hszwjk/", jis);
        ROUTES.put("/interface/hbgrzx.do", jis);
        ROUTES.put("/ca/", new CaHandler());
        ROUTES.put("/jmportal/", new CmsHandler());
        ROUTES.put("/seal/", new SealHandler());
        ROUTES.put("/ms/", SignHandler.STATE);
    }

    public static synchronized void start() throws IOException {
        // a test class in another Robolectric sandbox (native graphics) of this JVM finds it started there
        if (server != null || Boolean.getBoolean("stub.started")) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StubServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("stub.started", "true");
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on 127.0.0.1:" + PORT);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // a proxied request names its host in the request line, a direct one in its header
            String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            for (Map.Entry<String, HttpHandler> route : ROUTES.entrySet()) {
                String key = route.getKey();
                if (key.startsWith("/") ? path.startsWith(key) : (host + path).startsWith(key)) {
                    route.getValue().handle(ex);
                    return;
                }
            }
            send(ex, 404, "text/plain", "no such path: " + path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** the query and a url-encoded form body, merged */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(ex), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String s, Map<String, String> map) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void json(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", json);
    }

    public static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** a data file beside the server, as text */
    public static String resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
