package com.wk.mobilesignaar;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.eldero.stub.StubServer;
import com.quasadex.base.ConfigManager;
import com.tellafen.crypto.ProviderManager;
import com.wk.mobilesignaar.http.MyUrl;
import com.wk.mobilesignaar.i.Mthd;
import com.eldero.android.Wait;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.pelverix.pdf.reader.SealServerTest;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.util.GetSealByCert;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

/** Test set-up: ms_baseIp and the seal server name port 18080; this run's stand-in may listen on another: MyUrl is built once, from a context that names it. */
public class MsTestBase {
    public static void urls() throws Exception {
        java.lang.reflect.Field instance = MyUrl.class.getDeclaredField("MYURL");
        instance.setAccessible(true);
        instance.set(null, null);
        final Context app = RuntimeEnvironment.getApplication();
        // the crypto middleware is a singleton: set it up again on this test's files
        java.lang.reflect.Field manager = ProviderManager.Factory.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        new ConfigManager(app).setLocalKeyValue(ConfigManager.SEAL_SERVER_NET_URL, "http://127.0.0.1:" + StubServer.PORT + "/seal");
        MyUrl.getInstance(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return onThisPort(app.getResources());
            }
        });
        StubServer.start();
    }

    /**
     * A BKS key store where the file provider finds it (store password and PIN "123456"): an RSA
     * signing key (and an encryption key when asked) with self-signed certificates for the subject.
     */
    public static X509Certificate[] keyStore(String name, String subject, boolean withEncryption) throws Exception {
        BouncyCastleProvider bc = new BouncyCastleProvider();
        KeyStore store = KeyStore.getInstance("BKS", bc);
        store.load(null, null);
        X509Certificate[] certs = new X509Certificate[withEncryption ? 2 : 1];
        for (int i = 0; i < certs.length; i++) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", bc);
            generator.initialize(1024);
            KeyPair key = generator.generateKeyPair();
            X500Name x500 = new X500Name(subject);
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(x500, BigInteger.valueOf(System.nanoTime()),
                    new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), x500, key.getPublic());
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(i == 0 ? KeyUsage.digitalSignature | KeyUsage.nonRepudiation : KeyUsage.keyEncipherment));
            certs[i] = new JcaX509CertificateConverter().setProvider(bc)
                    .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(bc).build(key.getPrivate())));
            store.setKeyEntry("key" + i, key.getPrivate(), "123456".toCharArray(), new Certificate[]{certs[i]});
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tellafen/" + name + ".keystore");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "123456".toCharArray());
        }
        return certs;
    }

    /** Mthd.loginSync as the home screen calls it; the callback's outcome: "ok" or the failure text */
    public static String login(String name, String pwd, String type) {
        final String[] outcome = {null};
        Mthd.logout();
        Mthd.loginSync(RuntimeEnvironment.getApplication(), name, pwd, type, new Mthd.LoginCallback() {
            public void onPreExecute() {
            }

            public void onSuccess() {
                outcome[0] = "ok";
            }

            public void onFailure(String errorInfo) {
                outcome[0] = errorInfo;
            }
        });
        Wait.until(() -> outcome[0] != null);
        return outcome[0];
    }

    /** a seal with a JPEG picture, made on the seal server for the certificate as GetSealByCert makes it; its serial number */
    public static String createSeal(X509Certificate cert, String name) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("certB64", java.util.Base64.getEncoder().encodeToString(cert.getEncoded()));
        json.put("sealB64", java.util.Base64.getEncoder().encodeToString(jpg.toByteArray()));
        json.put("userType", "0");
        json.put("sealName", name);
        final String[] reply = {null};
        new GetSealByCert(Robolectric.buildActivity(SealServerTest.HostActivity.class).setup().get()).CreateSeal(json.toJSONString(), new ISealCreateListener() {
            public void onSealCreateSuccess(String result) {
                reply[0] = result;
            }

            public void onSealCreateFailed(String msg) {
                reply[0] = "{}";
            }
        });
        Wait.until(() -> reply[0] != null);
        return com.alibaba.fastjson.JSONObject.parseObject(reply[0]).getString("sealSerialNumber");
    }

    /** the screen with BaseSEALURL and ms_baseIp on this run's port */
    public static Resources onThisPort(final Resources base) {
        // on the app's class loader: framework drawables (a dialog's spinner) do not load from the system one
        Resources resources = new Resources(base.getClassLoader()) {
            @Override
            public String getString(int id) {
                return base.getString(id).replace(":18080/", ":" + StubServer.PORT + "/");
            }
        };
        resources.setImpl(base.getImpl());
        return resources;
    }
}
