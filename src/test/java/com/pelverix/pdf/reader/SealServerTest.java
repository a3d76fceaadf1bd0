/*
 * Tests that seals are created, listed and revoked, that install codes work and that key-store
 * passwords change, all through the app's client classes against StubServer. After each call, the
 * static SealHandler maps are read to check what the server recorded. Each test writes a fresh BKS
 * key store under the app's files dir, points ConfigManager's seal URL at StubServer.PORT and
 * rebuilds the crypto provider singleton, then takes its first signing certificate as cert. Host
 * activities rewrite the port inside string resources, so client classes that read their URL from
 * resources reach the same server. Callbacks are captured in AtomicReferences and awaited with
 * Wait.until.
 */
package com.pelverix.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import com.quasadex.base.SealManager;
import com.quasadex.base.server.ServerManager;
import com.quasadex.base.server.ServerResponseException;
import com.quasadex.base.server.request.GetKeyAndSealRequest;
import com.quasadex.base.server.request.GetKeyRequest;
import com.quasadex.base.server.request.VerifyCertRequest;
import com.quasadex.base.server.request.VerifySealDetailRequest;
import com.quasadex.base.server.response.GetKeyResponse;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSeal;
import com.quasadex.seseal.AesUtils;
import com.quasadex.seseal.ISealParser;
import com.quasadex.seseal.tx.seal.TXSealUtil;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.TestKeyStores;
import com.tellafen.crypto.exception.DeviceException;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The seal jobs against the seal-server stand-in, with a certificate put where the file provider finds it. */
@RunWith(RobolectricTestRunner.class)
public class SealServerTest {
    /** BaseSEALURL names port 18080; this run's stand-in may listen on another. */
    public static class HostActivity extends Activity {
        /**
         * Returns a Resources wrapper around the real one in which only getString(int) is routed
         * through setting, so URLs read from string resources come back rewritten.
         */
        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // The wrapper shares the base's assets, display metrics and configuration, so every
            // other lookup behaves as before.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return setting(id, base.getString(id));
                }
            };
        }

        protected String setting(int id, String value) {
            return value.replace(":18080/", ":" + StubServer.PORT + "/");
        }
    }

    /**
     * The first signing certificate of the rebuilt provider manager, which owns every seal these
     * tests create.
     */
    private Cert cert;
    /**
     * Host handed to the client classes; some tests replace it before calling createSeal, which
     * reads this field.
     */
    private Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once, before any test of the class runs.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        KeyPair key = TestKeyStores.keyPair(false);
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen/zhang.keystore");
        // The nanoTime suffix gives each test's certificate its own CN, so seals that earlier
        // tests left in the static SealHandler records carry a different subject.
        TestKeyStores.bks(store, "123456", key, TestKeyStores.cert(key, "C=CN,GIVENNAME=张三,CN=张三" + System.nanoTime(), KeyUsage.digitalSignature));
        // Clients that read the URL from ConfigManager, such as SealManager, reach the same server
        // as the resource-based ones.
        new ConfigManager(RuntimeEnvironment.getApplication()).setLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL, "http://127.0.0.1:" + StubServer.PORT + "/seal");
        // the crypto middleware is a singleton that keeps the first test's files: set it up again on this test's
        Field manager = ProviderManager.Factory.class.getDeclaredField("instance");
        // Clearing the private static and rebuilding happen under the Factory class's monitor, so
        // code synchronising on that class sees either the old manager or the new one, never the
        // null in between.
        manager.setAccessible(true);
        synchronized (ProviderManager.Factory.class) {
            manager.set(null, null);
            PDFApplication.getCertProviderManager();
        }
        PDFApplication.resetSealProviderManager();
        cert = PDFApplication.getCertProviderManager().getSignCert(0);
        // setup() drives the activity through its lifecycle to resumed before the client classes
        // get it.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Sends a create request and blocks until either callback fires, returning the success JSON
     * text or "failed " followed by the message. It then joins the thread that delivered the
     * callback for up to 5 seconds, so a request thread left running fails the test.
     */
    private String createSeal(String name) throws Exception {
        JSONObject json = new JSONObject();
        json.put("certB64", cert.getCertB64());
        // The picture is just the four PNG signature bytes, not a full image.
        json.put("sealB64", Base64.getEncoder().encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        json.put("userType", "0");
        json.put("sealName", name);
        AtomicReference<String> reply = new AtomicReference<>();
        AtomicReference<Thread> replier = new AtomicReference<>();
        new GetSealByCert(activity).CreateSeal(json.toJSONString(), new ISealCreateListener() {
            public void onSealCreateSuccess(String result) { replier.set(Thread.currentThread()); reply.set(result); }
            public void onSealCreateFailed(String msg) { replier.set(Thread.currentThread()); reply.set("failed " + msg); }
        });
        Wait.until(() -> reply.get() != null);
        // the request's thread ends once it has answered
        replier.get().join(5000);
        // join gives up after 5 seconds even if the thread still runs, so this check is what
        // catches a thread that never ends.
        assertFalse(replier.get().isAlive());
        return reply.get();
    }

    @Test
    public void createSealStoresItOnTheServerForTheCertificate() throws Exception {
        // A code of "0" marks success. The server keys its stored seal by the returned serial
        // number and records the certificate's first CN as certId.
        JSONObject reply = JSONObject.parseObject(createSeal("张三之印"));
        assertEquals("0", reply.getString("code"));
        SealHandler.Seal stored = SealHandler.SEALS.get(reply.getString("sealSerialNumber"));
        assertEquals(cert.getSubjectItem("CN", 0), stored.certId);
        assertEquals("张三之印", reply.getString("sealName"));
        assertEquals(cert.getCertB64(), reply.getString("cert"));
    }

    /** BaseSEALURL on a port nobody listens on */
    public static class UnreachableActivity extends HostActivity {
        @Override
        protected String setting(int id, String value) {
            // super.setting is not called, so the StubServer port is never substituted and every
            // request goes to port 1.
            return value.replace(":18080/", ":1/");
        }
    }

    @Test
    public void createSealReportsAnUnreachableServer() throws Exception {
        // Replaces the activity from setUp; createSeal reads the field, so the request uses this
        // host's URLs.
        activity = Robolectric.buildActivity(UnreachableActivity.class).setup().get();
        assertEquals("failed 连接服务器异常", createSeal("张三之印"));
    }

    /** an app account the seal server does not know */
    public static class UnknownAccountActivity extends HostActivity {
        @Override
        protected String setting(int id, String value) {
            // Only the certG resource is changed; every other string still gets the parent's port
            // rewrite.
            return id == R.string.certG ? "nobody" : super.setting(id, value);
        }
    }

    @Test
    public void createSealReportsALoginTheServerRefuses() throws Exception {
        activity = Robolectric.buildActivity(UnknownAccountActivity.class).setup().get();
        assertEquals("failed 登录签章服务器失败", createSeal("张三之印"));
    }

    @Test
    public void listSealsOfACertificateFromTheServer() throws Exception {
        createSeal("第一枚");
        // Two seals for this certificate, which is why the list below must hold exactly 2.
        createSeal("第二枚");
        AtomicReference<List<ISealParser>> seals = new AtomicReference<>();
        new GetSeSealByCert(activity).CreateSeal(cert, true, new ISealListListener() {
            public void onSealListSuccess(List<ISealParser> list) { seals.set(list); }
            public void onSealListFailed() { throw new AssertionError("list failed"); }
        });
        // A failed listing throws on the callback's thread and leaves seals null.
        Wait.until(() -> seals.get() != null);
        assertEquals(2, seals.get().size());
        // The list order is not fixed, so the pattern accepts either name.
        assertTrue(seals.get().get(0).getSealName().matches("第[一二]枚"));
        assertEquals(cert.getSubjectItem("CN", 0), seals.get().get(0).getCertBindingValue());
    }

    /** "" when the app's task succeeds, else its message */
    private static String task(Consumer<PDFApplication.AsyncTaskListener> start) {
        AtomicReference<String> result = new AtomicReference<>();
        start.accept(new PDFApplication.AsyncTaskListener() {
            public void onExecutePre() { }
            public void onExecuteSuccess() { result.set(""); }
            public void onExecuteFail(PDFException e) { result.set(e.getErrorMessage()); }
        });
        Wait.until(() -> result.get() != null);
        return result.get();
    }

    /**
     * A client bound directly to StubServer's URL, used to read back server state without going
     * through ConfigManager.
     */
    private static ServerManager svr() {
        return ServerManager.getManager(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + StubServer.PORT + "/seal");
    }

    @Test
    public void installCodesForAPhoneAndACertificateReachTheLicenceCheck() throws Exception {
        SealManager manager = new SealManager(RuntimeEnvironment.getApplication());
        // The server records the code it texts to a registered phone in SealHandler.SMS, which is
        // how the test obtains it.
        manager.getInstallCode("13800138000");
        String[] codes = {SealHandler.SMS.get("13800138000"), manager.getInstallCodeByCert(cert, "123456")};
        try {
            manager.getInstallCode("13900000000");
            fail();
        } catch (ServerResponseException e) {
            // An unregistered phone is refused with error code 5, carried in the exception
            // message.
            assertEquals("手机号未登记(错误码:5)", e.getMessage());
        }
        // A made-up code fails at the server's code check, while both real codes below get past it
        // and stop only at the missing middleware licence.
        assertEquals("获取码输入错误，请确认或者联系管理员重新生成", task(l -> PDFApplication.asyncInstallSeal("00000000", l)));
        for (String code : codes) {
            assertEquals("未找到中间件授权文件 tellafen.lic", task(l -> PDFApplication.asyncInstallSeal(code, l)));
        }
        // the fetched key store and its password stay out of the log
        List<ShadowLog.LogItem> logs = new ArrayList<>(ShadowLog.getLogs());
        // The logs were copied before this request, so anything getKey itself logs is left out of
        // the check.
        GetKeyRequest request = new GetKeyRequest();
        request.setCode(codes[0]);
        // This is the password as the server returns it, in the AES-encrypted form that the next
        // test decrypts.
        String password = svr().getKey(request).getPassword();
        for (ShadowLog.LogItem log : logs) {
            assertFalse(log.msg, log.msg.contains(password));
        }
        // Only setUp's key store is left under tellafen, so neither refused install wrote a file.
        assertEquals(1, new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen").list().length);
    }

    @Test
    public void theKeyStorePasswordChangesOnTheServerOnlyWithTheOldOne() throws Exception {
        GetKeyRequest request = new GetKeyRequest();
        request.setCode("20240501");
        GetKeyResponse issued = svr().getKey(request);
        // The server sends the password AES-encrypted under the string SEAL_SERVICE_KEY; the
        // plaintext opens the PKCS12 and also protects the BKS copy.
        String password = AesUtils.decrypttoStr(issued.getPassword(), "SEAL_SERVICE_KEY");
        // the import the licence refuses: the issued key store, where the file provider finds it
        KeyStore p12 = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
        p12.load(new ByteArrayInputStream(Base64.getDecoder().decode(issued.getKey())), password.toCharArray());
        // The issued PKCS12 keeps its certificate and private key under the alias "key".
        X509Certificate issuedCert = (X509Certificate) p12.getCertificate("key");
        TestKeyStores.bks(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen/wang.keystore"), password,
                new KeyPair(issuedCert.getPublicKey(), (PrivateKey) p12.getKey("key", password.toCharArray())), issuedCert);
        // Resetting and reloading makes the file provider pick up the store just written, which is
        // then found by its CN.
        PDFApplication.resetSealProviderManager();
        PDFApplication.loadCerts();
        PDFCert wang = PDFApplication.getCert(issued.getCertCN());
        wang.login(password);
        VerifyCertRequest verify = new VerifyCertRequest();
        verify.setCert(wang.getCertBase64());
        assertEquals("0", svr().verifyCert(verify).getCode());
        verify.setCert(cert.getCertB64());
        assertEquals("证书非本中心签发或不在有效期内", svr().verifyCert(verify).getMsg());
        SealManager manager = new SealManager(RuntimeEnvironment.getApplication());
        try {
            // A wrong old password is refused by the server with error code 8, before any local
            // step runs.
            manager.setCertPasswordToService(wang.getSignCert(), "000000", "654321");
            fail();
        } catch (ServerResponseException e) {
            assertEquals("原密码错误(错误码:8)", e.getMessage());
        }
        try {
            // The server accepts the change first; only the local re-protection of the key store
            // throws, for the missing licence.
            manager.setCertPasswordToService(wang.getSignCert(), password, "654321");
            fail();
        } catch (DeviceException e) {
            assertEquals("未找到中间件授权文件 tellafen.lic", e.getDetailMessage());
        }
        // Fetching again with the same code shows the server now holds the new password.
        GetKeyResponse changed = svr().getKey(request);
        assertEquals("654321", AesUtils.decrypttoStr(changed.getPassword(), "SEAL_SERVICE_KEY"));
        // load throws if the password is wrong, so reaching the end is the assertion.
        p12.load(new ByteArrayInputStream(Base64.getDecoder().decode(changed.getKey())), "654321".toCharArray());
    }

    @Test
    public void uninstalledSealsAreRevokedOnTheServerOnce() throws Exception {
        createSeal("第一枚");
        createSeal("第二枚");
        GetKeyAndSealRequest request = new GetKeyAndSealRequest();
        // The install code for the certificate fetches both seals made above as one
        // comma-separated string.
        request.setCode(new SealManager(RuntimeEnvironment.getApplication()).getInstallCodeByCert(cert, "123456"));
        // installSeal's seal part, which runs after the key store import the licence refuses
        for (String seal : svr().getKeyAndSeal(request).getSeal().split(",")) {
            // Each seal is stored in the certificate's device as a data object named by its seal
            // identifier; false leaves it readable without logging in.
            cert.getContainer().getDevice().writeData(new TXSealUtil().parseSeal(seal).getSealIdentifier(), seal.getBytes("utf-8"), false);
        }
        PDFApplication.setSealEdition(1);
        PDFApplication.loadCerts();
        PDFApplication.loadSeals();
        List<IPDFSeal> seals = PDFApplication.getSealList();
        // Both seals written to the device load as app seals.
        assertEquals(2, seals.size());
        VerifySealDetailRequest verify = new VerifySealDetailRequest();
        for (IPDFSeal seal : seals) {
            verify.setSeal(((PDFSeal) seal).getSealBase64());
            // Each seal verifies as valid on the server until it is uninstalled.
            assertEquals("0", svr().verifySealDetail(verify).getCode());
            seal.getBindingCert().login("123456");
            assertEquals("", task(l -> PDFApplication.asyncUninstallSeal(activity, seal, l)));
            // After uninstalling, the server reports status 3 for the serial number and no longer
            // accepts the seal.
            assertEquals(3, new SealManager(RuntimeEnvironment.getApplication()).getSealStatusInSealServer(seal.getSerialNumber(), 0));
            assertEquals("印章不可用", svr().verifySealDetail(verify).getMsg());
        }
        // The first seal is already revoked, so a second uninstall is refused with error code 7.
        assertEquals("签章已废除(错误码:7)", task(l -> PDFApplication.asyncUninstallSeal(activity, seals.get(0), l)));
        PDFApplication.loadCerts();
        PDFApplication.loadSeals();
        // Reloading finds no seals, so uninstalling also removed them from the device.
        assertEquals(0, PDFApplication.getSealList().size());
    }
}
