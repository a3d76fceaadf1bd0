/*
 * Builds the signature bytes for one sign operation. generateSignature first fills a Signature
 * record with app, document, device, host, time and digest data. It then either encodes that
 * record as a GM seal signature when seal data is given, or wraps the digest in a PKCS#7
 * SignedData when only a handwritten or text sign is given. Both paths sign through the same
 * IDoSign callback backed by the certificate's signing key, and the filled record stays in
 * mSignature afterwards.
 */
package com.quasadex.pdf.seal.sign;

import android.content.Context;
import android.os.Build;

import com.quasadex.pdf.seal.IPDFConfig;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSign;
import com.quasadex.pdf.seal.util.FLog;
import com.quasadex.seseal.IDoSign;
import com.quasadex.seseal.Signature;
import com.quasadex.seseal.gm.signature.GMSignatureUtil;
import com.tellafen.ext3.asn1.SMObjectIdentifiers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;

import org3.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org3.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org3.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org3.bouncycastle.cms.CMSProcessableByteArray;
import org3.bouncycastle.cms.CMSSignedDataGenerator;
import org3.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org3.bouncycastle.operator.ContentSigner;
import org3.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * description: 生成签章结果. 印章签章: 国密电子签章数据 SES_Signature(GMSignatureUtil);
 * 手写/文字签名(无印章): PKCS7 SignedData, 原文为文档摘要. 由证书私钥签名
 */
public class SealSigner {
	private final Context mContext;
	private final IPDFSeal mSeal;
	private final PDFCert mCert;
	/** 最近一次签章写入的信息(应用、文档、主机、摘要), 供记录日志 */
	public Signature mSignature;

	public SealSigner(Context context, IPDFSeal seal, PDFCert cert) {
		mContext = context;
		mSeal = seal;
		mCert = cert;
	}

	/**
	 * @param docName 文档名称
	 * @param digest  文档签名范围的摘要
	 * @param sealB64 印章数据, 为空时按手写签名 sign 生成
	 * @return 签章结果数据
	 */
	public byte[] generateSignature(String docName, byte[] digest, String sealB64, PDFSign sign) throws PDFException {
		IPDFConfig config = PDFApplication.getConfig(mContext);
		mSignature = new Signature();
		mSignature.setVersion(4);
		mSignature.setAppName(config.getAPPName());
		mSignature.setAppVersion(config.getAPPVersion());
		mSignature.setDocName(docName);
		mSignature.setComputerName(Build.MODEL);
		// Host IP and MAC are only set when a non-loopback IPv4 address is found; otherwise those
		// fields stay unset.
		setHostAddress();
		if (config.getTimeShowEnable()) {
			mSignature.setSignTimeShow(config.getTimeShowFormat(), config.getTimeShowFontName(), config.getTimeShowFontSize(),
					config.getTimeShowFontColor(), config.getTimeShowPosition());
		}
		mSignature.setSoftVersion(config.getSealVersion());
		mSignature.setCert(mCert.getCertBase64());
		mSignature.setDataHash(digest);
		mSignature.setSealBase64(sealB64);
		mSignature.setTimeInfo(new Date());
		// Wraps the certificate's own signing, so both output formats reach the signing key
		// through one callback.
		IDoSign doSign = new IDoSign() {
			@Override
			public byte[] sign(byte[] data) throws Exception {
				return mCert.getSignCert().sign(data);
			}
		};
		try {
			// A non-null seal takes priority, and sign is ignored whenever seal data is present.
			if (sealB64 != null) {
				return new GMSignatureUtil().SESignatureToBytes(mSignature, doSign);
			}
			if (sign == null) {
				throw new PDFException(4, "没有印章或签名信息");
			}
			return pkcs7(digest, doSign);
		} catch (PDFException e) {
			throw e;
		} catch (Exception e) {
			throw new PDFException(4, "生成签名结果失败: " + e.getMessage());
		}
	}

	/** 以文档摘要为原文的 PKCS7 SignedData, 附签名证书 */
	private byte[] pkcs7(byte[] digest, final IDoSign doSign) throws Exception {
		// The algorithm follows the certificate's digest algorithm: SM3 selects SM3withSM2, and
		// any other value selects SHA1withRSA.
		final boolean sm2 = "SM3".equals(mCert.getDigestAlgorithm());
		// CMS writes the bytes to be signed into this buffer and then calls getSignature, which
		// signs the buffered bytes through doSign; a failure there is rethrown unchecked because
		// getSignature cannot throw checked exceptions.
		ContentSigner contentSigner = new ContentSigner() {
			private final ByteArrayOutputStream out = new ByteArrayOutputStream();

			@Override
			public AlgorithmIdentifier getAlgorithmIdentifier() {
				return new AlgorithmIdentifier(sm2 ? SMObjectIdentifiers.SM3WithSM2 : PKCSObjectIdentifiers.sha1WithRSAEncryption);
			}

			@Override
			public OutputStream getOutputStream() {
				return out;
			}

			@Override
			public byte[] getSignature() {
				try {
					return doSign.sign(out.toByteArray());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		JcaX509CertificateHolder holder = new JcaX509CertificateHolder(mCert.getSignCert().getX509Certificate());
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(contentSigner, holder));
		// The signer certificate is embedded so a verifier can find it by the signer's identifier.
		generator.addCertificate(holder);
		// Passing true encapsulates the digest itself as the signed content, so the output carries
		// the digest that a verifier compares against.
		return generator.generate(new CMSProcessableByteArray(digest), true).getEncoded();
	}

	/** 本机第一个非回环 IPv4 地址及其网卡物理地址 */
	private void setHostAddress() {
		try {
			// Interfaces and their addresses are scanned in enumeration order, and the scan stops
			// at the first match.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						mSignature.setHostIp(address.getHostAddress());
						byte[] mac = ni.getHardwareAddress();
						if (mac != null) {
							StringBuilder sb = new StringBuilder();
							for (byte b : mac) {
								// Each byte becomes two uppercase hex digits, joined by colons;
								// e.g. bytes 0x0A and 0xFF give "0A:FF".
								sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
							}
							mSignature.setHostMac(sb.toString());
						}
						// Returns after the first IPv4 match even when the interface has no
						// hardware address, which leaves the MAC unset.
						return;
					}
				}
			}
		} catch (Exception e) {
			// Lookup failures are only logged, and signing continues without host data.
			FLog.e("获取主机地址失败 " + e.getMessage());
		}
	}
}
