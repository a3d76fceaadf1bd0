/*
 * Stand-in for the user centre (http://portal.example/hsjis/interfaces/<method>.do?params=<json>),
 * its to-do list (http://gov-portal.example/interface/hbgrzx.do?uuid=) and the real-name check
 * service (http://portal.example/hszwjk/interfaces/srrz.do, srrzpic.do). Users are seeded from
 * jis_users.json. userValidate takes the account and password AES-encrypted with the app's key and
 * checks them; tokens, uuids and tickets are issued and kept in memory. User data goes out
 * SM2-encrypted to a key pair derived from the decode key, and SM2decode decrypts only with that
 * decode key. pcConfirm takes the face check result AES-encrypted with the QR key, quickRealName a
 * name and ID number; both raise the user to level 3. logoutUser deletes the account.
 */
package com.eldero.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JisHandler implements HttpHandler {
    /** the keys the app's code uses */
    static final String AES_KEY = "YOUR_AES_KEY", QR_KEY = "jszwqrcode", AES128_KEY = "YOUR_AES128_KEY",
            SM2_DECODE_KEY = "YOUR_SM2_DECODE_KEY";
    private static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN(), X9.getH());

    /** loginname → user; tokens, uuids, tickets → loginname */
    public static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>(), UUIDS = new ConcurrentHashMap<>(),
            TICKETS = new ConcurrentHashMap<>();
    /** confirmed QR codes → uuid; real-name checks received, by ID number */
    public static final Map<String, String> CONFIRMED = new ConcurrentHashMap<>(), SRRZ = new ConcurrentHashMap<>();

    JisHandler() {
        try {
            JSONArray users = JSON.parseArray(StubServer.resource("jis_users.json"));
            for (int i = 0; i < users.size(); i++) {
                USERS.put(users.getJSONObject(i).getString("loginname"), users.getJSONObject(i));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        if (path.endsWith("/interface/hbgrzx.do")) {
            JSONObject user = byUuid(p.get("uuid"));
            JSONObject r = new JSONObject();
            r.put("result", String.valueOf(user != null));
            r.put("info", user == null ? new JSONArray() : user.getJSONArray("todos"));
            StubServer.json(ex, r.toJSONString());
        } else if (path.endsWith("/interfaces/srrz.do")) {
            JSONObject user = byCard(decrypt(p.get("investorCode"), AES128_KEY));
            boolean same = user != null && user.getString("username").equals(decrypt(p.get("certificationname"), AES128_KEY));
            if (same) SRRZ.merge(user.getString("cardid"), "detail", (a, b) -> a + "," + b);
            srrz(ex, same);
        } else if (path.endsWith("/interfaces/srrzpic.do")) {
            Map<String, byte[]> parts = multipart(ex);
            JSONObject user = byCard(decrypt(text(parts.get("investorCode")), AES128_KEY));
            boolean ok = user != null;
            for (String name : new String[]{"takeimg", "picData", "takeimgBack"}) {
                ok &= parts.get(name) != null && parts.get(name).length > 0;
            }
            if (ok) SRRZ.merge(user.getString("cardid"), "pic", (a, b) -> a + "," + b);
            srrz(ex, ok);
        } else if (path.endsWith("/interfaces/quickRealName.do")) {
            JSONObject user = byCard(p.get("idcard"));
            JSONObject r = new JSONObject();
            if (user != null && user.getString("username").equals(p.get("name"))) {
                raise(user);
                r.put("token", token(user));
            } else {
                r.put("errormsg", "姓名与身份证号不一致");
            }
            StubServer.json(ex, r.toJSONString());
        } else if (path.endsWith("/interfaces/pcConfirm.do")) {
            JSONObject data = JSON.parseObject(decrypt(p.get("code"), QR_KEY));
            JSONObject user = data == null ? null : byUuid(data.getString("uuid"));
            boolean ok = user != null && "1".equals(data.getString("state"));
            if (ok) {
                CONFIRMED.put(String.valueOf(data.getString("qrcode")), data.getString("uuid"));
                raise(user);
            }
            StubServer.json(ex, "{\"state\":\"" + (ok ? "1" : "0") + "\"}");
        } else if (path.startsWith("/hsjis/interfaces/")) {
            String method = path.substring(path.lastIndexOf('/') + 1, path.length() - ".do".length());
            JSONObject params = JSON.parseObject(p.get("params"));
            StubServer.json(ex, user(method, params == null ? new JSONObject() : params));
        } else {
            StubServer.send(ex, 404, "text/plain", "no such interface: " + path);
        }
    }

    private String user(String method, JSONObject q) {
        JSONObject user;
        switch (method) {
            case "userValidate":
                user = USERS.get(String.valueOf(decrypt(q.getString("loginname"), AES_KEY)));
                if (user == null || !user.getString("usertype").equals(q.getString("usertype"))
                        || !user.getString("password").equals(decrypt(q.getString("password"), AES_KEY))) {
                    return fail("用户名或密码错误");
                }
                return ok(new JSONObject(map("token", token(user))));
            case "findUserByToken":
                user = byToken(q.getString("token"));
                if (user == null) return fail("token无效");
                if (!user.containsKey("uuid")) {
                    user.put("uuid", UUID.randomUUID().toString().replace("-", ""));
                    UUIDS.put(user.getString("uuid"), user.getString("loginname"));
                }
                return ok(sm2(new JSONObject(map("uuid", user.getString("uuid"), "loginname", user.getString("loginname"),
                        "username", user.getString("username"), "usertype", user.getString("usertype"))).toJSONString()));
            case "findUserByTokenAndUuid":
                user = byToken(q.getString("token"));
                if (user == null || !q.getString("uuid").equals(user.getString("uuid"))) return fail("用户信息不存在");
                JSONObject info = new JSONObject();
                for (String k : new String[]{"loginname", "username", "email", "cardtype", "cortype", "usertype", "code",
                        "nation", "cornumber", "corname", "cardid", "mobile", "authlevel"}) {
                    info.put(k, user.getString(k) == null ? "" : user.getString(k));
                }
                return ok(sm2(info.toJSONString()));
            case "SM2decode":
                try {
                    SM2Engine engine = new SM2Engine();
                    engine.init(false, new ECPrivateKeyParameters(privateKey(q.getString("decodekey")), DOMAIN));
                    byte[] in = Hex.decode(q.getString("decodetext"));
                    return ok(JSON.parseObject(new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    return fail("解密失败");
                }
            case "refreshTicketByUuid":
                user = byUuid(q.getString("uuid"));
                if (user == null) return fail("用户不存在");
                String ticket = UUID.randomUUID().toString().replace("-", "");
                TICKETS.put(ticket, user.getString("loginname"));
                return ok(new JSONObject(map("ticket", ticket)));
            case "logoutUser":
                user = byToken(q.getString("token"));
                if (user == null) return fail("token无效");
                String name = user.getString("loginname");
                USERS.remove(name);
                TOKENS.values().removeIf(name::equals);
                UUIDS.values().removeIf(name::equals);
                TICKETS.values().removeIf(name::equals);
                return ok(new JSONObject());
            default:
                return fail("no such method: " + method);
        }
    }

    private static JSONObject byToken(String token) {
        String name = token == null ? null : TOKENS.get(token);
        return name == null ? null : USERS.get(name);
    }

    private static JSONObject byUuid(String uuid) {
        String name = uuid == null ? null : UUIDS.get(uuid);
        return name == null ? null : USERS.get(name);
    }

    private static JSONObject byCard(String cardid) {
        for (JSONObject user : USERS.values()) {
            if (user.getString("cardid").equals(cardid)) return user;
        }
        return null;
    }

    private static String token(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user.getString("loginname"));
        return token;
    }

    /** a passed face or Alipay check makes the user a level 3 (高级) user */
    private static void raise(JSONObject user) {
        if (user.getString("authlevel").compareTo("3") < 0) user.put("authlevel", "3");
    }

    private static void srrz(HttpExchange ex, boolean ok) throws IOException {
        StubServer.json(ex, new JSONObject(map("stateCode", ok ? "0" : "1", "resultStr", ok ? "成功" : "信息不一致")).toJSONString());
    }

    private static String ok(Object data) {
        return new JSONObject(map("retcode", "000000", "msg", "成功", "data", data)).toJSONString();
    }

    private static String fail(String msg) {
        return new JSONObject(map("retcode", "000001", "msg", msg)).toJSONString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** AES/ECB/PKCS5Padding with the key's UTF-8 bytes zero-padded to 16, Base64; null if it fails */
    static String decrypt(String base64, String key) {
        try {
            byte[] k = new byte[16];
            byte[] src = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, k, 0, Math.min(16, src.length));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** the SM2 private key belonging to a decode key: SHA-256 of it, within the curve order */
    private static BigInteger privateKey(String decodeKey) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(String.valueOf(decodeKey).getBytes(StandardCharsets.UTF_8));
        return new BigInteger(1, h).mod(DOMAIN.getN().subtract(BigInteger.ONE)).add(BigInteger.ONE);
    }

    private static String sm2(String text) {
        try {
            SM2Engine engine = new SM2Engine();
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(
                    DOMAIN.getG().multiply(privateKey(SM2_DECODE_KEY)).normalize(), DOMAIN), new SecureRandom()));
            byte[] in = text.getBytes(StandardCharsets.UTF_8);
            return Hex.toHexString(engine.processBlock(in, 0, in.length));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** the parts of a multipart/form-data body by name */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0];
        String body = new String(StubServer.body(ex), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (head < 0 || n < 0 || n > head) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
