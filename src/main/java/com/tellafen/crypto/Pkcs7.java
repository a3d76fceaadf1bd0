/*
 * Opens an enveloped message in two stages. It first walks the DER structure to find the recipient
 * entry for the given certificate, taking its encrypted session key and the encrypted content. It
 * then decrypts the key with the container's private key, and the content with that key.
 * Structural errors become a format CryptoException, while key and cipher failures are wrapped.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.CryptoException;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org3.bouncycastle.asn1.ASN1Encodable;
import org3.bouncycastle.asn1.ASN1OctetString;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.ASN1Set;
import org3.bouncycastle.asn1.ASN1TaggedObject;
import org3.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org3.bouncycastle.asn1.x500.X500Name;
import org3.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * description: PKCS#7 数字信封 (ContentInfo/EnvelopedData, 按颁发者和序列号指定接收者)
 */
public class Pkcs7 {

	/**
	 * 用证书对应的私钥打开数字信封: RSA 证书按 PKCS#1 解出会话密钥, SM2 证书按 SM2 解出;
	 * 再按信封中的内容加密算法(如 DES-EDE3-CBC、AES-CBC)解出内容. 设备需已登录.
	 */
	public static byte[] unenvelop(byte[] envelope, Cert cert) throws CryptoException {
		byte[] encryptedKey = null;
		ASN1Sequence encryptedContentInfo;
		try {
			ASN1Sequence contentInfo = ASN1Sequence.getInstance(envelope);
			ASN1Sequence envelopedData = ASN1Sequence.getInstance(((ASN1TaggedObject) contentInfo.getObjectAt(1)).getObject());
			// EnvelopedData starts with a version and an optional [0] originatorInfo. When element
			// 1 is tagged, the originator block is present, so recipientInfos moves from index 1
			// to 2, and encryptedContentInfo follows it.
			int index = envelopedData.getObjectAt(1) instanceof ASN1TaggedObject ? 2 : 1;
			X509Certificate x509 = cert.getX509Certificate();
			X500Name issuer = X500Name.getInstance(x509.getIssuerX500Principal().getEncoded());
			for (ASN1Encodable item : ASN1Set.getInstance(envelopedData.getObjectAt(index))) {
				ASN1Sequence recipientInfo = ASN1Sequence.getInstance(item);
				ASN1Encodable rid = recipientInfo.getObjectAt(1);
				// A tagged identifier is the subject-key-identifier form, which this
				// issuer-and-serial match can't handle, so that recipient is skipped.
				if (rid instanceof ASN1TaggedObject)
					continue;
				IssuerAndSerialNumber issuerAndSerial = IssuerAndSerialNumber.getInstance(rid);
				BigInteger serial = issuerAndSerial.getCertificateSerialNumber().getValue();
				// Both the issuer name and the serial must equal the certificate's, and element 3
				// of the entry is the encrypted key. There is no break, so if several entries
				// match, the last one wins.
				if (issuerAndSerial.getName().equals(issuer) && serial.equals(x509.getSerialNumber()))
					encryptedKey = ASN1OctetString.getInstance(recipientInfo.getObjectAt(3)).getOctets();
			}
			encryptedContentInfo = ASN1Sequence.getInstance(envelopedData.getObjectAt(index + 1));
		} catch (Exception e) {
			throw new CryptoException("数字信封格式错误: " + e.getMessage());
		}
		if (encryptedKey == null)
			throw new CryptoException("数字信封的接收者中没有该证书");

		try {
			// The container type picks the key cipher: "SM2" uses BC's SM2 cipher, and every other
			// type is treated as RSA with PKCS#1 v1.5 padding.
			Cipher keyCipher = Cipher.getInstance("SM2".equals(cert.getContainer().getType()) ? "SM2" : "RSA/ECB/PKCS1Padding", Container.BC);
			keyCipher.init(Cipher.DECRYPT_MODE, cert.getContainer().getPrivateKey());
			byte[] contentKey = keyCipher.doFinal(encryptedKey);

			AlgorithmIdentifier algorithm = AlgorithmIdentifier.getInstance(encryptedContentInfo.getObjectAt(1));
			String oid = algorithm.getAlgorithm().getId();
			// The algorithm parameters are read as an OCTET STRING IV. The OID serves as both
			// cipher name and key algorithm, so BC's own OID mapping chooses the cipher.
			byte[] iv = ASN1OctetString.getInstance(algorithm.getParameters()).getOctets();
			// encryptedContent is an implicitly tagged [0] field, hence explicit=false.
			byte[] content = ASN1OctetString.getInstance((ASN1TaggedObject) encryptedContentInfo.getObjectAt(2), false).getOctets();
			Cipher cipher = Cipher.getInstance(oid, Container.BC);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(contentKey, oid), new IvParameterSpec(iv));
			return cipher.doFinal(content);
		} catch (CryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}
}
