/*
 * Parses certificate bytes once, in the constructor, with the X.509 CertificateFactory of the
 * named JCA provider. Issuer, subject, serial number and expiry are then read from that parsed
 * certificate. A failed provider lookup and a parse error both become CertParsingException.
 */
package com.tellafen.pki;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org3.bouncycastle.asn1.x500.X500Name;
import org3.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * description: 用指定的 JCA 提供者解析证书, 读出颁发者、主题、序列号、有效期
 */
public class CertParse {
	static {
		// Registering BouncyCastle when the class loads lets callers pass its provider name to the
		// constructor.
		Security.addProvider(new BouncyCastleProvider());
	}

	private final X509Certificate certificate;

	public CertParse(Cert cert, String provider) throws CertParsingException {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509", provider);
			certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
		} catch (Exception e) {
			throw new CertParsingException(e);
		}
	}

	/** 颁发者名称, 如 "CN=xx CA,O=xx,C=CN" */
	public String getIssuer() {
		// Re-read through X500Name so the string uses BouncyCastle's name formatting instead of
		// the JDK principal's.
		return X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()).toString();
	}

	/** 主题名称, 如 "CN=张三,C=CN" */
	public String getSubject() {
		return X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()).toString();
	}

	public BigInteger getSerialNumber() {
		return certificate.getSerialNumber();
	}

	public Date getNotAfter() {
		return certificate.getNotAfter();
	}
}
