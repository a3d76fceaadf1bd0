/*
 * A Device backed by one BouncyCastle key store file, loaded when first needed and rewritten in
 * full by save() after every change. The same store holds three kinds of entry: key entries with a
 * certificate are key pairs, key entries without one are data objects, and certificate-only
 * entries under "ca-" aliases are other installed certificates. The pin field, set by login or
 * format, decides which password opens private entries and, for PKCS12, the file itself. Key
 * generation and certificate install must be called in that order: generateKeyPair keeps the pair
 * in memory until installCert receives a certificate with the same public key.
 */
package com.tellafen.crypto.imp.file;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.DeviceInfo;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.SKey;
import com.tellafen.crypto.SymCrypter;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.ConnectionException;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DataException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import org2.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * description: 一个密钥库文件构成的设备. 设备名即文件名(不含后缀).
 * BKS 文件以 KEYSTORE_PASSWORD 保存, 私钥以用户 PIN 保护; PKCS12 文件整体以 PIN 保存(未登录时按 KEYSTORE_PASSWORD 读).
 * 数据对象存为对称密钥项: 公开的以 SECRETKEY_PASSWORD 保护, 私有的以 PIN 保护.
 */
public class DeviceFile implements Device {
	/**
	 * Provider name passed to every KeyStore and KeyPairGenerator lookup in this class.
	 */
	private static final String BC = BouncyCastleProvider.PROVIDER_NAME;

	private final ProviderFile provider;
	/**
	 * Not final because format may rename the file to match a new label.
	 */
	private File file;
	private final FileTypeConfig fileType;
	/**
	 * Null until loaded; store() opens it on demand, and login and format replace it.
	 */
	private KeyStore store;
	/**
	 * Null until login or format succeeds; private data, key generation, private key access and
	 * key pair install all require it.
	 */
	private String pin;
	/**
	 * Holds only the most recently generated pair, in memory; a later generateKeyPair replaces it
	 * and a matching installCert clears it.
	 */
	private KeyPair pendingKeyPair;

	/**
	 * opened 为 true 时(新建的设备)立即读入密钥库
	 */
	public DeviceFile(ProviderFile provider, String path, FileTypeConfig fileType, boolean opened) {
		this.provider = provider;
		this.file = new File(path);
		this.fileType = fileType;
		// A failed open is only logged, leaving store null so the next store() call tries open
		// again.
		if (opened) {
			try {
				open();
			} catch (DeviceException e) {
				LogUtil.error(provider.getConfig().getName(), path + ": " + e.getMessage());
			}
		}
	}

	@Override
	public String getName() {
		String name = file.getName();
		// Cuts the suffix length off the end, e.g. "alice.keystore" with suffix ".keystore" gives
		// "alice"; the file name must end with the suffix.
		return name.substring(0, name.length() - fileType.getFileSuffix().length());
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return new DeviceInfo(getName(), fileType.getFileType().name(), provider.getConfig().getDeviceName());
	}

	@Override
	public void open() throws DeviceException {
		try {
			// Before login pin is null, so a PKCS12 file is read with KEYSTORE_PASSWORD.
			store = load(storePassword(pin));
		} catch (IOException e) {
			throw new DeviceException(e);
		}
	}

	@Override
	public void login(String pin) throws LoginException, ConnectionException {
		try {
			// Works on a fresh copy and fetches every certificate-bearing private key with the
			// PIN, so a wrong PIN fails here and leaves the current store and pin untouched.
			KeyStore keyStore = load(storePassword(pin));
			for (String alias : Collections.list(keyStore.aliases())) {
				if (keyStore.isKeyEntry(alias) && keyStore.getCertificate(alias) != null)
					keyStore.getKey(alias, pin.toCharArray());
			}
			store = keyStore;
			this.pin = pin;
		} catch (FileNotFoundException e) {
			// A missing file is reported as a connection problem, not as a wrong PIN; every other
			// failure becomes a LoginException.
			throw new ConnectionException(e);
		} catch (Exception e) {
			throw new LoginException("PIN码错误");
		}
	}

