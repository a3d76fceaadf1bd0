/*
 * Stand-in for the seal server (quasadex ServerManager and pelverix GetSealByCert; base
 * http://127.0.0.1:18080/seal, from assets/sealConfig.property and R.string.BaseSEALURL). State in
 * memory, seeded from stub/seal.json (accounts allowed to make seals, install codes, phones, settings).
 * A session (cookie SEALSESSION) holds the random of getRandom.do and the login state.
 * Answers are URL-encoded JSON, as ServerManager decodes them, except getRandom.do → {randomString}
 * and addSeal.do, which GetSealByCert reads as they come. interLogin.do?encryptedLoginTicket = AES("<account>_<random>") with
 * the app's key → Result-Code 0; addSeal.do (form, after interLogin) makes a GM SESeal for the
 * certificate and picture sent, signed by the server's seal-maker key → {sealB64};
 * getSealList.do?certId → [{sealSN, sealStatus}]; getSeal.do?sn → {sealB64};
 * getSealStatus.do?sn → {status}; login.do (cert, signature of the session random) ;
 * verifySeal.do (seal) checks the maker signature and status → {code, msg};
 * verifySealDetail.do the same; verifyCert.do (cert) checks that this server issued it and its dates;
 * doLog.do stores the log entry; getConfig.do?items → the settings asked for;
 * msgCode.do?phone and userCertCode.do (cert, signature of the session random) make an install code
 * for the phone's (seal.json) or certificate's holder; getKey.do / getKeyAndSeal.do?code → the
 * holder's PKCS#12 key store (made once), its password AES-encrypted with the app's password key,
 * and (getKeyAndSeal) the holder's usable seals, comma-separated; modifyKeyPass.do (cert, AES
 * oldPass, newPass) checks the old password against that key store and answers it under the new;
 * invalidSeal.do?sn,cert,signature (over sn, by the seal's owner) revokes the seal (status 3).
 * Errors: Result-Code and errorMessage headers, with {errorMessage} in the body (6 = no such seal).
 */
package com.eldero.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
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
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Hex;

public class SealHandler implements HttpHandler {
    static final BouncyCastleProvider BC = new BouncyCastleProvider();
    /** the app's login-ticket key (GetSealByCert), as AesUtils derives it */
    private static final String TICKET_KEY = "<AES_KEY>";
    /** the app's key for key-store passwords (SealManager.PASSWORD_PRIVATE_KEY) */
    private static final String PASSWORD_KEY = "SEAL_SERVICE_KEY";
    private static final long YEAR = 365L * 86400000L;

    /** a made seal: serial, owner's certificate id, status, data */
    public static class Seal {
        public final String sn, certId, sealB64;
        public volatile String status = "1";

        Seal(String sn, String certId, String sealB64) {
            this.sn = sn;
            this.certId = certId;
            this.sealB64 = sealB64;
        }
    }

    private static class Session {
        String random;
        boolean appLogin;
        String certLogin;
    }

