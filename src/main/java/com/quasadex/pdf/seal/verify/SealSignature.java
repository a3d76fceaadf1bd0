/*
 * Represents one signature field read from a PDF and checks it. The constructor decodes the
 * field's contents once: authorization type 0 is parsed as a GM electronic seal signature, any
 * other type as a PKCS#7 SignedData, and either way the signing certificate is extracted.
 * verifySignature later recomputes the digest over the signed content and updates the status: 0
 * before checking, 1 when valid, 2 when invalid or failed, and 3 when parsing already failed.
 * Descriptive getters read from the GM parser and return null for PKCS#7 entries.
 */
package com.quasadex.pdf.seal.verify;

import com.artifex.mupdf.MuPDFCore;
import com.quasadex.pdf.seal.IPDFCert;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.IPDFSignature;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSeal;
import com.quasadex.pdf.seal.util.FLog;
import com.quasadex.seseal.SESealParseFactory;
import com.quasadex.seseal.gm.seal.parse.GMSealParser;
import com.quasadex.seseal.gm.signature.parse.GMSignaturePerser;
import com.quasadex.seseal.verify.VerifyException;
import com.quasadex.seseal.verify.seal.impl.gm.SealVerifyItemSignatureGM;
import com.quasadex.seseal.verify.seal.impl.gm.SealVerifyItemTimeGM;
import com.tellafen.crypto.Cert;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org3.bouncycastle.asn1.ASN1InputStream;
import org3.bouncycastle.cert.X509CertificateHolder;
import org3.bouncycastle.cms.CMSSignedData;
import org3.bouncycastle.cms.SignerInformation;
import org3.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org3.bouncycastle.util.encoders.Base64;

/**
 * description: 文档中的一个签章(国密电子签章数据)或签名(PKCS7, 原文为文档摘要)
 */
public class SealSignature implements IPDFSignature {
	private final MuPDFCore.SignatureInfo mInfo;
	private final int mSequence;
	private final boolean mIsLast;
	private final String mDocName;
	private VerifyStatus mStatus = new VerifyStatus(0, "未验证");
	private GMSignaturePerser mParser;
	private CMSSignedData mPkcs7;
	private X509Certificate mSignCert;
	/** 签章结果数据(Base64) */
	public String mSignatureBase64;

	public SealSignature(MuPDFCore.SignatureInfo info, int sequence, boolean isLast, String docName) {
		mInfo = info;
		mSequence = sequence;
		mIsLast = isLast;
		mDocName = docName;
		try {
			// 签名内容按预留长度补零, 只取其中的 DER 对象
			byte[] der = new ASN1InputStream(info.contents).readObject().getEncoded("DER");
			mSignatureBase64 = Base64.toBase64String(der);
			if (info.authType == 0) {
				mParser = new GMSignaturePerser(der);
				// The signing certificate is carried inside the seal signature as Base64.
				mSignCert = x509(Base64.decode(mParser.getSignCert()));
			} else {
				mPkcs7 = new CMSSignedData(der);
				// Only the first signer is used, and its certificate is found among the embedded
				// ones by matching the signer identifier.
				SignerInformation signer = mPkcs7.getSignerInfos().getSigners().iterator().next();
				X509CertificateHolder holder = (X509CertificateHolder) mPkcs7.getCertificates().getMatches(signer.getSID()).iterator().next();
				mSignCert = x509(holder.getEncoded());
			}
		} catch (Exception e) {
			FLog.e("无法解析签章数据: %s", e.getMessage());
			// Status 3 marks the entry as unreadable and makes verifySignature skip it.
			mStatus = new VerifyStatus(3, "无法识别的签章");
		}
	}