	@Override
	public boolean isLogined() {
		return pin != null;
	}

	/**
	 * 标签即文件名, 标签不同时文件改名
	 */
	@Override
	public void format(String pin, String label) throws DeviceException {
		try {
			// A new empty store, so every existing entry is discarded once save writes it out.
			KeyStore keyStore = KeyStore.getInstance(fileType.getFileType().name(), BC);
			keyStore.load(null, null);
			File target = new File(file.getParentFile(), label + fileType.getFileSuffix());
			// Renames only when the label changes, and the fields change only after a successful
			// rename.
			if (!target.equals(file) && !file.renameTo(target))
				throw new DeviceException("设备改名失败: " + label);
			file = target;
			store = keyStore;
			this.pin = pin;
			// save runs with the new PIN, so a PKCS12 file gets it as its file password.
			save();
		} catch (DeviceException e) {
			// Rethrown as is so the rename message is not wrapped.
			throw e;
		} catch (Exception e) {
			throw new DeviceException(e);
		}
	}

	@Override
	public String[] enumData() throws DataException {
		List<String> names = new ArrayList<String>();
		try {
			KeyStore keyStore = store();
			for (String alias : Collections.list(keyStore.aliases())) {
				// Key entries without a certificate are data objects; those with one are key pairs
				// listed by getCerts.
				if (keyStore.isKeyEntry(alias) && keyStore.getCertificate(alias) == null)
					names.add(alias);
			}
		} catch (Exception e) {
			throw new DataException(e);
		}
		Collections.sort(names);
		return names.toArray(new String[0]);
	}

	@Override
	public byte[] readData(String name) throws DataException {
		try {
			KeyStore keyStore = store();
			if (!keyStore.isKeyEntry(name) || keyStore.getCertificate(name) != null)
				throw new DataException("数据对象不存在: " + name);
			Key key;
			try {
				// Public objects open with SECRETKEY_PASSWORD; when that fails the entry was
				// written with the PIN, so it is retried with the PIN once logged in.
				key = keyStore.getKey(name, ProviderFile.SECRETKEY_PASSWORD.toCharArray());
			} catch (UnrecoverableKeyException e) {
				if (pin == null)
					throw new DataException("读私有数据对象需先登录设备");
				key = keyStore.getKey(name, pin.toCharArray());
			}
			// Entries are stored as RAW SecretKeySpec values, so the encoded key is the original
			// data bytes.
			return key.getEncoded();
		} catch (DataException e) {
			throw e;
		} catch (Exception e) {
			throw new DataException(e);
		}
	}

	@Override
	public void writeData(String name, byte[] data, boolean isPrivate) throws DataException {
		if (isPrivate && pin == null)
			throw new DataException("写私有数据对象需先登录设备");
		try {
			String password = isPrivate ? pin : ProviderFile.SECRETKEY_PASSWORD;
			// An existing entry with the same name is replaced; the null chain makes it a secret
			// key entry.
			store().setKeyEntry(name, new SecretKeySpec(data, "RAW"), password.toCharArray(), null);
			save();
		} catch (Exception e) {
			throw new DataException(e);
		}
	}

	@Override
	public void deleteData(String name) throws DataException {
		try {
			store().deleteEntry(name);
			save();
		} catch (Exception e) {
			throw new DataException(e);
		}
	}

	@Override
	public List<Cert> getCerts() throws DeviceException {
		List<Cert> certs = new ArrayList<Cert>();
		try {
			KeyStore keyStore = store();
			List<String> aliases = Collections.list(keyStore.aliases());
			// Sorted by alias so certificate order, and therefore getSignCert indexes, stay stable
			// between calls.
			Collections.sort(aliases);
			for (String alias : aliases) {
				Certificate certificate = keyStore.getCertificate(alias);
				if (keyStore.isKeyEntry(alias) && certificate != null)
					certs.add(new Cert((X509Certificate) certificate, new Container(this, alias, certificate.getPublicKey())));
			}
		} catch (Exception e) {
			throw new DeviceException(e);
		}
		return certs;
	}

