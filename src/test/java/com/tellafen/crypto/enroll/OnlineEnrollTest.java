/*
 * Enrolls a certificate for a key pair made inside a file-provider device, using OnlineEnroll
 * against the StubServer's CA endpoints. It first saves an empty BKS store named after the user,
 * so the provider configured by crypto.xml lists a device with no keys. It then opens that device,
 * logs in, requests and installs a certificate, and checks the stored certificate and the server's
 * record of it. post is a small form-POST helper that returns the response body as UTF-8.
 */
package com.tellafen.crypto.enroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.eldero.stub.StubServer;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.Provider;
import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.enroll.server.request.RequestForm;
import com.tellafen.crypto.imp.file.ProviderFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineEnrollTest {
	/**
	 * Loopback base URL on StubServer.PORT. Endpoint names such as "certListQuery" are appended to
	 * it.
	 */
	private static final String CA = "http://127.0.0.1:" + StubServer.PORT + "/ca/";

	@Test
	public void enrolsAKeyPairMadeInTheDeviceWithTheStandInCa() throws Exception {
		// Started before any provider or HTTP call, since enrollment and the final query both
		// reach this server.
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// Store file layout: files dir, then "tellafen/", then the user name and ".keystore".
		File file = new File(context.getFilesDir(), "tellafen/王五.keystore");
		file.getParentFile().mkdirs();
		KeyStore empty = KeyStore.getInstance("BKS", new BouncyCastleProvider());
		empty.load(null, null);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Saved under ProviderFile.KEYSTORE_PASSWORD so the file provider can open it. Because
			// it holds no keys, the certificate count checked later is exactly 1.
			empty.store(out, ProviderFile.KEYSTORE_PASSWORD.toCharArray());
		}
		// The first provider built from the crypto.xml asset.
		Provider provider = CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders().get(0);
		Device device = provider.listDevices().get(0);
		device.open();
		device.login("123456");

		OnlineEnroll enroll = new OnlineEnroll(context, CA);
		RequestForm form = new RequestForm();
		form.SetStringItem("UserName", "王五");
		form.SetStringItem("DivID", "个人");
		// The form from requestNew is passed straight into doNew, which installs the issued
		// certificate on the device.
		enroll.doNew(enroll.requestNew(form), device, "protect", "王五", false);

		Cert cert = device.getSignCert(0);
		assertEquals("王五", cert.getSubjectItem(0, 0));
		assertEquals("RSA", cert.getContainer().getType());
		assertTrue(cert.getX509Certificate().getIssuerX500Principal().getName().contains("Stand-in CA"));
		// The devices are listed again rather than reusing device, so the count reflects what the
		// provider now finds.
		assertEquals(1, provider.listDevices().get(0).getCerts().size());

		// isEncode=1 with a URL-encoded username. The reply is URL-decoded before it is searched.
		String list = URLDecoder.decode(post(CA + "certListQuery", "isEncode=1&username=" + URLEncoder.encode("王五", "UTF-8")), "UTF-8");
		// The list must hold a "cert_cn" pair equal to subject item (7, 0). On failure the list
		// itself is the assertion message.
		assertTrue(list, list.contains("\"cert_cn\":\"" + cert.getSubjectItem(7, 0) + "\""));
	}

	/**
	 * Reads the body one byte at a time until read returns -1. A non-2xx reply makes
	 * getInputStream throw IOException.
	 */
	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(body.getBytes("UTF-8"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			for (int b; (b = in.read()) >= 0; ) out.write(b);
		}
		return out.toString("UTF-8");
	}
}
