/*
 * Parses Base64 GM seal data into plain fields that are read through getters. The string
 * constructor decodes the seal structure and copies its fields. It then reads the maker
 * certificate for issuer details and the first listed certificate for user, holder and binding
 * details. Every parse failure surfaces as IllegalArgumentException, and the no-argument
 * constructor leaves all fields at their defaults.
 */
package com.quasadex.seseal;

import com.quasadex.seseal.gm.seal.asn1.GMSESeal;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org3.bouncycastle.asn1.x500.RDN;
import org3.bouncycastle.asn1.x500.X500Name;
import org3.bouncycastle.asn1.x500.style.BCStyle;
import org3.bouncycastle.asn1.x500.style.IETFUtils;
import org3.bouncycastle.util.encoders.Base64;

/**
 * description: 电子印章的各项信息, 由印章数据解析得到
 */
public class SealInfo {
	private int version;
	private String sealSerialNumber;
	private String algorithmIdentifier;
	private int sealType;
	private String sealName;
	private String sealIssuer;
	private String sealUser;
	private String sealHolder;
	/**
	 * Parsing never sets this or the holder ID, so both stay empty strings.
	 */
	private String sealHolderPhone = "";
	private String sealHolderId = "";
	/**
	 * Set to 1 only when the seal lists a certificate; otherwise it stays 0.
	 */
	private int certBindingType;
	private String certBindingName;
	private String certBindingValue;
	private Date issuerTime;
	private int width;
	private int height;
	private String pictureType;
	private String picture;
	private Date beginDate;
	private Date endDate;
	private String sealIssuerCertInfoDN;
	private String sealIssuerCertInfoSN;
	private Date sealIssuerCertInfoNotAfter;
	private String cert;
	private String sealMakerCert;
	private String tbSign;
	private String signedData;
	private String sealBase64;

	public SealInfo() {
	}

	public SealInfo(ISealParser parser) {
		// The parser's Base64 seal data is parsed again rather than copying the parser's fields.
		this(parser.getSealBase64());
	}

	/**
	 * 解析 Base64 印章数据
	 *
	 * @throws IllegalArgumentException 数据不是可识别的印章
	 */
	protected SealInfo(String sealBase64) {
		try {
			GMSESeal seal = GMSESeal.getInstance(Base64.decode(sealBase64));
			// sealBase64 is stored only after decoding has succeeded.
			this.sealBase64 = sealBase64;
			version = seal.getVersion();
			sealSerialNumber = seal.getEsID();
			algorithmIdentifier = SealX509Util.getAlgorithmName(seal.getSignatureAlgorithm());
			sealType = seal.getType();
			sealName = seal.getName();
			issuerTime = seal.getCreateDate();
			beginDate = seal.getValidStart();
			endDate = seal.getValidEnd();
			pictureType = seal.getPictureType();
			picture = Base64.toBase64String(seal.getPictureData());
			width = seal.getPictureWidth();
			height = seal.getPictureHeight();
			tbSign = Base64.toBase64String(seal.getTbsSealInfo());
			signedData = Base64.toBase64String(seal.getSignData());
			// The maker certificate is decoded before its Base64 copy is stored, so unreadable
			// maker data fails the whole parse.
			X509Certificate maker = x509(seal.getMakerCert());
			sealMakerCert = Base64.toBase64String(seal.getMakerCert());
			// Issuer and issuer DN hold the same subject string.
			sealIssuer = maker.getSubjectX500Principal().getName();
			sealIssuerCertInfoDN = maker.getSubjectX500Principal().getName();
			// The serial number is stored as lowercase hex without leading zeros; e.g. 255 gives
			// "ff".
			sealIssuerCertInfoSN = maker.getSerialNumber().toString(16);
			sealIssuerCertInfoNotAfter = maker.getNotAfter();
			List<byte[]> certs = seal.getCertList();
			// With an empty list, the cert, user, holder and binding fields stay null and the
			// binding type stays 0.
			if (!certs.isEmpty()) {
				X509Certificate user = x509(certs.get(0));
				cert = Base64.toBase64String(certs.get(0));
				sealUser = user.getSubjectX500Principal().getName();
				X500Name name = X500Name.getInstance(user.getSubjectX500Principal().getEncoded());
				String cn = item(name, "CN");
				String givenName = item(name, "GIVENNAME");
				sealHolder = cn;
				certBindingType = 1;
				// The longer of GIVENNAME and CN wins, and a tie keeps CN; e.g. CN "Wang" with no
				// GIVENNAME gives name "CN" and value "Wang".
				certBindingName = givenName.length() > cn.length() ? "GIVENNAME" : "CN";
				certBindingValue = givenName.length() > cn.length() ? givenName : cn;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("无法解析签章: " + e.getMessage(), e);
		}
	}

	private static X509Certificate x509(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	private static String item(X500Name name, String item) {
		// A missing attribute gives an empty string, so the length comparison in the constructor
		// never meets null.
		RDN[] rdns = name.getRDNs(BCStyle.INSTANCE.attrNameToOID(item));
		return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	public int getVersion() {
		return version;
	}

	public String getSealSerialNumber() {
		return sealSerialNumber;
	}

	public String getAlgorithmIdentifier() {
		return algorithmIdentifier;
	}

	/** 印章版本: 1 单机版, 2 网络版 */
	public int getSealVersion() {
		return version;
	}

	/** 0 个人章, 其他 单位章 */
	public int getSealType() {
		return sealType;
	}

	/**
	 * Returns the same value as getSealSerialNumber.
	 */
	public String getSealIdentifier() {
		return sealSerialNumber;
	}

	public String getSealName() {
		return sealName;
	}

	public String getSealIssuer() {
		return sealIssuer;
	}

	public String getSealUser() {
		return sealUser;
	}

	public String getSealHolder() {
		return sealHolder;
	}

	public String getSealHolderPhone() {
		return sealHolderPhone;
	}

	public String getSealHolderId() {
		return sealHolderId;
	}

	public int getCertBindingType() {
		return certBindingType;
	}

	public String getCertBindingName() {
		return certBindingName;
	}

	public String getCertBindingValue() {
		return certBindingValue;
	}

	public Date getIssuerTime() {
		return issuerTime;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getPictureType() {
		return pictureType;
	}

	public String getPicture() {
		return picture;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getSealIssuerCertInfoDN() {
		return sealIssuerCertInfoDN;
	}

	public String getSealIssuerCertInfoSN() {
		return sealIssuerCertInfoSN;
	}

	public Date getSealIssuerCertInfoNotAfter() {
		return sealIssuerCertInfoNotAfter;
	}

	public String getCert() {
		return cert;
	}

	public String getSealMakerCert() {
		return sealMakerCert;
	}

	public String getTbSign() {
		return tbSign;
	}

	public String getSignedData() {
		return signedData;
	}

	public String getSealBase64() {
		return sealBase64;
	}
}
