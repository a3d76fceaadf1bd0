/*
 * Wraps an X.509 certificate and can sign with it when the certificate came with a key container.
 * parse replaces the certificate and drops any container, so after parse the certificate can only
 * be read and signing throws CertDetachedContainerException. Subject items are found by decoding
 * the subject name on each call. sign picks the algorithm from the container type and then
 * delegates to a Signer.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.CertDetachedContainerException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SignException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org3.bouncycastle.util.encoders.Base64;

/**
 * description: 数字证书. 从设备取得的证书关联其密钥容器, 可用于签名; parse 得到的证书只用于读取
 */
public class Cert {
	/** getSubjectItem(int, int) 的项类型, 下标即类型值: 0 姓名(GIVENNAME) ... 7 通用名(CN) */
	private static final String[] SUBJECT_ITEMS = {"GIVENNAME", "C", "ST", "L", "O", "OU", "E", "CN"};

	private X509Certificate certificate;
	private Container container;

	public Cert() {
	}

	public Cert(X509Certificate certificate, Container container) {
		this.certificate = certificate;
		this.container = container;
	}

	/**
	 * 解析 Base64 编码的 DER 证书
	 */
	public void parse(String certB64) throws CertException {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509", Container.BC);
			// Trims surrounding whitespace before Base64-decoding. Any decoding or certificate
			// error, including the NullPointerException from null input, is wrapped in
			// CertException.
			certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(certB64.trim())));
			container = null;
		} catch (Exception e) {
			throw new CertException(e);
		}
	}

	public X509Certificate getX509Certificate() {
		return certificate;
	}

	public DN getSubjectDN() {
		return new DN(certificate.getSubjectX500Principal().getEncoded());
	}

	public String getSubjectItem(String item, int index) {
		return getSubjectDN().getItem(item, index);
	}

	public String getSubjectItem(int type, int index) {
		// type indexes SUBJECT_ITEMS, so 7 reads CN. A value outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException.
		return getSubjectItem(SUBJECT_ITEMS[type], index);
	}

	public Date getNotBefore() {
		return certificate.getNotBefore();
	}

	public Date getNotAfter() {
		return certificate.getNotAfter();
	}

	public String getCertB64() throws CertException {
		try {
			return Base64.toBase64String(certificate.getEncoded());
		} catch (Exception e) {
			throw new CertException(e);
		}
	}

	/**
	 * 没有密钥用法扩展, 或含数字签名、不可否认用法的为签名证书, 其余为加密证书
	 */
	public boolean isSignCert() {
		boolean[] keyUsage = certificate.getKeyUsage();
		// In X.509 key usage, bit 0 is digitalSignature and bit 1 is nonRepudiation. For example,
		// a certificate with only keyEncipherment set returns false.
		return keyUsage == null || keyUsage[0] || keyUsage[1];
	}

	public Container getContainer() throws CertDetachedContainerException {
		if (container == null)
			throw new CertDetachedContainerException("证书没有关联的密钥容器");
		return container;
	}

	public Signer createSigner(String algorithm) throws CertDetachedContainerException {
		return new Signer(getContainer(), algorithm);
	}

	/**
	 * RSA 证书用 SHA1WithRSA, SM2 证书用 SM3WithSM2
	 */
	public byte[] sign(byte[] data) throws CertDetachedContainerException, SignException, LoginException {
		// Any container type other than "SM2" gets SHA1WithRSA. A certificate with no container
		// throws before any algorithm is chosen.
		String algorithm = "SM2".equals(getContainer().getType()) ? "SM3WithSM2" : "SHA1WithRSA";
		return createSigner(algorithm).sign(data);
	}
}
