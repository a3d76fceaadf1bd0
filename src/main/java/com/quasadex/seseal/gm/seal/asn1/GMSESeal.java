/*
 * Wraps a decoded GM electronic seal sequence and reads its fields by fixed position when asked.
 * Construction splits the outer sequence into the seal info, property, picture and sign info
 * sub-sequences. It rejects data whose header ID is not "ES". Each getter converts one element, so
 * a malformed field fails only when its own getter runs. The parsed sequence itself is returned as
 * the primitive, so encoding this object reuses the input structure rather than rebuilding it.
 */
package com.quasadex.seseal.gm.seal.asn1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org3.bouncycastle.asn1.ASN1Encodable;
import org3.bouncycastle.asn1.ASN1Integer;
import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1ObjectIdentifier;
import org3.bouncycastle.asn1.ASN1OctetString;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.ASN1String;
import org3.bouncycastle.asn1.ASN1UTCTime;
import org3.bouncycastle.asn1.DERBitString;

/**
 * description: 国密电子印章 SESeal (GM/T 0031):
 * <pre>
 * SESeal ::= SEQUENCE { eSealInfo SES_SealInfo, signInfo SES_SignInfo }
 * SES_SealInfo ::= SEQUENCE { header SEQUENCE { ID IA5String, version INTEGER, Vid IA5String },
 *     esID IA5String,
 *     property SEQUENCE { type INTEGER, name UTF8String, certList SEQUENCE OF OCTET STRING,
 *         createDate UTCTime, validStart UTCTime, validEnd UTCTime },
 *     picture SEQUENCE { type IA5String, data OCTET STRING, width INTEGER, height INTEGER } }
 * SES_SignInfo ::= SEQUENCE { cert OCTET STRING, signatureAlgorithm OBJECT IDENTIFIER, signData BIT STRING }
 * </pre>
 * 宽高单位为毫米。
 */
public class GMSESeal extends ASN1Object {
	private final ASN1Sequence seal;
	private final ASN1Sequence sealInfo;
	private final ASN1Sequence property;
	private final ASN1Sequence picture;
	private final ASN1Sequence signInfo;

	/**
	 * Positions follow the SESeal layout: sealInfo is element 0 and signInfo is element 1. Inside
	 * sealInfo, element 0 is the header, 1 is esID, 2 is property and 3 is picture. A sequence
	 * that is too short fails here with an index exception, before the ID check runs.
	 */
	private GMSESeal(ASN1Sequence seal) {
		this.seal = seal;
		sealInfo = ASN1Sequence.getInstance(seal.getObjectAt(0));
		property = ASN1Sequence.getInstance(sealInfo.getObjectAt(2));
		picture = ASN1Sequence.getInstance(sealInfo.getObjectAt(3));
		signInfo = ASN1Sequence.getInstance(seal.getObjectAt(1));
		// string() casts to ASN1String, so a header ID that is not a string type throws
		// ClassCastException rather than the IllegalArgumentException below.
		if (!"ES".equals(string(header().getObjectAt(0)))) {
			throw new IllegalArgumentException("not a GM seal");
		}
	}

	/**
	 * An object that is already a GMSESeal is returned unchanged, so repeated calls do not parse
	 * it again.
	 */
	public static GMSESeal getInstance(Object obj) {
		if (obj instanceof GMSESeal) {
			return (GMSESeal) obj;
		}
		return new GMSESeal(ASN1Sequence.getInstance(obj));
	}

	private ASN1Sequence header() {
		return ASN1Sequence.getInstance(sealInfo.getObjectAt(0));
	}

	private static String string(ASN1Encodable obj) {
		return ((ASN1String) obj).getString();
	}

	/**
	 * getAdjustedDate expands the two-digit UTCTime year. Parse failures are rethrown unchecked,
	 * so the date getters need no throws clause.
	 */
	private static Date time(ASN1Encodable obj) {
		try {
			return ASN1UTCTime.getInstance(obj).getAdjustedDate();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int getVersion() {
		// intValueExact throws ArithmeticException when the encoded integer does not fit in an
		// int.
		return ASN1Integer.getInstance(header().getObjectAt(1)).intValueExact();
	}

	public String getVid() {
		return string(header().getObjectAt(2));
	}

	public String getEsID() {
		return string(sealInfo.getObjectAt(1));
	}

	public int getType() {
		return ASN1Integer.getInstance(property.getObjectAt(0)).intValueExact();
	}

	public String getName() {
		return string(property.getObjectAt(1));
	}

	/**
	 * Builds a new list on each call, holding the raw octets of each certList entry. An empty
	 * certList gives an empty list.
	 */
	public List<byte[]> getCertList() {
		List<byte[]> certs = new ArrayList<byte[]>();
		for (ASN1Encodable cert : ASN1Sequence.getInstance(property.getObjectAt(2))) {
			certs.add(ASN1OctetString.getInstance(cert).getOctets());
		}
		return certs;
	}

	public Date getCreateDate() {
		return time(property.getObjectAt(3));
	}

	public Date getValidStart() {
		return time(property.getObjectAt(4));
	}

	public Date getValidEnd() {
		return time(property.getObjectAt(5));
	}

	public String getPictureType() {
		return string(picture.getObjectAt(0));
	}

	public byte[] getPictureData() {
		return ASN1OctetString.getInstance(picture.getObjectAt(1)).getOctets();
	}

	public int getPictureWidth() {
		return ASN1Integer.getInstance(picture.getObjectAt(2)).intValueExact();
	}

	public int getPictureHeight() {
		return ASN1Integer.getInstance(picture.getObjectAt(3)).intValueExact();
	}

	/** 印章信息 SES_SealInfo 的 DER 编码, 即制章人签名的原文 */
	public byte[] getTbsSealInfo() throws java.io.IOException {
		return sealInfo.getEncoded("DER");
	}

	public byte[] getMakerCert() {
		return ASN1OctetString.getInstance(signInfo.getObjectAt(0)).getOctets();
	}

	public ASN1ObjectIdentifier getSignatureAlgorithm() {
		return ASN1ObjectIdentifier.getInstance(signInfo.getObjectAt(1));
	}

	public byte[] getSignData() {
		// getBytes returns the bit string's bytes without the count of pad bits.
		return DERBitString.getInstance(signInfo.getObjectAt(2)).getBytes();
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		return seal;
	}
}
