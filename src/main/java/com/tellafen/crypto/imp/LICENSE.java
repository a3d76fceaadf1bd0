/*
 * Decides whether the app may use the middleware by loading a properties file from the app's
 * assets and running three checks in turn. The embedded public key must hash to the built-in
 * fingerprint, the package property must equal the running app's package, and the signature must
 * verify over that package name. Every failure, including I/O and crypto errors, gives result 0
 * with a message instead of throwing.
 */
package com.tellafen.crypto.imp;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

import org3.bouncycastle.util.encoders.Base64;
import org3.bouncycastle.util.encoders.Hex;

/**
 * description: 中间件授权检查, 创建和导入文件设备前调用.
 * 授权文件 assets/tellafen.lic (Properties): package 为应用包名, key 为授权颁发者的 SM2 公钥(Base64 DER),
 * signature 为颁发者对包名的 SM3WithSM2 签名(Base64). 颁发者公钥须与内置的 SM3 指纹一致.
 * 项目不含颁发者密钥, 也不带授权文件, 所以检查不通过.
 */
public class LICENSE {
	public static class CheckLicenseResult {
		private final int result;
		private final String message;

		CheckLicenseResult(int result, String message) {
			this.result = result;
			this.message = message;
		}

		/** 1 通过, 0 不通过 */
		public int getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}
	}

	private static final String LICENSE_FILE = "tellafen.lic";
	/** 授权颁发者公钥的 SM3 指纹 */
	private static final String ISSUER_KEY_SM3 = "deeaa5161f8f833902a176e8f36caa5f16cd938d1d267d5c22b844e0457ce4cf";
	private static final LICENSE instance = new LICENSE();

	private Context context;

	public static LICENSE getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		// The application context is kept when there is one, so this process-wide singleton
		// doesn't hold on to a shorter-lived context such as an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public CheckLicenseResult checkLicense() {
		// ProviderManager.Factory supplies the context, so every check fails until a non-null
		// context has reached it.
		if (context == null)
			return new CheckLicenseResult(0, "中间件未初始化, 无法检查授权");
		Properties license = new Properties();
		try {
			InputStream in = context.getAssets().open(LICENSE_FILE);
			license.load(in);
			in.close();
		} catch (Exception e) {
			return new CheckLicenseResult(0, "未找到中间件授权文件 " + LICENSE_FILE);
		}
		try {
			byte[] key = Base64.decode(license.getProperty("key", ""));
			// The fingerprint is checked first, so a key from any other issuer is refused before
			// its signature is examined. The comparison is against lowercase hex, which is what
			// Hex produces.
			if (!Hex.toHexString(MessageDigest.getInstance("SM3", "BC").digest(key)).equals(ISSUER_KEY_SM3))
				return new CheckLicenseResult(0, "授权文件的颁发者不可信");
			// Checking the package here and verifying a signature over the package name below
			// binds a licence to one app. A file copied into another app fails.
			if (!context.getPackageName().equals(license.getProperty("package")))
				return new CheckLicenseResult(0, "授权文件不属于本应用");
			// The same key bytes, read as X.509 SubjectPublicKeyInfo DER, go through BC's EC key
			// factory and are then used for SM3WithSM2 verification of the UTF-8 package name.
			PublicKey publicKey = KeyFactory.getInstance("EC", "BC").generatePublic(new X509EncodedKeySpec(key));
			Signature signature = Signature.getInstance("SM3WithSM2", "BC");
			signature.initVerify(publicKey);
			signature.update(context.getPackageName().getBytes("UTF-8"));
			if (!signature.verify(Base64.decode(license.getProperty("signature", ""))))
				return new CheckLicenseResult(0, "授权文件签名无效");
		} catch (Exception e) {
			return new CheckLicenseResult(0, "授权文件无效: " + e.getMessage());
		}
		return new CheckLicenseResult(1, "授权有效");
	}
}