	private static X509Certificate x509(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(der));
	}

	/**
	 * 签章: 签名范围的摘要须与签章数据中的一致, 签名须由签章证书对待签信息签署, 印章须通过 verifySeal;
	 * 签名: PKCS7 签名有效, 其原文须为签名范围的摘要
	 */
	@Override
	public void verifySignature() {
		if (mStatus.mStatus == 3) {
			return;
		}
		try {
			// Algorithms follow the certificate key: an RSA key selects SHA-1 and SHA1withRSA, and
			// any other key selects SM3 and SM3withSM2.
			boolean sm2 = !"RSA".equals(mSignCert.getPublicKey().getAlgorithm());
			byte[] digest = MessageDigest.getInstance(sm2 ? "SM3" : "SHA-1", "BC").digest(mInfo.signedContent);
			if (mParser != null) {
				Signature verifier = Signature.getInstance(sm2 ? "SM3withSM2" : "SHA1withRSA", "BC");
				verifier.initVerify(mSignCert.getPublicKey());
				verifier.update(mParser.getTbsSign());
				// Both checks must pass: the recomputed digest must equal the one recorded in the
				// seal signature, and the signature must verify over the to-be-signed data.
				if (!Arrays.equals(digest, mParser.getDigest()) || !verifier.verify(mParser.getSignedValue())) {
					mStatus = new VerifyStatus(2, "签章无效, 文档已被修改或签名不符");
					return;
				}
				// The seal itself is checked only after the document signature holds.
				verifySeal(new GMSealParser(mParser.getSealB64()));
			} else {
				SignerInformation signer = mPkcs7.getSignerInfos().getSigners().iterator().next();
				// The encapsulated content is the document digest, so a changed document gives a
				// different recomputed digest.
				if (!Arrays.equals(digest, (byte[]) mPkcs7.getSignedContent().getContent())
						|| !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(mSignCert))) {
					mStatus = new VerifyStatus(2, "签名无效, 文档已被修改或签名不符");
					return;
				}
			}
			mStatus = new VerifyStatus(1, "签章有效");
		} catch (VerifyException e) {
			mStatus = new VerifyStatus(2, e.getMessage());
		} catch (Exception e) {
			FLog.e("验证签章失败: %s", e.getMessage());
			mStatus = new VerifyStatus(2, "验证签章失败: " + e.getMessage());
		}
	}

	/** 印章的验证项: 制章签名, 签章时印章在有效期内, 印章绑定的证书(GIVENNAME 与 CN 较长者)即签章证书 */
	private void verifySeal(GMSealParser seal) throws VerifyException {
		SealVerifyItemSignatureGM signature = new SealVerifyItemSignatureGM();
		// The maker signature is checked only when the verify item says it applies.
		if (signature.needVerify(seal, null)) {
			signature.verify(Base64.decode(seal.getTbSign()), Base64.decode(seal.getSignedData()), seal.getSealMakerCert(), seal.getAlgorithmIdentifier());
		}
		// The signing time recorded in the signature must fall inside the seal's begin and end
		// dates.
		new SealVerifyItemTimeGM().verify(mParser.getTime(), seal.getBeginDate(), seal.getEndDate(), mParser.getTime(), true);
		IPDFCert cert = getPDFCert();
		// A tie goes to the common name; e.g. CN "Li" and GIVENNAME "Li Lei" pick "Li Lei". This
		// is the same rule SealInfo uses to pick its binding value.
		String identity = cert.getCertGivenName().length() > cert.getCertCommonName().length() ? cert.getCertGivenName() : cert.getCertCommonName();
		if (!identity.equals(seal.getCertBindingValue())) {
			throw new VerifyException(-2146500526, "无效的签章证书绑定");
		}
	}

	@Override
	public int getPage() {
		return mInfo.page;
	}

	@Override
	public int getIndex() {
		return mInfo.index;
	}

	@Override
	public int getAuthType() {
		return mInfo.authType;
	}

	@Override
	public int getSequence() {
		return mSequence;
	}

	@Override
	public boolean isLast() {
		return mIsLast;
	}

	@Override
	public VerifyStatus getVerifyStatus() {
		return mStatus;
	}

	@Override
	public IPDFSeal getPDFSeal() {
		// PKCS#7 entries carry no seal.
		if (mParser == null) {
			return null;
		}
		try {
			// Seal data is parsed again on every call, and any parse failure yields null.
			return new PDFSeal(SESealParseFactory.getInstance(mParser.getSealB64()), null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public IPDFCert getPDFCert() {
		// A new wrapper is built on each call.
		return mSignCert == null ? null : new PDFCert(new Cert(mSignCert, null), -1);
	}

	@Override
	public String getHostAppName() {
		return mParser == null ? null : mParser.getAppInfoName();
	}

	@Override
	public String getHostAppVersion() {
		return mParser == null ? null : mParser.getAppInfoVersion();
	}

	@Override
	public byte[] getContentDigest() {
		return mParser == null ? null : mParser.getDigest();
	}

	@Override
	public String getDocumentName() {
		// PKCS#7 entries fall back to the name given at construction.
		return mParser == null ? mDocName : mParser.getDocName();
	}

	@Override
	public String getHostIP() {
		return mParser == null ? null : mParser.getHostInfoIp();
	}

	@Override
	public String getHostMac() {
		return mParser == null ? null : mParser.getHostInfoMacAddress();
	}

	@Override
	public String getHostComputerName() {
		return mParser == null ? null : mParser.getHostInfoComputerName();
	}
}
