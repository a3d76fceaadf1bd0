/*
 * Holds the values of one electronic signature. They are either set through setters before signing
 * or copied in one pass from a parser. The parser constructor reads each attribute once. It leaves
 * the display and software-type fields at their defaults when the parser reports them absent,
 * turns the certificate and CRL arrays into lists, and records the plain signing time only when
 * there is no timestamp token. Getters return the stored objects themselves, so callers share the
 * same byte arrays and lists.
 */
package com.quasadex.seseal;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * description: 电子签章数据对象: 签章时写入的各项信息, 或由签章数据解析得到
 */
public class Signature {
	private int version;
	private String appName;
	private String appVersion;
	private String docName;
	private String hostIp;
	private String hostMac;
	private String computerName;
	/**
	 * These sign-time display settings stay 0 or null unless the parser reports a sign-time
	 * display or setSignTimeShow is called.
	 */
	private int format;
	private String fontName;
	private int fontSize;
	private int color;
	private String position;
	private int softVersionType;
	private String softVersion;
	private byte[] content;
	private List<String> certificates;
	private List<String> crls;
	private String cert;
	private byte[] dataHash;
	private String sealBase64;
	private Date timeInfo;
	private String timestamp;

	public Signature() {
	}

	/**
	 * Pulls every field from the parser in one pass. The object keeps no reference to the parser
	 * afterwards.
	 */
	public Signature(ISignatureParser parser) {
		version = parser.getVersion();
		appName = parser.getAppInfoName();
		appVersion = parser.getAppInfoVersion();
		docName = parser.getDocName();
		hostIp = parser.getHostInfoIp();
		hostMac = parser.getHostInfoMacAddress();
		computerName = parser.getHostInfoComputerName();
		// The five display getters are read only when getSignTimeShow is non-null. Otherwise
		// format, fontSize and color stay 0, and fontName and position stay null.
		if (parser.getSignTimeShow() != null) {
			format = parser.getSignTimeShowFormat();
			fontName = parser.getSignTimeFontName();
			fontSize = parser.getSignTimeFontSize();
			color = parser.getSignTimeColor();
			position = parser.getSignTimePosition();
		}
		// getSealSoftVersionType returns a boxed value that may be null. Checking it first avoids
		// an unboxing NullPointerException and leaves softVersionType at 0.
		if (parser.getSealSoftVersionType() != null) {
			softVersionType = parser.getSealSoftVersionType();
		}
		softVersion = parser.getSealSoftVersion();
		content = parser.getContent();
		// Arrays.asList gives a fixed-size list backed by the returned array, so calling add or
		// remove on it throws UnsupportedOperationException.
		certificates = parser.getCertificates() == null ? null : Arrays.asList(parser.getCertificates());
		crls = parser.getCrls() == null ? null : Arrays.asList(parser.getCrls());
		cert = parser.getSignCert();
		dataHash = parser.getDigest();
		sealBase64 = parser.getSealB64();
		timestamp = parser.getTimeStampB64();
		// When a timestamp token is present, timeInfo stays null and the time must come from the
		// token. For example, a null timestamp leads to timeInfo = parser.getTime().
		if (timestamp == null) {
			timeInfo = parser.getTime();
		}
	}

	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getAppVersion() { return appVersion; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public String getDocName() { return docName; }
	public void setDocName(String docName) { this.docName = docName; }
	public String getHostIp() { return hostIp; }
	public void setHostIp(String hostIp) { this.hostIp = hostIp; }
	public String getHostMac() { return hostMac; }
	public void setHostMac(String hostMac) { this.hostMac = hostMac; }
	public String getComputerName() { return computerName; }
	public void setComputerName(String computerName) { this.computerName = computerName; }
	public int getFormat() { return format; }
	public String getFontName() { return fontName; }
	public int getFontSize() { return fontSize; }
	public int getColor() { return color; }
	public String getPosition() { return position; }

	/** 签章时间的显示方式: 格式、字体、字号、颜色、位置 */
	public void setSignTimeShow(int format, String fontName, int fontSize, int color, String position) {
		this.format = format;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.color = color;
		this.position = position;
	}

	public int getSoftVersionType() { return softVersionType; }
	public String getSoftVersion() { return softVersion; }
	public void setSoftVersion(String softVersion) { this.softVersion = softVersion; }
	public byte[] getContent() { return content; }
	public List<String> getCertificates() { return certificates; }
	public List<String> getCrls() { return crls; }
	public String getCert() { return cert; }
	public void setCert(String cert) { this.cert = cert; }
	public byte[] getDataHash() { return dataHash; }
	public void setDataHash(byte[] dataHash) { this.dataHash = dataHash; }

	/** 文档摘要, 即 dataHash */
	public byte[] getDigest() { return dataHash; }

	public String getSealBase64() { return sealBase64; }
	public void setSealBase64(String sealBase64) { this.sealBase64 = sealBase64; }
	public Date getTimeInfo() { return timeInfo; }
	public void setTimeInfo(Date timeInfo) { this.timeInfo = timeInfo; }
	public String getTimestamp() { return timestamp; }
}
