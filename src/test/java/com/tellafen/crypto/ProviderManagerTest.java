/*
 * Tests the crypto provider manager that is built from assets/crypto.xml over BKS key stores under
 * the files dir's tellafen folder. It covers device discovery and rescanning, several root paths,
 * PIN-protected data objects and formatting, a wrong PIN, refusal to create or import stores
 * without a licence, and opening an envelope with the wrong certificate. setUp writes two stores:
 * one holding a signing pair and an encryption pair under 111111, and one holding a signing pair
 * under 222222.
 */
package com.tellafen.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DataException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.imp.file.ProviderConfigFile;
import com.tellafen.crypto.imp.file.ProviderFile;

import java.io.File;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs under a plain Application, so Robolectric does not start the app's own Application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderManagerTest {
	private Context context;
	private File root;
	private KeyPair aliceSign, aliceEncrypt, bobSign;
	private X509Certificate aliceSignCert;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		root = new File(context.getFilesDir(), "tellafen");
		aliceSign = TestKeyStores.keyPair(false);
		aliceEncrypt = TestKeyStores.keyPair(true);
		bobSign = TestKeyStores.keyPair(false);
		aliceSignCert = TestKeyStores.cert(aliceSign, "C=CN,GIVENNAME=张三,CN=张三0001", KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
		TestKeyStores.bks(new File(root, "alice.keystore"), "111111", aliceSign, aliceSignCert,
				aliceEncrypt, TestKeyStores.cert(aliceEncrypt, "GIVENNAME=张三,CN=张三0001", KeyUsage.keyEncipherment));
		TestKeyStores.bks(new File(root, "bob.keystore"), "222222", bobSign, TestKeyStores.cert(bobSign, "GIVENNAME=李四,CN=李四0002", KeyUsage.digitalSignature));
	}

	/** Sets the manager up from assets/crypto.xml as PDFApplication.getCertProviderManager does, from a fresh instance. */
	private ProviderManager manager() throws Exception {
		// Clears the private static singleton so that each call builds a manager over the current
		// files.
		Field instance = ProviderManager.Factory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ProviderManager manager = ProviderManager.Factory.getInstance(context);
		// Setup runs only if getInstance hands back a manager that is not yet inited; providers
		// from crypto.xml are added before initialize, followed by reset and setContext.
		if (!manager.isInited()) {
			for (Provider provider : CryptoConfigFactory.getInstance(context).create(context, context.getAssets().open("crypto.xml")).createProviders())
				manager.addProvider(provider);
			manager.initialize();
			manager.reset();
			manager.setContext(context);
		}
		return manager;
	}

	/**
	 * Finds the first signing certificate whose device has the given name, and throws an
	 * AssertionError naming the device if none matches.
	 */
	private Cert signCertOf(ProviderManager manager, String deviceName) throws Exception {
		for (int i = 0; i < manager.getSignCertCount(); i++) {
			if (manager.getSignCert(i).getContainer().getDevice().getName().equals(deviceName))
				return manager.getSignCert(i);
		}
		throw new AssertionError(deviceName);
	}

	@Test
	public void setsUpFromCryptoXmlAndFindsTheKeyStoresInFilesDir() throws Exception {
		ProviderManager manager = manager();
		assertTrue(manager.isInited());
		// Two devices, one for each key store written in setUp.
		assertEquals(2, manager.listDevice().size());

		// A store written after setup is not seen until reset rescans the roots: 2 devices before,
		// 3 after.
		TestKeyStores.bks(new File(root, "carol.keystore"), "333333");
		assertEquals(2, manager.listDevice().size());
		manager.reset();
		assertEquals(3, manager.listDevice().size());
	}

	@Test
	public void aMissingRootDoesNotHideTheKeyStoresUnderLaterRoots() throws Exception {
		// The first root is a path that does not exist; the real root, added second, still yields
		// both devices.
		ProviderConfigFile config = new ProviderConfigFile("file", "文件证书设备", Version.parse("1.0"),
				new File(context.getFilesDir(), "no/such/tellafen").getPath(), null, context);
		config.addRootPath(root.getPath());
		assertEquals(2, new ProviderFile(config).listDevices().size());
	}

	@Test
	public void keepsDataObjectsAndFormats() throws Exception {
		ProviderManager manager = manager();
		Device device = signCertOf(manager, "alice").getContainer().getDevice();
		assertEquals("alice", device.getDeviceInfo().getLabel());
		assertEquals("BKS", device.getDeviceInfo().getSubType());
		// An unprotected object can be written without logging in; the protected one written next
		// needs the login first.
		device.writeData("seal1", "seal".getBytes("utf-8"), false);
		device.login("111111");
		device.writeData("secret", "pin only".getBytes("utf-8"), true);
		assertArrayEquals(new String[]{"seal1", "secret"}, device.enumData());

		// After reset the device is not logged in, so the unprotected object reads back but the
		// protected one throws DataException.
		manager.reset();
		Device again = signCertOf(manager, "alice").getContainer().getDevice();
		assertEquals("seal", new String(again.readData("seal1"), "utf-8"));
		try {
			again.readData("secret");
			fail();
		} catch (DataException expected) {
		}
		again.deleteData("seal1");
		assertArrayEquals(new String[]{"secret"}, again.enumData());

		// Formatting with a new PIN and label clears every data object; after the rescan only one
		// certificate is left, the count of the other store's single certificate.
		again.format("123456", "alice");
		assertEquals(0, again.enumData().length);
		manager.reset();
		assertEquals(1, manager.getCerts().size());
	}

	@Test
	public void refusesAWrongPin() throws Exception {
		Device device = signCertOf(manager(), "alice").getContainer().getDevice();
		try {
			// A wrong PIN throws LoginException and leaves the device logged out.
			device.login("000000");
			fail();
		} catch (LoginException e) {
			assertFalse(device.isLogined());
		}
		try {
			// A fresh manager starts logged out, so signing without a login throws.
			signCertOf(manager(), "alice").sign("data".getBytes());
			fail();
		} catch (LoginException expected) {
		}
	}

	@Test
	public void refusesToCreateOrImportKeyStoresWithoutALicence() throws Exception {
		ProviderManager manager = manager();
		try {
			// Both the create path and the PKCS12 import path throw the licence error, and no key
			// store file is written.
			manager.createFileDevice("dave", FileType.BKS, ProviderManager.FileDevicePosition.Memory);
			fail();
		} catch (DeviceException e) {
			assertEquals("未找到中间件授权文件 tellafen.lic", e.getDetailMessage());
		}
		try {
			manager.createFileDeviceWithPKCS12("dave", FileType.BKS, new byte[0], "123456", ProviderManager.FileDevicePosition.Memory);
			fail();
		} catch (DeviceException e) {
			assertEquals("未找到中间件授权文件 tellafen.lic", e.getDetailMessage());
		}
		assertFalse(new File(root, "dave.keystore").exists());
	}

	@Test
	public void anEnvelopeForOneCertificateCannotBeOpenedWithAnother() throws Exception {
		Cert bob = signCertOf(manager(), "bob");
		bob.getContainer().getDevice().login("222222");
		try {
			// The envelope is made for one certificate, so opening it with the other store's
			// logged-in certificate throws CryptoException.
			Pkcs7.unenvelop(envelope("plain".getBytes(), aliceSignCert), bob);
			fail();
		} catch (CryptoException expected) {
		}
	}

	/**
	 * Builds CMS enveloped data whose content key is wrapped for the recipient certificate, with
	 * the content encrypted by triple-DES CBC through the BC provider.
	 */
	private static byte[] envelope(byte[] data, X509Certificate recipient) throws Exception {
		CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient).setProvider(TestKeyStores.BC));
		return generator.generate(new CMSProcessableByteArray(data),
				new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider(TestKeyStores.BC).build()).getEncoded();
	}
}
