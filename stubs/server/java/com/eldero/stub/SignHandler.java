/*
 * Stand-in for the mobile-signing server (wk http.MyUrl / SendRequest; base R.string.ms_baseIp =
 * http://127.0.0.1:18080/ms/, API under interface/v1/). State in memory, seeded from stub/ms.json
 * (accounts, server settings, the business items a QR code names). Answers {status (0 = ok), msg, data}.
 * login (loginname, password, usertype) → a passCode and the user; sys/settings/getSettings;
 * getSignResult → the business item (opType ...); bindingCertCnByPassCode binds a signing certificate
 * to the account; qrCodeSign checks the signature of the item's original with the bound certificate
 * (or stores an error report, an encryption certificate, or a decrypted backup key, which it checks);
 * for a decryption item the encryption certificate gets the envelopes skey (the original) and nkey
 * (a DESede session key), and the answer must be the original encrypted under that key;
 * saveSealHash / getSealHash give the digest to seal; qrCodeSeal checks the signature of that digest
 * with the bound certificate (raw for opType 9), or a GM electronic-seal signature with the certificate inside its seal, where
 * the seal is the user's own or granted to the user by a live grant; mseal/*: seals saved (each stays the account's that saved
 * it first), grants made, listed, paged, switched, use logs and counts; a use log keeps the PDF of the item last stamped
 * (seed data) under a file-bank id, which filebank/downloadLogfile serves; cvt/seal turns a photo's light background transparent.
 */
