/*
 * Stand-in for the certificate authority that the crypto middleware enrols with
 * (com.tellafen.crypto.enroll.OnlineEnroll, base URL R.string.ms_onlineUrl = http://127.0.0.1:18080/ca/)
 * and for the signing module's certificate-list query (R.string.ms_certListQuery =
 * http://127.0.0.1:18080/ca/certListQuery). A small CA with its own RSA key, made at start, that
 * issues X.509 certificates for the public key of the PKCS#10 request it is sent. Requests and
 * issued certificates are kept in memory. Form POSTs:
 * /ca/requestNew (the request form) → {result, request};
 * /ca/doNew (request, p10, protectPin) → {result, signCert, caCert}, the certificate having
 *   GIVENNAME = the form's UserName and CN = UserName + a number;
 * /ca/certListQuery (username, isEncode) → {success, data.certList[{cert_cn, user_cert_type}]},
 *   URL-encoded when isEncode is "1"; user_cert_type is "user" for DivID 个人, else "organization".
 */
package com.eldero.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class CaHandler implements HttpHandler {
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final KeyPair caKey;
    private final X509Certificate caCert;
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
    /** request number → the request form */
    private final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();
    /** issued certificates, each with the form it was requested with (which also holds the protect PIN) */
    private final List<Object[]> issued = new CopyOnWriteArrayList<>();

    CaHandler() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
            generator.initialize(2048);
            caKey = generator.generateKeyPair();
            X500Name name = new X500Name("CN=Stand-in CA,O=stub,C=CN");
            caCert = issue(name, caKey.getPublic(), KeyUsage.keyCertSign | KeyUsage.cRLSign, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = StubServer.params(ex);
        JSONObject reply;
        try {
            if (path.endsWith("/requestNew")) reply = requestNew(form);
            else if (path.endsWith("/doNew")) reply = doNew(form);
            else if (path.endsWith("/certListQuery")) reply = certListQuery(form);
            else {
                StubServer.send(ex, 404, "text/plain", "no such path: " + path);
                return;
            }
        } catch (Exception e) {
            reply = result(1, "请求无法处理: " + e);
        }
        String body = reply.toJSONString();
        StubServer.json(ex, "1".equals(form.get("isEncode")) ? URLEncoder.encode(body, "UTF-8") : body);
    }

    private JSONObject requestNew(Map<String, String> form) {
        String userName = form.get("UserName");
        if (userName == null || userName.isEmpty()) return result(1, "申请表缺少 UserName");
        String request = "REQ" + serial.incrementAndGet();
        requests.put(request, form);
        JSONObject reply = result(0, null);
        reply.put("request", request);
        return reply;
    }

    private JSONObject doNew(Map<String, String> form) throws Exception {
        Map<String, String> request = requests.remove(String.valueOf(form.get("request")));
        if (request == null) return result(1, "申请号不存在或已使用");
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.getDecoder().decode(form.get("p10")));
        if (!p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(p10.getSubjectPublicKeyInfo())))
            return result(1, "证书请求的签名无效");
        String userName = request.get("UserName");
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, "CN")
                .addRDN(BCStyle.GIVENNAME, userName).addRDN(BCStyle.CN, userName + serial.incrementAndGet()).build();
        X509Certificate cert = issue(subject, BouncyCastleProvider.getPublicKey(p10.getSubjectPublicKeyInfo()),
                KeyUsage.digitalSignature | KeyUsage.nonRepudiation, false);
        request.put("protectPin", form.get("protectPin"));
        issued.add(new Object[]{request, cert});
        JSONObject reply = result(0, null);
        reply.put("signCert", Base64.getEncoder().encodeToString(cert.getEncoded()));
        reply.put("caCert", Base64.getEncoder().encodeToString(caCert.getEncoded()));
        return reply;
    }

    @SuppressWarnings("unchecked")
    private JSONObject certListQuery(Map<String, String> form) {
        JSONArray list = new JSONArray();
        for (Object[] entry : issued) {
            Map<String, String> request = (Map<String, String>) entry[0];
            if (!request.get("UserName").equals(form.get("username"))) continue;
            X500Name subject = X500Name.getInstance(((X509Certificate) entry[1]).getSubjectX500Principal().getEncoded());
            JSONObject item = new JSONObject();
            item.put("cert_cn", subject.getRDNs(BCStyle.CN)[0].getFirst().getValue().toString());
            item.put("user_cert_type", "个人".equals(request.get("DivID")) ? "user" : "organization");
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("certList", list);
        JSONObject reply = new JSONObject();
        reply.put("success", !list.isEmpty());
        reply.put("data", data);
        return reply;
    }

    /** a certificate signed by the CA key (self-signed while the CA certificate itself is made) */
    private X509Certificate issue(X500Name subject, PublicKey key, int keyUsage, boolean ca) throws Exception {
        X500Name issuer = caCert == null ? subject : X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded());
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial.incrementAndGet()),
                new Date(now - 60_000L), new Date(now + 365L * 24 * 3600 * 1000), subject, key);
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        return new JcaX509CertificateConverter().setProvider(BC)
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(caKey.getPrivate())));
    }

    private static JSONObject result(int result, String message) {
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        if (message != null) reply.put("message", message);
        return reply;
    }
}
