/*
 * Stand-in for the portal's content management system (BuildConfig.HTTP_URL,
 * http://portal.example/jmportal/): the column tree and catalogue, article lists per column paged
 * by the cursor the app sends (topid, orderid, time of its last row), article content and detail by
 * id, picture sets, the message box (pushed articles, newest first, paged by time) and the pictures
 * they name; the start screen's pictures, the home channels, the weather of a city and the newest app
 * version. Seeded from cms.json; every list carries a flag computed from its content, so it changes
 * exactly when the content does.
 */
package com.eldero.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CmsHandler implements HttpHandler {
    /** messages per page of the message box */
    static final int MESSAGE_PAGE = 10;
    private static JSONArray columns;
    private static JSONArray articles;
    private static JSONObject data;

    CmsHandler() {
        try {
            data = JSON.parseObject(StubServer.resource("cms.json"));
            columns = data.getJSONArray("columns");
            articles = data.getJSONArray("articles");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** renames a column, as an editor in the CMS would */
    public static synchronized void renameColumn(String id, String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (id.equals(columns.getJSONObject(i).getString("resourceid"))) {
                columns.getJSONObject(i).put("resourcename", name);
            }
        }
    }

    /** publishes a new app version, as the CMS's release page would */
    public static synchronized void publishVersion(int versioncode, String versionname, String content) {
        JSONObject version = data.getJSONObject("version");
        version.put("versioncode", versioncode);
        version.put("versionname", versionname);
        version.put("content", content);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/jmportal/images/")) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            byte[] png = png(name.hashCode());
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            return;
        }
        if (path.startsWith("/jmportal/download/")) {
            // the published version's package: a zip that names its version
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(data.getJSONObject("version").getString("versionname").getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, apk.size());
            apk.writeTo(ex.getResponseBody());
            return;
        }
        Object answer;
        synchronized (CmsHandler.class) {
            switch (name) {
                case "cates.do":
                    answer = columnList(p.get("cateid"));
                    break;
                case "allcates.do":
                    answer = columnList(p.get("channelid"));
                    break;
                case "infolist.do":
                    answer = infoList(p);
                    break;
                case "infocontent.do":
                    answer = content(p.get("infoid"));
                    break;
                case "infodetail.do":
                    answer = detail(p.get("infoid"));
                    break;
                case "picinfo.do":
                    answer = picInfo(p.get("infoid"));
                    break;
                case "message.do":
                    answer = messages(p);
                    break;
                case "splash.do":
                    answer = (JSONObject) data.getJSONObject("splash").clone();
                    ((JSONObject) answer).put("flag", flag(data.getJSONObject("splash")));
                    break;
                case "channels.do":
                    answer = new JSONObject();
                    ((JSONObject) answer).put("flag", flag(data.getJSONArray("channels")));
                    ((JSONObject) answer).put("channels", data.getJSONArray("channels"));
                    break;
                case "weather.do":
                    answer = weather(p.get("city"));
                    break;
                case "version.do":
                    answer = version(intParam(p, "versioncode", 0));
                    break;
                default:
                    StubServer.send(ex, 404, "text/plain", "no such interface: " + path);
                    return;
            }
        }
        StubServer.json(ex, JSON.toJSONString(answer));
    }

    /** every column below the given one (its children, theirs, ...), ordered by orderid */
    private static JSONObject columnList(String id) {
        JSONArray list = new JSONArray();
        addChildren(id, list);
        list.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("orderid")));
        JSONObject result = new JSONObject();
        result.put("flag", flag(list));
        result.put("resource", list);
        return result;
    }

    private static void addChildren(String id, JSONArray into) {
        for (int i = 0; i < columns.size(); i++) {
            JSONObject column = columns.getJSONObject(i);
            if (column.getString("parid").equals(id)) {
                into.add(column);
                addChildren(column.getString("resourceid"), into);
            }
        }
    }

    /**
     * One column's articles, pinned (topid) first, then by orderid. Page 1 starts at the top; a later
     * page starts after the row the cursor names, or, without a cursor, after (page-1)*count rows.
     */
    private static JSONObject infoList(Map<String, String> p) {
        String id = p.get("resourceid");
        JSONObject column = find(columns, "resourceid", id);
        if (column == null) {
            return error("栏目不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            if (id.equals(articles.getJSONObject(i).getString("resourceid"))) {
                list.add(articles.getJSONObject(i));
            }
        }
        list.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("topid")).thenComparingInt(o -> o.getIntValue("orderid")));
        int page = intParam(p, "page", 1);
        int count = intParam(p, "count", 10);
        int from = 0;
        if (page > 1) {
            from = (page - 1) * count;
            if (!empty(p.get("orderid"))) {
                int topid = intParam(p, "topid", 0);
                int orderid = intParam(p, "orderid", 0);
                from = list.size();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject o = list.get(i);
                    int t = o.getIntValue("topid");
                    if (t < topid || (t == topid && o.getIntValue("orderid") > orderid)) {
                        from = i;
                        break;
                    }
                }
            }
        }
        JSONArray titles = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + count); i++) {
            titles.add(title(list.get(i)));
        }
        return block(flag(list), id, column.getString("resourcename"), list.size(), titles);
    }

    /** the pushed articles, newest first; mode 2 continues after the given time */
    private static JSONObject messages(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            if (articles.getJSONObject(i).getIntValue("push") == 1) {
                list.add(articles.getJSONObject(i));
            }
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("time")));
        boolean more = "2".equals(p.get("mode"));
        if (more && empty(p.get("time"))) {
            return error("缺少时间参数");
        }
        JSONArray titles = new JSONArray();
        for (JSONObject o : list) {
            if (titles.size() < MESSAGE_PAGE && (!more || o.getLongValue("time") < Long.parseLong(p.get("time")))) {
                titles.add(title(o));
            }
        }
        return block(flag(list), "message", "我的消息", list.size(), titles);
    }

    /** today's forecast for the city, in the weather service's form {data:{city,forecast:[...]}} */
    private static JSONObject weather(String city) {
        JSONObject today = data.getJSONObject("weather").getJSONObject(city == null ? "" : city);
        JSONObject result = new JSONObject();
        if (today == null) {
            result.put("desc", "城市不存在");
            return result;
        }
        JSONObject d = new JSONObject();
        d.put("city", city);
        d.put("forecast", new JSONArray(java.util.Collections.singletonList(today)));
        result.put("data", d);
        return result;
    }

    /** whether a version newer than the app's versioncode is published, and where to get it */
    private static JSONObject version(int versioncode) {
        JSONObject result = (JSONObject) data.getJSONObject("version").clone();
        result.put("hasnew", result.getIntValue("versioncode") > versioncode ? "1" : "0");
        // the Apache client the download uses ignores the proxy: name this server's own address
        result.put("downurl", "http://127.0.0.1:" + StubServer.PORT + "/jmportal/download/app-" + result.getString("versionname") + ".apk");
        return result;
    }

    private static JSONObject content(String infoid) {
        JSONObject a = find(articles, "titleid", infoid);
        if (a == null) {
            return error("信息不存在");
        }
        JSONObject result = title(a);
        result.put("subtitle", "");
        result.put("titlecontent", a.containsKey("content") ? a.getString("content") : "<p>" + a.getString("titletext") + "</p>");
        result.put("downurl", "http://portal.example/jmportal/share/" + infoid + ".html");
        result.put("commentnum", "0");
        result.put("readnum", "0");
        return result;
    }

    private static JSONObject detail(String infoid) {
        JSONObject a = find(articles, "titleid", infoid);
        if (a == null) {
            return error("信息不存在");
        }
        JSONObject result = title(a);
        result.put("resourceid", a.getString("resourceid"));
        result.put("resname", find(columns, "resourceid", a.getString("resourceid")).getString("resourcename"));
        result.put("subtitle", "");
        return result;
    }

    private static JSONObject picInfo(String infoid) {
        JSONObject a = find(articles, "titleid", infoid);
        if (a == null || !a.containsKey("pics")) {
            return error("图集不存在");
        }
        JSONObject result = new JSONObject();
        result.put("titletext", a.getString("titletext"));
        result.put("downurl", "http://portal.example/jmportal/share/" + infoid + ".html");
        JSONArray pics = new JSONArray();
        JSONArray src = a.getJSONArray("pics");
        for (int i = 0; i < src.size(); i++) {
            JSONObject pic = (JSONObject) src.getJSONObject(i).clone();
            pic.put("picurl", "http://portal.example/jmportal/images/" + pic.getString("picurl"));
            pic.put("titleid", infoid + "_" + (i + 1));
            pics.add(pic);
        }
        result.put("pics", pics);
        return result;
    }

    /** an article as a list row */
    private static JSONObject title(JSONObject a) {
        JSONObject t = new JSONObject();
        for (String key : new String[]{"titleid", "titletext", "time", "source", "imageurl", "infotype"}) {
            t.put(key, a.containsKey(key) ? a.getString(key) : "");
        }
        t.put("titlesubtext", a.getString("titletext"));
        t.put("orderid", a.getIntValue("orderid"));
        t.put("topid", a.getIntValue("topid"));
        t.put("url", "http://portal.example/jmportal/share/" + a.getString("titleid") + ".html");
        return t;
    }

    private static JSONObject block(String flag, String id, String name, int total, JSONArray titles) {
        JSONObject resource = new JSONObject();
        resource.put("resourceid", id);
        resource.put("resname", name);
        resource.put("infonum", String.valueOf(total));
        resource.put("resourcetitle", titles);
        JSONObject result = new JSONObject();
        result.put("flag", flag);
        result.put("resource", new JSONArray(java.util.Collections.singletonList(resource)));
        return result;
    }

    private static JSONObject error(String message) {
        JSONObject result = new JSONObject();
        result.put("modecode", "1");
        result.put("message", message);
        return result;
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static String flag(Object content) {
        return Integer.toHexString(JSON.toJSONString(content).hashCode());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** a 16x16 PNG of one colour */
    private static byte[] png(int rgb) throws IOException {
        int w = 16;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0, i = 0; y < w; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