package com.eldero.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SignHandler implements HttpHandler {
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final String API = "/ms/interface/v1/";
    /** the one instance StubServer routes "/ms/" to; tests read what it stored */
    public static final SignHandler STATE = new SignHandler();

    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    public final JSONObject settings;
    public final Map<String, JSONObject> services = new ConcurrentHashMap<>();
    /** passCode → user id */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** certificate CN → certificate bound by an account */
    public final Map<String, X509Certificate> certs = new ConcurrentHashMap<>();
    public final List<JSONObject> seals = new CopyOnWriteArrayList<>();
    public final List<JSONObject> grants = new CopyOnWriteArrayList<>();
    public final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    /** file-bank id → the document a use log was for (the seed PDFs are plain text) */
    public final Map<String, String> files = new ConcurrentHashMap<>();
    /** decryption item → its session key, kept from the answers */
    private final Map<String, byte[]> sessionKeys = new ConcurrentHashMap<>();
    /** new ids (seal…, auth…, log…, file…) start past the seed data's */
    private final AtomicLong ids = new AtomicLong(100);

    public SignHandler() {
        try {
            JSONObject data = JSON.parseObject(StubServer.resource("ms.json"));
            for (Object u : data.getJSONArray("users")) users.put(((JSONObject) u).getString("id"), (JSONObject) u);
            for (Object s : data.getJSONArray("services")) services.put(((JSONObject) s).getString("serviceNo"), (JSONObject) s);
            for (Object s : data.getJSONArray("seals")) seals.add((JSONObject) s);
            for (Object g : data.getJSONArray("grants")) grants.add((JSONObject) g);
            settings = data.getJSONObject("settings");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/ms/sys/settings/getSettings")) {
                Map<String, String> p = StubServer.params(ex);
                JSONObject data = new JSONObject();
                for (String key : p.getOrDefault("keys", "").split(",")) {
                    if (settings.containsKey(key.trim())) data.put(key.trim(), settings.getString(key.trim()));
                }
                StubServer.json(ex, answer(0, "", data));
            } else if (path.equals(API + "cvt/seal")) {
                StubServer.json(ex, convert(ex));
            } else if (path.equals(API + "filebank/downloadLogfile")) {
                Map<String, String> p = StubServer.params(ex);
                String file = sessions.containsKey(p.getOrDefault("passCode", "")) ? files.get(p.getOrDefault("id", "")) : null;
                StubServer.send(ex, file == null ? 404 : 200, file == null ? "text/plain" : "application/pdf", file == null ? "文件不存在" : file);
            } else if (path.startsWith(API)) {
                StubServer.json(ex, api(path.substring(API.length()), StubServer.params(ex)));
            } else {
                StubServer.send(ex, 404, "text/plain", "no such path: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StubServer.json(ex, answer(1, String.valueOf(e.getMessage()), null));
        }
    }

    private static String answer(int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        if (data != null) o.put("data", data);
        return o.toJSONString();
    }

    private String api(String op, Map<String, String> p) throws Exception {
        if (op.equals("login")) return login(p);
        JSONObject user = users.get(sessions.getOrDefault(p.getOrDefault("passCode", ""), ""));
        if (op.equals("getSealHash") || op.equals("saveSealHash")) return sealHash(op, p);
        if (user == null) return answer(2, "登录已失效，请重新登录", null);
        switch (op) {
            case "getSignResult": return signResult(user, p);
            case "bindingCertCnByPassCode": return bind(user, p);
            case "qrCodeSign": return qrCodeSign(user, p);
            case "qrCodeSeal": return qrCodeSeal(user, p);
            case "mseal/saveSeal.do": return saveSeal(user, p);
            case "mseal/getSealDetailByUser": return sealsOf(user, p);
            case "mseal/sealAuth": return sealAuth(user, p);
            case "mseal/getSealAuth1": return page(p, grantsTo(user));
            case "mseal/getMySealAuth.do": return page(p, grantsFrom(user));
            case "mseal/updateSealAuthStatus": return switchGrant(user, p);
            case "mseal/saveSealAuthLog": return saveLog(user, p);
            case "mseal/getSealAuthLog.do": return answer(0, "", findLogs(user, p));
            case "mseal/getSealCountBySn": return countBySn(p);
            default: return answer(1, "不支持的接口 " + op, null);
        }
    }

    private String login(Map<String, String> p) {
        for (JSONObject u : users.values()) {
            if (u.getString("loginname").equals(p.get("loginname")) && u.getString("password").equals(p.get("password"))
                    && u.getString("usertype").equals(p.get("usertype"))) {
                String passCode = UUID.randomUUID().toString().replace("-", "");
                sessions.put(passCode, u.getString("id"));
                u.put("deviceSN", p.get("deviceSN"));
                JSONObject user = (JSONObject) u.clone();
                user.remove("password");
                user.put("certCn", u.getString("certCn") == null ? "" : u.getString("certCn"));
                JSONObject data = new JSONObject();
                data.put("passCode", passCode);
                data.put("user", user);
                return answer(0, "登录成功", data);
            }
        }
        return answer(1, "用户名或密码错误", null);
    }

    private JSONObject service(Map<String, String> p) {
        return services.get(p.getOrDefault("serviceNo", ""));
    }

    private String signResult(JSONObject user, Map<String, String> p) {
        JSONObject s = service(p);
        return s == null ? answer(1, "业务不存在", null) : answer(0, "", s);
    }

    private static String cn(X509Certificate cert) {
        X500Name name = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
        return IETFUtils.valueToString(name.getRDNs(BCStyle.CN)[0].getFirst().getValue());
    }

    private String bind(JSONObject user, Map<String, String> p) throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(p.get("signCertB64"))));
        cert.checkValidity();
        certs.put(cn(cert), cert);
        user.put("certCn", cn(cert));
        return answer(0, "绑定成功", null);
    }

    private boolean verify(String certCn, byte[] data, String signatureB64) {
        return verify(certs.get(certCn == null ? "" : certCn), data, signatureB64);
    }

    private static boolean verify(X509Certificate cert, byte[] data, String signatureB64) {
        if (cert == null || signatureB64 == null || signatureB64.isEmpty()) return false;
        try {
            String alg = cert.getPublicKey().getAlgorithm().equals("RSA") ? "SHA1withRSA" : "SM3withSM2";
            Signature signature = Signature.getInstance(alg, BC);
            signature.initVerify(cert.getPublicKey());
            signature.update(data);
            return signature.verify(Base64.getDecoder().decode(signatureB64));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] original(JSONObject s) {
        return Base64.getDecoder().decode(s.getString("originalB64") == null ? "" : s.getString("originalB64"));
    }

    private String qrCodeSign(JSONObject user, Map<String, String> p) throws Exception {
        JSONObject s = service(p);
        if (s == null) return answer(1, "业务不存在", null);
        int opType = s.getIntValue("opType");
        if (p.containsKey("errorCode")) {
            s.put("errorCode", p.get("errorCode"));
            s.put("errorMsg", p.get("errorMsg"));
            return answer(0, "已记录", null);
        }
        String bakkey = p.getOrDefault("bakkey", "");
        String encryptCertB64 = p.getOrDefault("encryptCertB64", "");
        if (opType == 13 && !bakkey.isEmpty()) {
            byte[] key = sessionKeys.get(s.getString("serviceNo"));
            if (key == null || !Arrays.equals(original(s), crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(bakkey)))) {
                return answer(1, "解密结果不符", null);
            }
            s.put("bakkey", bakkey);
            return answer(0, "解密成功", null);
        }
        if (!encryptCertB64.isEmpty()) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(encryptCertB64)));
            s.put("encryptCertB64", encryptCertB64);
            if (opType == 13) envelop(s, cert);
            return answer(0, "已接收加密证书", null);
        }
        if (opType == 14) {
            if (!certs.containsKey(p.getOrDefault("certCn", ""))) return answer(1, "证书未绑定", null);
            user.put("userIdentity", "1");
            s.put("certCn", p.get("certCn"));
            return answer(0, "认证成功", null);
        }
        if (!verify(p.get("certCn"), original(s), p.get("signature"))) return answer(1, "签名验证失败", null);
        s.put("certCn", p.get("certCn"));
        s.put("signature", p.get("signature"));
        return answer(0, "签名成功", null);
    }

    /**
     * skey = the item's original, nkey = a new DESede session key, each in a PKCS#7 envelope to the
     * certificate; the device answers the original encrypted under the session key (CBC, zero IV)
     */
    private void envelop(JSONObject s, X509Certificate cert) throws Exception {
        SecretKey key = KeyGenerator.getInstance("DESede", BC).generateKey();
        sessionKeys.put(s.getString("serviceNo"), key.getEncoded());
        s.put("nkey", Base64.getEncoder().encodeToString(envelope(key.getEncoded(), cert)));
        s.put("skey", Base64.getEncoder().encodeToString(envelope(original(s), cert)));
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding", BC);
            cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] envelope(byte[] content, X509Certificate cert) throws Exception {
        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(BC));
        return generator.generate(new CMSProcessableByteArray(content),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider(BC).build()).getEncoded();
    }

    /** the digest to seal: SHA-256 of the document and the seal chosen */
    private String sealHash(String op, Map<String, String> p) throws Exception {
        JSONObject s = service(p);
        if (s == null) return answer(1, "业务不存在", null);
        if (op.equals("saveSealHash")) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(original(s));
            digest.update(p.getOrDefault("sealB64", "").getBytes(StandardCharsets.UTF_8));
            s.put("sealB64", p.get("sealB64"));
            s.put("sealhash", Base64.getEncoder().encodeToString(digest.digest()));
            return answer(0, "", null);
        }
        JSONObject data = new JSONObject();
        data.put("sealhash", s.getString("sealhash"));
        data.put("opType", s.getIntValue("opType"));
        return answer(0, "", data);
    }

    private String qrCodeSeal(JSONObject user, Map<String, String> p) {
        JSONObject s = service(p);
        if (s == null || s.getString("sealhash") == null) return answer(1, "业务不存在或未用印", null);
        String signature = p.getOrDefault("signature", "");
        byte[] hash = Base64.getDecoder().decode(s.getString("sealhash"));
        if (s.getIntValue("opType") == 9 ? !verify(p.get("certCn"), hash, signature) : !verifySeseal(hash, signature)) {
            return answer(1, "签名验证失败", null);
        }
        if (s.getIntValue("opType") != 9 && !usable(user, DERIA5String.getInstance(sealInfo(signature).getObjectAt(1)).getString())) {
            return answer(1, "印章未授权", null);
        }
        user.put("sealed", s.getString("serviceNo"));
        s.put("certCn", p.get("certCn"));
        s.put("signature", signature);
        return answer(0, "用印成功", null);
    }

    /**
     * a GM electronic-seal signature SEQUENCE {toSign SEQUENCE {version, seal, timeInfo, dataHash,
     * propertyInfo, cert, algorithm}, signature BIT STRING}: the hash is the one given, and the
     * signature of toSign checks with the certificate inside the seal (the first of its certList)
     */
    private static boolean verifySeseal(byte[] hash, String signatureB64) {
        try {
            ASN1Sequence sig = ASN1Sequence.getInstance(Base64.getDecoder().decode(signatureB64));
            ASN1Sequence toSign = ASN1Sequence.getInstance(sig.getObjectAt(0));
            if (!Arrays.equals(hash, DERBitString.getInstance(toSign.getObjectAt(3)).getOctets())) return false;
            ASN1Sequence certList = ASN1Sequence.getInstance(ASN1Sequence.getInstance(sealInfo(signatureB64).getObjectAt(2)).getObjectAt(2));
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(ASN1OctetString.getInstance(certList.getObjectAt(0)).getOctets()));
            return verify(cert, toSign.getEncoded("DER"),
                    Base64.getEncoder().encodeToString(DERBitString.getInstance(sig.getObjectAt(1)).getOctets()));
        } catch (Exception e) {
            return false;
        }
    }

    /** the seal's sealInfo SEQUENCE {header, esID, property {type, name, certList, ...}, picture} inside the signature */
    private static ASN1Sequence sealInfo(String signatureB64) {
        ASN1Sequence toSign = ASN1Sequence.getInstance(ASN1Sequence.getInstance(Base64.getDecoder().decode(signatureB64)).getObjectAt(0));
        return ASN1Sequence.getInstance(ASN1Sequence.getInstance(toSign.getObjectAt(1)).getObjectAt(0));
    }

    /** the seal numbered so is the user's own, or granted to the user by a grant switched on whose period holds now */
    private boolean usable(JSONObject user, String sealSN) {
        JSONObject seal = seal("sealSN", sealSN);
        if (seal == null) return false;
        if (seal.getString("ownerId").equals(user.getString("id"))) return true;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JSONObject g : grants) {
            if (g.getString("sealId").equals(seal.getString("id")) && g.getString("toId").equals(user.getString("id")) && g.getIntValue("status") == 1
                    && now.compareTo(g.getString("authStart")) >= 0 && now.compareTo(g.getString("authEnd")) <= 0) return true;
        }
        return false;
    }

    private JSONObject seal(String key, String value) {
        for (JSONObject seal : seals) {
            if (value != null && value.equals(seal.getString(key))) return seal;
        }
        return null;
    }

    private String saveSeal(JSONObject user, Map<String, String> p) {
        if (p.getOrDefault("sealSN", "").isEmpty()) return answer(1, "印章编号为空", null);
        JSONObject seal = seal("sealSN", p.get("sealSN"));
        if (seal == null) {
            seal = new JSONObject();
            seal.put("id", "seal" + ids.getAndIncrement());
            seal.put("ownerId", user.getString("id"));
            seals.add(seal);
        }
        seal.put("sealSN", p.get("sealSN"));
        seal.put("sealName", p.get("sealName"));
        seal.put("picPath", p.get("picPath"));
        seal.put("sealBase64", p.get("sealBase64"));
        seal.put("certCN", p.get("certCN"));
        return answer(0, "保存成功", null);
    }

    private String sealsOf(JSONObject user, Map<String, String> p) {
        JSONArray data = new JSONArray();
        String certCn = p.getOrDefault("certCn", "");
        for (JSONObject seal : seals) {
            if (seal.getString("ownerId").equals(user.getString("id")) && (certCn.isEmpty() || certCn.equals(seal.getString("certCN")))) {
                JSONObject detail = new JSONObject();
                detail.put("id", seal.getString("id"));
                detail.put("sealName", seal.getString("sealName"));
                JSONObject ref = new JSONObject();
                ref.put("id", seal.getString("id"));
                detail.put("seal", ref);
                data.add(detail);
            }
        }
        return answer(0, "", data);
    }

    private String sealAuth(JSONObject user, Map<String, String> p) {
        JSONObject seal = seal("id", p.get("seal.id"));
        if (seal == null || !seal.getString("ownerId").equals(user.getString("id"))) return answer(1, "印章不存在", null);
        JSONObject to = null;
        for (JSONObject u : users.values()) {
            if (u.getString("phoneNumber").equals(p.get("toUser.phoneNumber")) && u.getString("name").equals(p.get("toUser.name"))) to = u;
        }
        if (to == null) return answer(1, "被授权人不存在", null);
        JSONObject grant = new JSONObject();
        grant.put("id", "auth" + ids.getAndIncrement());
        grant.put("sealId", seal.getString("id"));
        grant.put("fromId", user.getString("id"));
        grant.put("toId", to.getString("id"));
        grant.put("status", 1);
        grant.put("authStart", p.get("authStart"));
        grant.put("authEnd", p.get("authEnd"));
        grants.add(grant);
        return answer(0, "授权成功", null);
    }

    /** a grant as the lists show it */
    private JSONObject grantView(JSONObject grant) {
        JSONObject seal = seal("id", grant.getString("sealId"));
        JSONObject from = users.get(grant.getString("fromId")), to = users.get(grant.getString("toId"));
        JSONObject view = new JSONObject(true);
        view.put("id", grant.getString("id"));
        view.put("status", grant.getIntValue("status"));
        view.put("authStart", grant.getString("authStart"));
        view.put("authEnd", grant.getString("authEnd"));
        view.put("companyName", from.getString("companyName"));
        JSONObject s = new JSONObject();
        s.put("id", seal.getString("id"));
        s.put("sealName", seal.getString("sealName"));
        s.put("sealSN", seal.getString("sealSN"));
        s.put("picPath", seal.getString("picPath"));
        view.put("seal", s);
        JSONObject toUser = new JSONObject();
        toUser.put("id", to.getString("id"));
        toUser.put("name", to.getString("name"));
        view.put("toUser", toUser);
        JSONObject detail = new JSONObject();
        detail.put("id", seal.getString("id"));
        int count = 0;
        for (JSONObject log : logs) {
            if (log.getString("sealSN").equals(seal.getString("sealSN")) && log.getString("userId").equals(to.getString("id"))) count++;
        }
        detail.put("useCount", count);
        view.put("tSealDetail", detail);
        return view;
    }

    private List<JSONObject> grantsTo(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : grants) if (g.getString("toId").equals(user.getString("id"))) list.add(grantView(g));
        return list;
    }

    private List<JSONObject> grantsFrom(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : grants) if (g.getString("fromId").equals(user.getString("id"))) list.add(grantView(g));
        return list;
    }

    private static String page(Map<String, String> p, List<JSONObject> all) {
        int num = Math.max(1, Integer.parseInt(p.getOrDefault("pageNum", "1")));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10")));
        int from = Math.min(all.size(), (num - 1) * size);
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("msg", "");
        o.put("total", all.size());
        o.put("data", all.subList(from, Math.min(all.size(), from + size)));
        return o.toJSONString();
    }

    private String switchGrant(JSONObject user, Map<String, String> p) {
        for (JSONObject g : grants) {
            if (g.getString("id").equals(p.get("id")) && g.getString("fromId").equals(user.getString("id"))) {
                g.put("status", Integer.parseInt(p.get("status")));
                return answer(0, "修改成功", null);
            }
        }
        return answer(1, "授权不存在", null);
    }

    private String saveLog(JSONObject user, Map<String, String> p) throws IOException {
        JSONObject item = services.get(String.valueOf(user.remove("sealed")));
        String fileId = item == null || item.getString("pdf") == null ? "" : "file" + ids.getAndIncrement();
        if (!fileId.isEmpty()) files.put(fileId, StubServer.resource(item.getString("pdf")));
        JSONObject log = new JSONObject(true);
        log.put("id", "log" + ids.getAndIncrement());
        log.put("sealSN", p.get("sealSN"));
        log.put("sealFileName", p.get("sealFileName"));
        log.put("userId", p.get("user.id"));
        log.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        log.put("fileBankLogId", fileId);
        logs.add(log);
        return answer(0, "", null);
    }

    private JSONArray findLogs(JSONObject user, Map<String, String> p) {
        String sealSN = p.getOrDefault("sealSN", ""), toUserId = p.getOrDefault("toUserId", "");
        if (!p.getOrDefault("sealId", "").isEmpty() && seal("id", p.get("sealId")) != null) sealSN = seal("id", p.get("sealId")).getString("sealSN");
        for (JSONObject g : grants) {
            if (g.getString("id").equals(p.get("sealAuthId"))) {
                sealSN = seal("id", g.getString("sealId")).getString("sealSN");
                toUserId = g.getString("toId");
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject log : logs) {
            if ((sealSN.isEmpty() || sealSN.equals(log.getString("sealSN"))) && (toUserId.isEmpty() || toUserId.equals(log.getString("userId")))) {
                JSONObject view = (JSONObject) log.clone();
                JSONObject u = new JSONObject();
                u.put("id", log.getString("userId"));
                u.put("name", users.containsKey(log.getString("userId")) ? users.get(log.getString("userId")).getString("name") : "");
                view.put("user", u);
                data.add(view);
            }
        }
        return data;
    }

    /** sealSN as the app sends it: "[A, B]" (Arrays.toString) or "A,B" → the use count of each, comma-joined */
    private String countBySn(Map<String, String> p) {
        StringBuilder counts = new StringBuilder();
        for (String sn : p.getOrDefault("sealSN", "").replace("[", "").replace("]", "").split(",")) {
            if (sn.trim().isEmpty()) continue;
            int count = 0;
            for (JSONObject log : logs) if (log.getString("sealSN").equals(sn.trim())) count++;
            counts.append(counts.length() == 0 ? "" : ",").append(count);
        }
        return answer(0, "", counts.toString());
    }

    /** the photo of the multipart part "file", light pixels made transparent, as PNG Base64 */
    private String convert(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.body(ex);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("name=\"file\"");
        if (head < 0) return answer(1, "缺少图片", null);
        int start = text.indexOf("\r\n\r\n", head) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(body, start, end - start));
        if (src == null) return answer(1, "图片无法识别", null);
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int rgb = src.getRGB(x, y);
                boolean light = ((rgb >> 16) & 0xff) > 200 && ((rgb >> 8) & 0xff) > 200 && (rgb & 0xff) > 200;
                out.setRGB(x, y, light ? 0 : rgb | 0xff000000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return answer(0, "", Base64.getEncoder().encodeToString(png.toByteArray()));
    }
}
