/*
 * Stand-in for the seal server (quasadex ServerManager and pelverix GetSealByCert; base
 * http://127.0.0.1:18080/seal, from assets/sealConfig.property and R.string.BaseSEALURL). State in
 * memory, seeded from stub/seal.json (accounts allowed to make seals, install codes, server settings).
 * A session (cookie SEALSESSION) holds the random of getRandom.do and the login state.
 * Answers are URL-encoded JSON, as ServerManager decodes them, except getRandom.do → {randomString}
 * and addSeal.do, which GetSealByCert reads as they come. interLogin.do?encryptedLoginTicket = AES("<account>_<random>") with
 * the app's key → Result-Code 0; addSeal.do (form, after interLogin) makes a GM SESeal for the
 * certificate and picture sent, signed by the server's seal-maker key → {sealB64};
 * getSealList.do?certId → [{sealSN, sealStatus}]; getSeal.do?sn → {sealB64};
 * getSealStatus.do?sn → {status}; login.do (cert, signature of the session random) ;
 * verifySeal.do (seal) checks the maker signature and status → {code, msg};
 * doLog.do stores the log entry; getConfig.do?items → the settings asked for;
 * getKey.do / getKeyAndSeal.do?code → a PKCS#12 key store (password "123456") for the code's holder.
 * Errors: Result-Code and errorMessage headers (6 = no such seal).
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
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis() % 1000000);
    private final JSONObject seed;
    private final KeyPair makerKey;
    private final X509Certificate makerCert;

    public SealHandler() {
        try {
            seed = JSON.parseObject(StubServer.resource("seal.json"));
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
                    String ticket = decrypt(p.get("encryptedLoginTicket"));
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
                    Signature verifier = Signature.getInstance(cert.getPublicKey().getAlgorithm().equals("RSA") ? "SHA1withRSA" : "SM3withSM2", BC);
                    verifier.initVerify(cert.getPublicKey());
                    verifier.update(String.valueOf(session.random).getBytes("UTF-8"));
                    if (session.random == null || !verifier.verify(Base64.getDecoder().decode(p.get("signature")))) {
                        error(ex, 2, "证书登录签名无效");
                        return;
                    }
                    session.certLogin = certId(cert);
                    ok(ex, "{}");
                    return;
                }
                case "verifySeal.do":
                    ok(ex, verifySeal(p.get("seal")));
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
                    issueKey(ex, p.get("code"));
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

    private static String decrypt(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(TICKET_KEY.getBytes("UTF-8"), 16), "AES"));
            return new String(cipher.doFinal(Hex.decode(hex)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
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

    /** a PKCS#12 key store (password "123456") with a new key and certificate for the code's holder */
    private void issueKey(HttpExchange ex, String code) throws Exception {
        String holder = seed.getJSONObject("installCodes").getString(String.valueOf(code));
        if (holder == null) {
            error(ex, 5, "安装码无效");
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
        generator.initialize(1024);
        KeyPair key = generator.generateKeyPair();
        X509Certificate cert = certificate("C=CN,GIVENNAME=" + holder + ",CN=" + holder, key, makerKey, "SHA256withECDSA");
        KeyStore store = KeyStore.getInstance("PKCS12", BC);
        store.load(null, null);
        store.setKeyEntry("key", key.getPrivate(), "123456".toCharArray(), new java.security.cert.Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, "123456".toCharArray());
        ok(ex, new JSONObject().fluentPut("key", Base64.getEncoder().encodeToString(out.toByteArray()))
                .fluentPut("certCN", holder).fluentPut("password", "").fluentPut("seal", "").toJSONString());
    }
}
