package com.pelverix.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import com.alibaba.fastjson.JSONObject;
import com.eldero.android.Wait;
import com.eldero.stub.SealHandler;
import com.eldero.stub.StubServer;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.interf.ISealListListener;
import com.pelverix.pdf.reader.util.GetSealByCert;
import com.pelverix.pdf.reader.util.GetSeSealByCert;
import com.quasadex.base.ConfigManager;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.seseal.ISealParser;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.TestKeyStores;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.KeyPair;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The seal jobs against the seal-server stand-in, with a certificate put where the file provider finds it. */
@RunWith(RobolectricTestRunner.class)
public class SealServerTest {
    /** BaseSEALURL names port 18080; this run's stand-in may listen on another. */
    public static class HostActivity extends Activity {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return base.getString(id).replace(":18080/", ":" + StubServer.PORT + "/");
                }
            };
        }
    }

    private Cert cert;
    private Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        KeyPair key = TestKeyStores.keyPair(false);
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen/zhang.keystore");
        TestKeyStores.bks(store, "123456", key, TestKeyStores.cert(key, "C=CN,GIVENNAME=张三,CN=张三" + System.nanoTime(), KeyUsage.digitalSignature));
        new ConfigManager(RuntimeEnvironment.getApplication()).setLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL, "http://127.0.0.1:" + StubServer.PORT + "/seal");
        PDFApplication.resetSealProviderManager();
        cert = PDFApplication.getCertProviderManager().getSignCert(0);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private String createSeal(String name) throws Exception {
        JSONObject json = new JSONObject();
        json.put("certB64", cert.getCertB64());
        json.put("sealB64", Base64.getEncoder().encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        json.put("userType", "0");
        json.put("sealName", name);
        AtomicReference<String> reply = new AtomicReference<>();
        new GetSealByCert(activity).CreateSeal(json.toJSONString(), new ISealCreateListener() {
            public void onSealCreateSuccess(String result) { reply.set(result); }
            public void onSealCreateFailed(String msg) { reply.set("failed " + msg); }
        });
        Wait.until(() -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void createSealStoresItOnTheServerForTheCertificate() throws Exception {
        JSONObject reply = JSONObject.parseObject(createSeal("张三之印"));
        assertEquals("0", reply.getString("code"));
        SealHandler.Seal stored = SealHandler.SEALS.get(reply.getString("sealSerialNumber"));
        assertEquals(cert.getSubjectItem("CN", 0), stored.certId);
        assertEquals("张三之印", reply.getString("sealName"));
        assertEquals(cert.getCertB64(), reply.getString("cert"));
    }

    /** BaseSEALURL on a port nobody listens on */
    public static class UnreachableActivity extends Activity {
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return base.getString(id).replace(":18080/", ":1/");
                }
            };
        }
    }

    @Test
    public void createSealReportsAnUnreachableServer() throws Exception {
        activity = Robolectric.buildActivity(UnreachableActivity.class).setup().get();
        assertEquals("failed 连接服务器异常", createSeal("张三之印"));
    }

    @Test
    public void listSealsOfACertificateFromTheServer() throws Exception {
        createSeal("第一枚");
        createSeal("第二枚");
        AtomicReference<List<ISealParser>> seals = new AtomicReference<>();
        new GetSeSealByCert(activity).CreateSeal(cert, true, new ISealListListener() {
            public void onSealListSuccess(List<ISealParser> list) { seals.set(list); }
            public void onSealListFailed() { throw new AssertionError("list failed"); }
        });
        Wait.until(() -> seals.get() != null);
        assertEquals(2, seals.get().size());
        assertTrue(seals.get().get(0).getSealName().matches("第[一二]枚"));
        assertEquals(cert.getSubjectItem("CN", 0), seals.get().get(0).getCertBindingValue());
    }

    @Test
    public void installingASealKeyStoreIsRefusedByTheLicenceCheck() {
        AtomicReference<PDFException> failure = new AtomicReference<>();
        PDFApplication.asyncInstallSeal("20240501", new PDFApplication.AsyncTaskListener() {
            public void onExecutePre() { }
            public void onExecuteSuccess() { throw new AssertionError("installed"); }
            public void onExecuteFail(PDFException e) { failure.set(e); }
        });
        Wait.until(() -> failure.get() != null);
        assertNotNull(failure.get().getErrorMessage());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen").list().length == 1);
    }
}
