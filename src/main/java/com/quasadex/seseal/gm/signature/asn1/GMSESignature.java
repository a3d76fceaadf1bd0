/*
 * Pairs the to-be-signed structure with its signature bit string. An instance is either built
 * empty and filled by setters, or parsed from a two-element sequence. Encoding writes both, in
 * that order, as a DER sequence.
 */
package com.quasadex.seseal.gm.signature.asn1;

import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.DERBitString;
import org3.bouncycastle.asn1.DERSequence;

/**
 * description: 国密电子签章数据 SES_Signature ::= SEQUENCE { toSign TBS_Sign, signature BIT STRING }
 */
public class GMSESignature extends ASN1Object {
	private GMTBSSign toSign;
	private DERBitString signature;

	public GMSESignature() {
	}

	public static GMSESignature getInstance(Object obj) {
		if (obj instanceof GMSESignature) {
			return (GMSESignature) obj;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(obj);
		GMSESignature sig = new GMSESignature();
		// Element 0 is parsed as TBS_Sign, which also parses the embedded seal, so a bad seal
		// makes the whole signature parse fail.
		sig.toSign = GMTBSSign.getInstance(seq.getObjectAt(0));
		sig.signature = DERBitString.getInstance(seq.getObjectAt(1));
		return sig;
	}

	public GMTBSSign getToSign() {
		return toSign;
	}

	public void setToSign(GMTBSSign toSign) {
		this.toSign = toSign;
	}

	public DERBitString getSignature() {
		return signature;
	}

	public void setSignature(DERBitString signature) {
		this.signature = signature;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		return new DERSequence(new org3.bouncycastle.asn1.ASN1Encodable[]{toSign, signature});
	}
}
