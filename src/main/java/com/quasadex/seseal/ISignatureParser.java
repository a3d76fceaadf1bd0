/*
 * Declares read accessors for a parsed electronic signature record: signature parts, certificate,
 * seal, host and application info, signature images, and time display settings. No behavior is
 * defined here.
 */
package com.quasadex.seseal;

import com.quasadex.seseal.tx.signature.asn1.SignTimeShow;

import java.util.Date;

/**
 * description: 电子签章(签名)数据解析结果
 */
public interface ISignatureParser {
	/**
	 * The boxed Integer results can be null, unlike the int getters of ISealParser.
	 */
	Integer getVersion();
	byte[] getTbsSign();
	byte[] getSignedValue();
	byte[] getContent();
	String[] getCertificates();
	String[] getCrls();
	/**
	 * DN results offer getCN, which falls back to the full name string when no common name can be
	 * read.
	 */
	DN getSealIssuerName();
	DN getSignCertDN();
	String getSignCertSN();
	String getSealSerialNumber();
	String getSignCert();
	String getAuthSignAlg();
	byte[] getAuthSignature();
	String getDigestAlgorithm();
	byte[] getDigest();
	byte[] getSeal();
	String getSealB64();
	byte[] getHandSignPic();
	Date getSignCertNotAfter();
	String getAppInfoName();
	String getAppInfoVersion();
	String getDocName();
	String getHostInfoIp();
	String getHostInfoMacAddress();
	String getHostInfoComputerName();
	String getTextSignPic();
	Integer getSealAuthType();
	String getSealAuthDataSum();
	String getHandSignPicMD();
	String getTextSignPicMD();
	Date getTime();
	byte[] getTimeStamp();
	String getTimeStampB64();
	Integer getContentGenAlgVersion();
	SignTimeShow getSignTimeShow();
	Integer getSignTimeShowFormat();
	String getSignTimeFontName();
	Integer getSignTimeFontSize();
	Integer getSignTimeColor();
	String getSignTimePosition();
	Integer getSealSoftVersionType();
	String getSealSoftVersion();
}