    /** seals in the order they were made */
    public static final Map<String, Seal> SEALS = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    public static final List<Map<String, String>> LOGS = new CopyOnWriteArrayList<>();
    /** install codes → holder; the last code sent to each phone */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>(), SMS = new ConcurrentHashMap<>();
    /** issued key stores by holder: PKCS#12 (Base64), its password, the certificate (Base64) */
    private final Map<String, String[]> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis() % 1000000);
    private final JSONObject seed;
    private final KeyPair makerKey;
    private final X509Certificate makerCert;

    public SealHandler() {
        try {
            seed = JSON.parseObject(StubServer.resource("seal.json"));
            seed.getJSONObject("installCodes").forEach((code, holder) -> CODES.put(code, (String) holder));
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(256);
            makerKey = generator.generateKeyPair();
            makerCert = certificate("C=CN,O=签章中心,CN=制章服务", makerKey, makerKey, "SHA256withECDSA");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private X509Certificate certificate(String subject, KeyPair subjectKey, KeyPair issuerKey, String algorithm) throws Exception {
        X500Name issuer = makerCert == null ? new X500Name(subject) : X500Name.getInstance(makerCert.getSubjectX500Principal().getEncoded());
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial.incrementAndGet()),
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 10 * YEAR), new X500Name(subject), subjectKey.getPublic());
        return new JcaX509CertificateConverter().setProvider(BC)
                .getCertificate(builder.build(new JcaContentSignerBuilder(algorithm).setProvider(BC).build(issuerKey.getPrivate())));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = StubServer.params(ex);
        Session session = session(ex);
        try {
            switch (action) {
                case "getRandom.do":
                    session.random = UUID.randomUUID().toString().replace("-", "");
                    plain(ex, new JSONObject().fluentPut("randomString", session.random).toJSONString());
                    return;
                case "interLogin.do": {
                    String ticket = aes(false, p.get("encryptedLoginTicket"), TICKET_KEY);
                    int i = ticket == null ? -1 : ticket.lastIndexOf('_');
                    if (i < 0 || session.random == null || !ticket.substring(i + 1).equals(session.random)
                            || !seed.getJSONArray("accounts").contains(ticket.substring(0, i))) {
                        error(ex, 2, "登录票据无效");
                        return;
                    }
                    // a new session for the logged-in app, as the client takes the cookie of this answer
                    Session login = new Session();
                    login.appLogin = true;
                    String id = UUID.randomUUID().toString();
                    sessions.put(id, login);
                    ex.getResponseHeaders().add("Set-Cookie", "SEALSESSION=" + id + "; Path=/");
                    ok(ex, "{}");
                    return;
                }
                case "addSeal.do":
                    if (!session.appLogin) {
                        error(ex, 3, "未登录");
                        return;
                    }
                    addSeal(ex, p);
                    return;
                case "getSealList.do": {
                    JSONArray list = new JSONArray();
                    for (Seal seal : SEALS.values().toArray(new Seal[0])) {
                        if (seal.certId.equals(p.get("certId"))) {
                            list.add(new JSONObject().fluentPut("sealSN", seal.sn).fluentPut("sealStatus", seal.status));
                        }
                    }
                    ok(ex, list.toJSONString());
                    return;
                }
                case "getSeal.do": {
                    Seal seal = SEALS.get(String.valueOf(p.get("sn")));
                    if (seal == null) {
                        error(ex, 6, "签章不存在");
                        return;
                    }
                    ok(ex, new JSONObject().fluentPut("sealB64", seal.sealB64).toJSONString());
                    return;
                }
                case "getSealStatus.do": {
                    Seal seal = SEALS.get(String.valueOf(p.get("sn")));
                    if (seal == null) {
                        error(ex, 6, "签章不存在");
                        return;
                    }
                    ok(ex, new JSONObject().fluentPut("status", seal.status).toJSONString());
                    return;
                }
                case "login.do": {
                    X509Certificate cert = x509(Base64.getDecoder().decode(p.get("cert")));
                    if (session.random == null || !verifies(cert, null, session.random, p.get("signature"))) {
                        error(ex, 2, "证书登录签名无效");
                        return;
                    }
                    session.certLogin = certId(cert);
                    ok(ex, "{}");
                    return;
                }
                case "verifySeal.do":
                case "verifySealDetail.do":
                    ok(ex, verifySeal(p.get("seal")));
                    return;
                case "verifyCert.do": {
                    JSONObject result = new JSONObject().fluentPut("code", "0").fluentPut("msg", "证书有效");
                    try {
                        X509Certificate cert = x509(Base64.getDecoder().decode(p.get("cert")));
                        cert.verify(makerCert.getPublicKey(), BC);
                        cert.checkValidity();
                    } catch (Exception e) {
                        result.fluentPut("code", "1").fluentPut("msg", "证书非本中心签发或不在有效期内");
                    }
                    ok(ex, result.toJSONString());
                    return;
                }
                case "invalidSeal.do": {
                    Seal seal = SEALS.get(String.valueOf(p.get("sn")));
                    X509Certificate cert = x509(Base64.getDecoder().decode(p.get("cert")));
                    if (seal == null) {
                        error(ex, 6, "签章不存在");
                    } else if (!seal.certId.equals(certId(cert)) || !verifies(cert, cert.getSigAlgName(), seal.sn, p.get("signature"))) {
                        error(ex, 2, "签名验证失败");
                    } else if ("3".equals(seal.status)) {
                        error(ex, 7, "签章已废除");
                    } else {
                        seal.status = "3";
                        ok(ex, new JSONObject().fluentPut("code", "0").fluentPut("message", "签章已废除").toJSONString());
                    }
                    return;
                }
                case "msgCode.do": {
                    String holder = seed.getJSONObject("phones").getString(String.valueOf(p.get("phone")));
                    if (holder == null) {
                        error(ex, 5, "手机号未登记");
                        return;
                    }
                    SMS.put(p.get("phone"), code(holder));
                    ok(ex, "{}");
                    return;
                }
                case "userCertCode.do": {
                    X509Certificate cert = x509(Base64.getDecoder().decode(p.get("cert")));
                    if (session.random == null || !session.random.equals(p.get("random")) || !verifies(cert, null, session.random, p.get("signature"))) {
                        error(ex, 2, "证书签名无效");
                        return;
                    }
                    ok(ex, new JSONObject().fluentPut("installCode", code(certId(cert))).toJSONString());
                    return;
                }
                case "modifyKeyPass.do":
                    modifyKeyPass(ex, p);
                    return;
                case "doLog.do":
                    if (session.certLogin == null) {
                        error(ex, 3, "未登录");
                        return;
                    }
                    p.put("certId", session.certLogin);
                    LOGS.add(p);
                    ok(ex, "{}");
                    return;
                case "getConfig.do": {
                    JSONObject config = new JSONObject();
                    for (String item : String.valueOf(p.get("items")).split(",")) {
                        if (seed.getJSONObject("config").containsKey(item)) {
                            config.put(item, seed.getJSONObject("config").getString(item));
                        }
                    }
                    ok(ex, config.toJSONString());
                    return;
                }
                case "getKey.do":
                case "getKeyAndSeal.do":
                    issueKey(ex, p.get("code"), action.equals("getKeyAndSeal.do"));
                    return;
                default:
                    StubServer.send(ex, 404, "text/plain", "no such action: " + action);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 1, String.valueOf(e.getMessage()));
        }
    }

    private Session session(HttpExchange ex) {
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("SEALSESSION") && sessions.containsKey(kv[1])) {
                return sessions.get(kv[1]);
            }
        }
        String id = UUID.randomUUID().toString();
        sessions.put(id, new Session());
        ex.getResponseHeaders().add("Set-Cookie", "SEALSESSION=" + id + "; Path=/");
        return sessions.get(id);
    }

    private static void ok(HttpExchange ex, String json) throws IOException {
        ex.getResponseHeaders().set("Result-Code", "0");
        StubServer.json(ex, URLEncoder.encode(json, "UTF-8"));
    }

    /** the answers GetSealByCert reads as they come, not URL-decoded */
    private static void plain(HttpExchange ex, String json) throws IOException {
        ex.getResponseHeaders().set("Result-Code", "0");
        StubServer.json(ex, json);
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        ex.getResponseHeaders().set("Result-Code", String.valueOf(code));
        ex.getResponseHeaders().set("errorMessage", URLEncoder.encode(message, "UTF-8"));
        StubServer.json(ex, URLEncoder.encode(new JSONObject().fluentPut("errorMessage", message).toJSONString(), "UTF-8"));
    }

    /** AES/ECB as the app's AesUtils: hex cipher text, the key's bytes padded to 16 */
    private static String aes(boolean encrypt, String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
            return encrypt ? Hex.toHexString(cipher.doFinal(text.getBytes("UTF-8"))) : new String(cipher.doFinal(Hex.decode(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** the Base64 signature of data by the certificate's key; algorithm null: as the app signs a random */
    private static boolean verifies(X509Certificate cert, String algorithm, String data, String signature) throws Exception {
        Signature verifier = Signature.getInstance(algorithm != null ? algorithm : cert.getPublicKey().getAlgorithm().equals("RSA") ? "SHA1withRSA" : "SM3withSM2", BC);
        verifier.initVerify(cert.getPublicKey());
        verifier.update(data.getBytes("UTF-8"));
        return verifier.verify(Base64.getDecoder().decode(signature));
    }

    /** a new install code for the holder, kept */
    private String code(String holder) {
        String code = String.valueOf(10000000 + random.nextInt(90000000));
        CODES.put(code, holder);
        return code;
    }

    static X509Certificate x509(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
    }

    /** the longer of the subject's GIVENNAME and CN, as the app names a certificate */
    static String certId(X509Certificate cert) {
        X500Name name = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
        String givenName = item(name, BCStyle.GIVENNAME), cn = item(name, BCStyle.CN);
        return givenName.length() > cn.length() ? givenName : cn;
    }

    private static String item(X500Name name, org.bouncycastle.asn1.ASN1ObjectIdentifier oid) {
        RDN[] rdns = name.getRDNs(oid);
        return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    /** a GM SESeal (GM/T 0031) for the certificate and picture sent, signed by the maker key */
    private void addSeal(HttpExchange ex, Map<String, String> p) throws Exception {
        X509Certificate cert = x509(Base64.getDecoder().decode(p.get("certB64")));
        byte[] picture = Base64.getDecoder().decode(p.get("sealB64"));
        long start = parseLong(p.get("sealStart"));
        long end = parseLong(p.get("sealExprie"));
        start = start > 0 ? start : System.currentTimeMillis() - 60000;
        end = end > start ? end : start + 5 * YEAR;
        String sn = String.valueOf(serial.incrementAndGet());
        String name = p.get("sealName") == null || p.get("sealName").isEmpty() ? p.get("userName") : p.get("sealName");
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{new DERIA5String("ES"), new ASN1Integer(2), new DERIA5String("eldero")}));
        v.add(new DERIA5String(sn));
        v.add(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{new ASN1Integer(parseLong(p.get("userType"))), new DERUTF8String(String.valueOf(name)),
                new DERSequence(new DEROctetString(cert.getEncoded())), new DERUTCTime(new Date()), new DERUTCTime(new Date(start)), new DERUTCTime(new Date(end))}));
        v.add(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{new DERIA5String("png"), new DEROctetString(picture),
                new ASN1Integer(parseLong(p.getOrDefault("sealWidth", "40"))), new ASN1Integer(parseLong(p.getOrDefault("sealHeight", "40")))}));
        DERSequence sealInfo = new DERSequence(v);
        Signature signer = Signature.getInstance("SHA256withECDSA", BC);
        signer.initSign(makerKey.getPrivate());
        signer.update(sealInfo.getEncoded("DER"));
        DERSequence signInfo = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{new DEROctetString(makerCert.getEncoded()),
                X9ObjectIdentifiers.ecdsa_with_SHA256, new DERBitString(signer.sign())});
        String sealB64 = Base64.getEncoder().encodeToString(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{sealInfo, signInfo}).getEncoded("DER"));
        SEALS.put(sn, new Seal(sn, certId(cert), sealB64));
        plain(ex, new JSONObject().fluentPut("sealB64", sealB64).fluentPut("sealSN", sn).toJSONString());
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** the seal must be one this server made, unaltered and usable */
    private String verifySeal(String sealB64) {
        JSONObject result = new JSONObject().fluentPut("code", "1");
        try {
            ASN1Sequence seal = ASN1Sequence.getInstance(Base64.getDecoder().decode(sealB64));
            ASN1Sequence signInfo = ASN1Sequence.getInstance(seal.getObjectAt(1));
            Signature verifier = Signature.getInstance("SHA256withECDSA", BC);
            verifier.initVerify(makerCert.getPublicKey());
            verifier.update(seal.getObjectAt(0).toASN1Primitive().getEncoded("DER"));
            String sn = DERIA5String.getInstance(ASN1Sequence.getInstance(seal.getObjectAt(0)).getObjectAt(1)).getString();
            if (!verifier.verify(DERBitString.getInstance(signInfo.getObjectAt(2)).getBytes())) {
                return result.fluentPut("msg", "印章签名无效").toJSONString();
            }
            Seal stored = SEALS.get(sn);
            if (stored == null || !"1".equals(stored.status)) {
                return result.fluentPut("msg", "印章不可用").toJSONString();
            }
            return result.fluentPut("code", "0").fluentPut("msg", "印章有效").toJSONString();
        } catch (Exception e) {
            return result.fluentPut("msg", "印章数据无效").toJSONString();
        }
    }

    /** the code holder's key store (a new key and certificate, a random password, made once) and seals */
    private void issueKey(HttpExchange ex, String code, boolean withSeals) throws Exception {
        String holder = CODES.get(String.valueOf(code));
        if (holder == null) {
            error(ex, 5, "安装码无效");
            return;
        }
        if (!keys.containsKey(holder)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
            generator.initialize(1024);
            KeyPair key = generator.generateKeyPair();
            X509Certificate cert = certificate("C=CN,GIVENNAME=" + holder + ",CN=" + holder, key, makerKey, "SHA256withECDSA");
            keys.put(holder, keyStore(key.getPrivate(), cert, String.valueOf(100000 + random.nextInt(900000))));
        }
        StringBuilder seals = new StringBuilder();
        for (Seal seal : SEALS.values().toArray(new Seal[0])) {
            if (seal.certId.equals(holder) && "1".equals(seal.status)) {
                seals.append(seals.length() == 0 ? "" : ",").append(seal.sealB64);
            }
        }
        answerKey(ex, holder, withSeals ? seals.toString() : null);
    }

    /** the issued key store, its old password checked, stored again under the new one */
    private void modifyKeyPass(HttpExchange ex, Map<String, String> p) throws Exception {
        X509Certificate cert = x509(Base64.getDecoder().decode(p.get("cert")));
        String[] issued = keys.get(certId(cert));
        if (issued == null || !issued[2].equals(Base64.getEncoder().encodeToString(cert.getEncoded()))) {
            error(ex, 9, "证书非本中心签发");
            return;
        }
        String oldPass = String.valueOf(aes(false, p.get("oldPass"), PASSWORD_KEY)), newPass = aes(false, p.get("newPass"), PASSWORD_KEY);
        KeyStore store = KeyStore.getInstance("PKCS12", BC);
        try {
            store.load(new ByteArrayInputStream(Base64.getDecoder().decode(issued[0])), oldPass.toCharArray());
        } catch (IOException e) {
            error(ex, 8, "原密码错误");
            return;
        }
        keys.put(certId(cert), keyStore((java.security.PrivateKey) store.getKey("key", oldPass.toCharArray()), cert, newPass));
        answerKey(ex, certId(cert), null);
    }

    private static String[] keyStore(java.security.PrivateKey key, X509Certificate cert, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12", BC);
        store.load(null, null);
        store.setKeyEntry("key", key, password.toCharArray(), new java.security.cert.Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return new String[]{Base64.getEncoder().encodeToString(out.toByteArray()), password, Base64.getEncoder().encodeToString(cert.getEncoded())};
    }

    private void answerKey(HttpExchange ex, String holder, String seals) throws IOException {
        String[] issued = keys.get(holder);
        ok(ex, new JSONObject().fluentPut("key", issued[0]).fluentPut("certCN", holder)
                .fluentPut("password", aes(true, issued[1], PASSWORD_KEY)).fluentPut("seal", seals).toJSONString());
    }
}
