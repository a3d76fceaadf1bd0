/*
 * Tests remote signing through GetSealResult: SignResult sends a file name, a digest and a seal
 * serial number, and the callback gives back either a signature or a failure message. Each test
 * starts with a fresh key store, a rebuilt provider manager and one seal created on StubServer for
 * the new certificate. The checks cover the GM signature's parsed fields and its SHA1withRSA value
 * against that certificate, a revoked seal reported exactly once, an unknown serial number, and a
 * certificate that cannot log in with the usual password.
 */
package com.pelverix.pdf.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eldero.android.Wait;
import com.eldero.stub.SealHandler;
import com.eldero.stub.StubServer;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.interf.ISealResultListener;
import com.pelverix.pdf.reader.util.GetSealByCert;
import com.pelverix.pdf.reader.util.GetSealResult;
import com.quasadex.base.ConfigManager;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.seseal.gm.signature.parse.GMSignaturePerser;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.TestKeyStores;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** Signing with a seal of the seal server: a remote digest through GetSealResult. */
@RunWith(RobolectricTestRunner.class)
public class SealSignTest {
    Cert cert;
    Activity activity;
    /**
     * Serial number of the seal setUp created on the server for cert.
     */
    String sealSN;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        KeyPair key = TestKeyStores.keyPair(false);
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen/li.keystore");
        TestKeyStores.bks(store, "123456", key, TestKeyStores.cert(key, "C=CN,GIVENNAME=李四,CN=李四" + System.nanoTime(), KeyUsage.digitalSignature));
        new ConfigManager(RuntimeEnvironment.getApplication()).setLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL, "http://127.0.0.1:" + StubServer.PORT + "/seal");
        // the crypto middleware is a singleton that keeps the first test's files: set it up again on this test's
        Field manager = ProviderManager.Factory.class.getDeclaredField("instance");
        manager.setAccessible(true);
        synchronized (ProviderManager.Factory.class) {
            manager.set(null, null);
            PDFApplication.getCertProviderManager();
        }
        PDFApplication.resetSealProviderManager();
        cert = PDFApplication.getCertProviderManager().getSignCert(0);
        // Reuses SealServerTest's host, so URLs read from resources point at StubServer's port.
        activity = Robolectric.buildActivity(SealServerTest.HostActivity.class).setup().get();
        sealSN = createSeal();
    }

    /** a seal with a JPEG picture (the PNG alpha check needs native graphics), made on the seal server for the certificate */
    private String createSeal() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Writes an 8 by 8 RGB image as JPEG bytes, despite the stream's name.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", png);
        // Fully qualified because org.json's JSONObject is the one imported, for SignResult.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("certB64", cert.getCertB64());
        json.put("sealB64", Base64.getEncoder().encodeToString(png.toByteArray()));
        json.put("userType", "0");
        json.put("sealName", "李四之印");
        AtomicReference<String> reply = new AtomicReference<>();
        new GetSealByCert(activity).CreateSeal(json.toJSONString(), new ISealCreateListener() {
            public void onSealCreateSuccess(String result) { reply.set(result); }
            public void onSealCreateFailed(String msg) { reply.set("failed " + msg); }
        });
        Wait.until(() -> reply.get() != null);
        // Returns the serial number from the success JSON.
        return com.alibaba.fastjson.JSONObject.parseObject(reply.get()).getString("sealSerialNumber");
    }

    /**
     * Returns a failure message as it came, or the signature bytes in base64 after checking that
     * interUrl ends with "/seal/". It waits 200 ms after the first callback before reading the
     * result.
     */
    private String signResult(String sn, byte[] digest) throws Exception {
        JSONObject input = new JSONObject();
        input.put("fileName", "合同.pdf");
        // The digest goes in as a byte array, and the signature comes back the same way, which is
        // why the cast below works.
        input.put("digest", digest);
        input.put("sealSN", sn);
        AtomicReference<Object> result = new AtomicReference<>();
        new GetSealResult(activity).SignResult(input, new ISealResultListener() {
            public void onSealResultSuccess(JSONObject json) { result.set(json); }
            public void onSealResultFailed(String msg) { result.set(msg); }
        });
        Wait.until(() -> result.get() != null);
        Wait.idle(200);
        if (result.get() instanceof String) return (String) result.get();
        JSONObject json = (JSONObject) result.get();
        assertTrue(json.getString("interUrl").endsWith("/seal/"));
        return Base64.getEncoder().encodeToString((byte[]) json.get("signature"));
    }

    @Test
    public void digestIsSignedAsAGMSignatureOfTheSealsCertificate() throws Exception {
        // A 20-byte SHA-1 digest of some document text, signed remotely with the seal.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest("合同内容".getBytes("UTF-8"));
        String signature = signResult(sealSN, digest);
        // The signature is DER, so it begins with a SEQUENCE byte 0x30, whose top six bits 001100
        // (12) encode as "M" in base64.
        assertTrue(signature, signature.startsWith("M"));
        GMSignaturePerser parser = new GMSignaturePerser(signature);
        assertArrayEquals(digest, parser.getDigest());
        assertEquals("合同.pdf", parser.getDocName());
        // The signature embeds exactly the seal picture that the server stored for this serial
        // number.
        assertEquals(SealHandler.SEALS.get(sealSN).sealB64, parser.getSealB64());
        assertEquals(cert.getCertB64(), parser.getSignCert());
        // Checking the to-be-signed bytes with the certificate's public key proves the
        // certificate's own key made the signature.
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(cert.getX509Certificate());
        verifier.update(parser.getTbsSign());
        assertTrue(verifier.verify(parser.getSignedValue()));
    }

    @Test
    public void aRevokedSealIsReportedOnceAndNotSigned() throws Exception {
        // Loading certificates and seals lets the app know the seal before it is marked revoked.
        PDFApplication.loadCerts();
        PDFApplication.loadSeals();
        // Status "3" on the server's record is the same value SealServerTest reads back after an
        // uninstall.
        SealHandler.SEALS.get(sealSN).status = "3";
        AtomicReference<Integer> calls = new AtomicReference<>(0);
        JSONObject input = new JSONObject();
        input.put("fileName", "a.pdf");
        input.put("digest", new byte[20]);
        input.put("sealSN", sealSN);
        new GetSealResult(activity).SignResult(input, new ISealResultListener() {
            public void onSealResultSuccess(JSONObject json) { throw new AssertionError("signed"); }
            public void onSealResultFailed(String msg) { calls.set(calls.get() + 1); assertEquals("签章已废除，无法盖章", msg); }
        });
        Wait.until(() -> calls.get() > 0);
        // Waits a further 300 ms after the first failure so that a second callback would be
        // counted.
        Wait.idle(300);
        assertEquals(1, (int) calls.get());
    }

    @Test
    public void anUnknownSealIsReported() throws Exception {
        // A serial number the server does not know yields the missing-certificate message.
        assertEquals("没有找到对应的证书", signResult("no-such-seal", new byte[20]));
    }

    @Test
    public void aSealWhoseCertificateDoesNotLogInIsReported() throws Exception {
        KeyPair key = TestKeyStores.keyPair(false);
        // The unique CN lets getCert find this certificate among those left from other tests.
        String cn = "赵六" + System.nanoTime();
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen/zhao.keystore");
        // This store's password differs from the 123456 used when signing, so logging in to its
        // certificate fails.
        TestKeyStores.bks(store, "654321", key, TestKeyStores.cert(key, "C=CN,GIVENNAME=赵六,CN=" + cn, KeyUsage.digitalSignature));
        try {
            // Resetting and loading certificates makes the provider see the new store; loadSeals
            // after createSeal makes the app see the new seal.
            PDFApplication.resetSealProviderManager();
            PDFApplication.loadCerts();
            cert = PDFApplication.getCert(cn).getSignCert();
            String sn = createSeal();
            PDFApplication.loadSeals();
            String failed = signResult(sn, new byte[20]);
            assertTrue(failed, failed.startsWith("证书登录失败"));
        } finally {
            // later tests log in to every seal's certificate with 123456
            store.delete();
            PDFApplication.resetSealProviderManager();
        }
    }
}
