/*
 * Carries the application name and version as two UTF-8 strings. They are read by position from a
 * sequence and written back in the same order.
 */
package com.quasadex.seseal.tx.signature.asn1;

import org3.bouncycastle.asn1.ASN1EncodableVector;
import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.DERSequence;
import org3.bouncycastle.asn1.DERUTF8String;

/**
 * description: 应用系统信息 AppInfo ::= SEQUENCE { name UTF8String, version UTF8String }
 */
public class AppInfo extends ASN1Object {
	private DERUTF8String name;
	private DERUTF8String version;

	public AppInfo() {
	}

	/**
	 * Takes a sequence that is already decoded. Element 0 is the name and element 1 is the
	 * version, and a sequence with fewer elements throws.
	 */
	public static AppInfo getInstance(ASN1Sequence seq) {
		AppInfo info = new AppInfo();
		info.name = DERUTF8String.getInstance(seq.getObjectAt(0));
		info.version = DERUTF8String.getInstance(seq.getObjectAt(1));
		return info;
	}

	public DERUTF8String getName() {
		return name;
	}

	public void setName(DERUTF8String name) {
		this.name = name;
	}

	public DERUTF8String getVersion() {
		return version;
	}

	public void setVersion(DERUTF8String version) {
		this.version = version;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Adding name before version keeps the positions that getInstance expects.
		v.add(name);
		v.add(version);
		return new DERSequence(v);
	}
}
