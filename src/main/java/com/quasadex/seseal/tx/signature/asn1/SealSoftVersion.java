/*
 * Holds the optional type and version of the sealing software under explicit tags 0 and 1. Parsing
 * assigns each field by its tag, and encoding writes only the fields that are set.
 */
package com.quasadex.seseal.tx.signature.asn1;

import org3.bouncycastle.asn1.ASN1EncodableVector;
import org3.bouncycastle.asn1.ASN1Integer;
import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.ASN1TaggedObject;
import org3.bouncycastle.asn1.DERSequence;
import org3.bouncycastle.asn1.DERTaggedObject;
import org3.bouncycastle.asn1.DERUTF8String;

/**
 * description: 生成签章的程序版本 SealSoftVersion ::= SEQUENCE { sealSoftType [0] INTEGER OPTIONAL,
 * sealSoftVersion [1] UTF8String OPTIONAL }
 */
public class SealSoftVersion extends ASN1Object {
	private ASN1Integer sealSoftType;
	private DERUTF8String sealSoftVersion;

	public static SealSoftVersion getInstance(ASN1Sequence seq) {
		SealSoftVersion version = new SealSoftVersion();
		// Elements are matched by tag, not by position. Other tags are ignored, and a repeated tag
		// overwrites the earlier value. An empty sequence leaves both fields null.
		for (int i = 0; i < seq.size(); i++) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
			if (tagged.getTagNo() == 0) {
				version.sealSoftType = ASN1Integer.getInstance(tagged, true);
			} else if (tagged.getTagNo() == 1) {
				version.sealSoftVersion = DERUTF8String.getInstance(tagged, true);
			}
		}
		return version;
	}

	public ASN1Integer getSealSoftType() {
		return sealSoftType;
	}

	public void setSealSoftType(ASN1Integer sealSoftType) {
		this.sealSoftType = sealSoftType;
	}

	public DERUTF8String getSealSoftVersion() {
		return sealSoftVersion;
	}

	public void setSealSoftVersion(DERUTF8String sealSoftVersion) {
		this.sealSoftVersion = sealSoftVersion;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Tag 0 is written before tag 1. A value with only sealSoftVersion set encodes as a
		// sequence holding just the [1] element.
		if (sealSoftType != null) {
			v.add(new DERTaggedObject(true, 0, sealSoftType));
		}
		if (sealSoftVersion != null) {
			v.add(new DERTaggedObject(true, 1, sealSoftVersion));
		}
		return new DERSequence(v);
	}
}
