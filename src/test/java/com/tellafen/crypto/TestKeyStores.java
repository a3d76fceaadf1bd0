/*
 * Builds BouncyCastle key pairs, self-signed X.509 certificates and BKS key store files for tests.
 * keyPair gives either an EC key on the "sm2p256v1" curve or a 1024-bit RSA key. cert wraps that
 * key's public half in a certificate signed by its own private half. bks writes alternating
 * key/certificate arguments into a store saved under ProviderFile.KEYSTORE_PASSWORD, with each
 * private key guarded by the PIN. Every JCA lookup is handed the shared BC instance explicitly.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.imp.file.ProviderFile;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Key stores made with BouncyCastle, written where the file provider looks for them. */
public class TestKeyStores {
	/**
	 * One provider instance, passed to each getInstance, setProvider and signer builder below, so
	 * BKS and SM2/SM3 resolve from it.
	 */
	static final BouncyCastleProvider BC = new BouncyCastleProvider();

	public static KeyPair keyPair(boolean sm2) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(sm2 ? "EC" : "RSA", BC);
		if (sm2)
			generator.initialize(new ECGenParameterSpec("sm2p256v1"));
		else
			generator.initialize(1024);
		return generator.generateKeyPair();
	}

	/** A self-signed certificate for the key, with the given subject and key usage. */
	public static X509Certificate cert(KeyPair key, String subject, int keyUsage) throws Exception {
		X500Name name = new X500Name(subject);
		// Issuer and subject are the same name, so the certificate is self-signed. The serial
		// comes from System.nanoTime, so two certificates built in a row get different serials.
		// The certificate is valid from 60000 ms (one minute) before now until 86400000 ms (24
		// hours) after.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.nanoTime()),
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), name, key.getPublic());
		// The extension is marked critical. keyUsage is a KeyUsage bit mask, for example
		// KeyUsage.digitalSignature | KeyUsage.nonRepudiation.
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
		// Any key whose algorithm is not "RSA", such as the EC key from keyPair(true), is signed
		// with SM3withSM2.
		String algorithm = key.getPublic().getAlgorithm().equals("RSA") ? "SHA256withRSA" : "SM3withSM2";
		return new JcaX509CertificateConverter().setProvider(BC)
				.getCertificate(builder.build(new JcaContentSignerBuilder(algorithm).setProvider(BC).build(key.getPrivate())));
	}

	/** A BKS store as the file provider keeps it: store password "123456", keys under the PIN. */
	public static void bks(File file, String pin, Object... keyAndCertPairs) throws Exception {
		KeyStore store = KeyStore.getInstance("BKS", BC);
		// Loading with nulls creates an empty store, which KeyStore requires before any
		// setKeyEntry.
		store.load(null, null);
		// Arguments alternate KeyPair, Certificate, so i steps by 2 and the aliases are "key0",
		// "key2" and so on. An odd count fails at i + 1, and wrong types throw ClassCastException.
		for (int i = 0; i < keyAndCertPairs.length; i += 2) {
			store.setKeyEntry("key" + i, ((KeyPair) keyAndCertPairs[i]).getPrivate(), pin.toCharArray(),
					new Certificate[]{(Certificate) keyAndCertPairs[i + 1]});
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The store password is ProviderFile.KEYSTORE_PASSWORD, separate from the per-key pin.
			store.store(out, ProviderFile.KEYSTORE_PASSWORD.toCharArray());
		}
	}
}
