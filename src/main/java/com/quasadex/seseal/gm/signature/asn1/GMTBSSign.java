/*
 * Models the signed content of a GM signature as seven fields in a fixed order. getInstance reads
 * them by position from a sequence. toASN1Primitive writes them back in the same order as a DER
 * sequence, so the encoding depends only on the field values. An instance built through setters
 * needs all seven fields set before it is encoded, because the sequence is made from the fields
 * directly.
 */
package com.quasadex.seseal.gm.signature.asn1;

import com.quasadex.seseal.gm.seal.asn1.GMSESeal;

import org3.bouncycastle.asn1.ASN1Integer;
import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1ObjectIdentifier;
import org3.bouncycastle.asn1.ASN1OctetString;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.DERBitString;
import org3.bouncycastle.asn1.DERIA5String;
import org3.bouncycastle.asn1.DEROctetString;
import org3.bouncycastle.asn1.DERSequence;

/**
 * description: 待签名的签章信息
 * <pre>
 * TBS_Sign ::= SEQUENCE { version INTEGER, eseal SESeal, timeInfo BIT STRING, dataHash BIT STRING,
 *     propertyInfo IA5String, cert OCTET STRING, signatureAlgorithm OBJECT IDENTIFIER }
 * </pre>
 */
public class GMTBSSign extends ASN1Object {
	private ASN1Integer version;
	private GMSESeal eseal;
	private DERBitString timeInfo;
	private DERBitString dataHash;
	private DERIA5String propertyInfo;
	private DEROctetString cert;
	private ASN1ObjectIdentifier signatureAlgorithm;

	public GMTBSSign() {
	}

	/**
	 * Index map: 0 version, 1 seal, 2 timeInfo, 3 dataHash, 4 propertyInfo, 5 cert, 6
	 * signatureAlgorithm. Elements after index 6 are ignored.
	 */
	public static GMTBSSign getInstance(Object obj) {
		if (obj instanceof GMTBSSign) {
			return (GMTBSSign) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		GMTBSSign tbs = new GMTBSSign();
		tbs.version = ASN1Integer.getInstance(seq.getObjectAt(0));
		// The seal goes through GMSESeal.getInstance, so it must carry the "ES" header ID or
		// parsing fails at this step.
		tbs.eseal = GMSESeal.getInstance(seq.getObjectAt(1));
		tbs.timeInfo = DERBitString.getInstance(seq.getObjectAt(2));
		tbs.dataHash = DERBitString.getInstance(seq.getObjectAt(3));
		tbs.propertyInfo = DERIA5String.getInstance(seq.getObjectAt(4));
		// Copies the octets into a new DEROctetString, so the field holds the DER type even when
		// the input was a BER octet string.
		tbs.cert = new DEROctetString(ASN1OctetString.getInstance(seq.getObjectAt(5)).getOctets());
		tbs.signatureAlgorithm = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(6));
		return tbs;
	}

	public ASN1Integer getVersion() {
		return version;
	}

	public void setVersion(ASN1Integer version) {
		this.version = version;
	}

	public GMSESeal getEseal() {
		return eseal;
	}

	public void setEseal(GMSESeal eseal) {
		this.eseal = eseal;
	}

	public DERBitString getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(DERBitString timeInfo) {
		this.timeInfo = timeInfo;
	}

	public DERBitString getDataHash() {
		return dataHash;
	}

	public void setDataHash(DERBitString dataHash) {
		this.dataHash = dataHash;
	}

	public DERIA5String getPropertyInfo() {
		return propertyInfo;
	}

	public void setPropertyInfo(DERIA5String propertyInfo) {
		this.propertyInfo = propertyInfo;
	}

	public DEROctetString getCert() {
		return cert;
	}

	public void setCert(DEROctetString cert) {
		this.cert = cert;
	}

	public ASN1ObjectIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(ASN1ObjectIdentifier signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		// The field order here must match the index map in getInstance, or parsing and then
		// re-encoding changes the value.
		return new DERSequence(new org3.bouncycastle.asn1.ASN1Encodable[]{version, eseal, timeInfo, dataHash, propertyInfo, cert, signatureAlgorithm});
	}
}
