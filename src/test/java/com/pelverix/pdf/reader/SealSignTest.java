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

import android.graphics.RectF;

import com.artifex.mupdf.MuPDFCore;
import com.quasadex.pdf.seal.IPDFDeleteListener;
import com.quasadex.pdf.seal.IPDFSignature;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.delete.PDFSealDeleter;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSeal;
import com.quasadex.pdf.seal.sign.PDFSealSignInternal;
import com.quasadex.pdf.seal.sign.SealSigner;
import com.quasadex.pdf.seal.verify.PDFSealVerifier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** Signing with a seal of the seal server: a remote digest through GetSealResult; a seal stamped into a PDF, verified, revoked. */
@RunWith(RobolectricTestRunner.class)
public class SealSignTest {
    Cert cert;
    Activity activity;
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
        PDFApplication.resetSealProviderManager();
        cert = PDFApplication.getCertProviderManager().getSignCert(0);
        activity = Robolectric.buildActivity(SealServerTest.HostActivity.class).setup().get();
        sealSN = createSeal();
    }

    /** a seal with a JPEG picture (the PNG alpha check needs native graphics), made on the seal server for the certificate */
    private String createSeal() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", png);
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
        return com.alibaba.fastjson.JSONObject.parseObject(reply.get()).getString("sealSerialNumber");
    }

    private File pdf;
    private byte[] original;

    /** the stamping steps of PDFSealSigner: image and field into a copy, signature into its byte range, copy replaces the file */
    private void stampSeal() throws Exception {
        pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contract.pdf");
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage());
        doc.save(pdf);
        doc.close();
        original = Files.readAllBytes(pdf.toPath());
        PDFApplication.loadCerts();
        PDFApplication.loadSeals();
        PDFSeal seal = (PDFSeal) PDFApplication.getSealList().stream().filter(s -> s.getSerialNumber().equals(sealSN)).findFirst().get();
        PDFCert pdfCert = (PDFCert) seal.getBindingCert();
        pdfCert.login("123456");
        File tmp = new File(pdf.getPath() + ".tmp");
        Files.copy(pdf.toPath(), tmp.toPath());
        PDFSealSignInternal field = new MuPDFCore(pdf.getPath()).insertSealImage(tmp.getPath(), 0, new RectF(100, 100, 200, 200), seal.getPictureData(), 0, 1);
        byte[] result = new SealSigner(activity, seal, pdfCert).generateSignature(pdf.getName(), field.mDigest, seal.getSealBase64(), null);
        assertTrue(new MuPDFCore(pdf.getPath()).insertSealSignature(tmp.getPath(), field.mByteRange, result));
        Files.move(tmp.toPath(), pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private IPDFSignature verifyAll() throws Exception {
        PDFSealVerifier verifier = PDFSealVerifier.getInstance(activity);
        verifier.initialize(new MuPDFCore(pdf.getPath()));
        verifier.loadSignatureAll();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        verifier.verifySignatureInAll(() -> done.set(true));
        Wait.until(done::get);
        assertEquals(1, verifier.getSignatureSortList().size());
        return verifier.getSignature(0, 0);
    }

    @Test
    public void stampedSealVerifiesAndTheLastSealIsRevoked() throws Exception {
        stampSeal();
        IPDFSignature signature = verifyAll();
        assertEquals(1, signature.getVerifyStatus().mStatus);
        assertEquals("contract.pdf", signature.getDocumentName());
        assertEquals(sealSN, signature.getPDFSeal().getSerialNumber());
        MuPDFCore core = new MuPDFCore(pdf.getPath());
        PDFSealDeleter.getInstance(activity).initialize(core);
        AtomicReference<String> deleted = new AtomicReference<>();
        PDFSealDeleter.getInstance(activity).deleteSignature(0, 0, new IPDFDeleteListener() {
            public void onDeleteSuccess() { deleted.set("ok"); }
            public void onDeleteFailed(PDFException e) { deleted.set(e.getErrorMessage()); }
            public void onDeleteCancel() { deleted.set("cancel"); }
        }, 0);
        Wait.until(() -> deleted.get() != null);
        assertEquals("ok", deleted.get());
        assertArrayEquals(original, Files.readAllBytes(pdf.toPath()));
        assertTrue(new MuPDFCore(pdf.getPath()).getSignatures().isEmpty());
    }

    @Test
    public void aChangedDocumentFailsVerification() throws Exception {
        stampSeal();
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        int at = new String(bytes, "ISO-8859-1").indexOf("/MediaBox");
        bytes[at + 1] = 'm';
        Files.write(pdf.toPath(), bytes);
        assertEquals(2, verifyAll().getVerifyStatus().mStatus);
    }

    private String signResult(String sn, byte[] digest) throws Exception {
        JSONObject input = new JSONObject();
        input.put("fileName", "合同.pdf");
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
        byte[] digest = MessageDigest.getInstance("SHA-1").digest("合同内容".getBytes("UTF-8"));
        String signature = signResult(sealSN, digest);
        assertTrue(signature, signature.startsWith("M"));
        GMSignaturePerser parser = new GMSignaturePerser(signature);
        assertArrayEquals(digest, parser.getDigest());
        assertEquals("合同.pdf", parser.getDocName());
        assertEquals(SealHandler.SEALS.get(sealSN).sealB64, parser.getSealB64());
        assertEquals(cert.getCertB64(), parser.getSignCert());
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(cert.getX509Certificate());
        verifier.update(parser.getTbsSign());
        assertTrue(verifier.verify(parser.getSignedValue()));
    }

    @Test
    public void aRevokedSealIsReportedOnceAndNotSigned() throws Exception {
        PDFApplication.loadCerts();
        PDFApplication.loadSeals();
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
        Wait.idle(300);
        assertEquals(1, (int) calls.get());
    }

    @Test
    public void anUnknownSealIsReported() throws Exception {
        assertEquals("没有找到对应的证书", signResult("no-such-seal", new byte[20]));
    }
}
