/*
 * Keeps certificate bytes only after the constructor has checked that they parse as an X.509
 * certificate, otherwise throws CertCodingException.
 */
package com.tellafen.pki;

/**
 * description: DER 编码的 X.509 证书
 */
public class Cert {
	private final byte[] encoded;

	public Cert(byte[] encoded) throws CertCodingException {
		try {
			org3.bouncycastle.asn1.x509.Certificate.getInstance(encoded);
		} catch (Exception e) {
			throw new CertCodingException(e);
		}
		this.encoded = encoded;
	}

	public byte[] getEncoded() {
		return encoded;
	}
}