	@Override
	public Cert getSignCert(int index) throws DeviceException {
		List<Cert> signCerts = new ArrayList<Cert>();
		for (Cert cert : getCerts()) {
			if (cert.isSignCert())
				signCerts.add(cert);
		}
		// The index counts only signing certificates in alias order, e.g. with signing
		// certificates under aliases "b" and "d", index 1 returns "d".
		if (index < 0 || index >= signCerts.size())
			throw new DeviceException("设备中没有第 " + index + " 张签名证书");
		return signCerts.get(index);
	}

	@Override
	public SymCrypter createSymCrypter(String alg, boolean encrypt, SKey key) throws CryptoException {
		return new SymCrypter(alg, encrypt, key);
	}

	@Override
	public KeyPair generateKeyPair(String type) throws CryptoException {
		if (pin == null)
			throw new LoginException("生成密钥需先登录设备");
		try {
			KeyPairGenerator generator;
			// Any type other than "SM2" yields a 2048-bit RSA pair.
			if (type.equals("SM2")) {
				generator = KeyPairGenerator.getInstance("EC", BC);
				generator.initialize(new ECGenParameterSpec("sm2p256v1"));
			} else {
				generator = KeyPairGenerator.getInstance("RSA", BC);
				generator.initialize(2048);
			}
			pendingKeyPair = generator.generateKeyPair();
			return pendingKeyPair;
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}

	@Override
	public void installCert(X509Certificate cert) throws CertException, LoginException, DeviceException {
		// The hex serial number is the alias, so a second certificate with the same serial
		// overwrites the earlier entry.
		String alias = cert.getSerialNumber().toString(16);
		try {
			// The encoded public key decides the branch: a match stores the pending private key
			// with this certificate, anything else becomes a certificate-only "ca-" entry.
			if (pendingKeyPair != null && Arrays.equals(cert.getPublicKey().getEncoded(), pendingKeyPair.getPublic().getEncoded())) {
				if (pin == null)
					throw new LoginException("安装证书需先登录设备");
				store().setKeyEntry(alias, pendingKeyPair.getPrivate(), pin.toCharArray(), new Certificate[]{cert});
				pendingKeyPair = null;
			} else {
				store().setCertificateEntry("ca-" + alias, cert);
			}
		} catch (LoginException e) {
			throw e;
		} catch (Exception e) {
			throw new CertException(e);
		}
		// Runs after either branch; a write failure surfaces as DeviceException.
		save();
	}

	@Override
	public PrivateKey getPrivateKey(String alias) throws LoginException, DeviceException {
		if (pin == null)
			throw new LoginException("使用私钥需先登录设备");
		try {
			return (PrivateKey) store().getKey(alias, pin.toCharArray());
		} catch (Exception e) {
			throw new DeviceException(e);
		}
	}

	private String storePassword(String pin) {
		// Only PKCS12 after login uses the PIN as file password; BKS always uses KEYSTORE_PASSWORD
		// and protects each private key with the PIN.
		return fileType.getFileType() == FileType.PKCS12 && pin != null ? pin : ProviderFile.KEYSTORE_PASSWORD;
	}

	private KeyStore load(String password) throws IOException {
		try {
			KeyStore keyStore = KeyStore.getInstance(fileType.getFileType().name(), BC);
			InputStream in = new FileInputStream(file);
			try {
				keyStore.load(in, password.toCharArray());
			} finally {
				in.close();
			}
			return keyStore;
		} catch (IOException e) {
			// IOException passes through unchanged so login can still single out
			// FileNotFoundException; other failures are wrapped.
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private KeyStore store() throws DeviceException {
		if (store == null)
			open();
		return store;
	}

	private void save() throws DeviceException {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Uses the same password rule as load, so the file reopens with the password in
				// force when it was saved.
				store.store(out, storePassword(pin).toCharArray());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new DeviceException(e);
		}
	}
}
