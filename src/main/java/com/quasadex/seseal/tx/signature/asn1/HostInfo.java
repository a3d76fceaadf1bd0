/*
 * Holds optional host details, each under its own explicit context tag, so any subset of them may
 * be present. Parsing walks every element and picks the field by tag number. Encoding writes only
 * the fields that are set, in tag order 0, 1, 2.
 */
package com.quasadex.seseal.tx.signature.asn1;

import org3.bouncycastle.asn1.ASN1EncodableVector;
import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.ASN1TaggedObject;
import org3.bouncycastle.asn1.DERIA5String;
import org3.bouncycastle.asn1.DERSequence;
import org3.bouncycastle.asn1.DERTaggedObject;
import org3.bouncycastle.asn1.DERUTF8String;

/**
 * description: 主机信息 HostInfo ::= SEQUENCE { ip [0] IA5String OPTIONAL, macAddress [1] IA5String OPTIONAL,
 * computerName [2] UTF8String OPTIONAL }
 */
public class HostInfo extends ASN1Object {
	private DERIA5String ip;
	private DERIA5String macAddress;
	private DERUTF8String computerName;

	public static HostInfo getInstance(ASN1Sequence seq) {
		HostInfo info = new HostInfo();
		// Every element must be a tagged object. Unknown tag numbers are skipped, and a repeated
		// tag keeps the last value. For example, elements [1] then [0] still fill macAddress and
		// ip.
		for (int i = 0; i < seq.size(); i++) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(seq.getObjectAt(i));
			if (tagged.getTagNo() == 0) {
				// true means explicit tagging, so the string is read from inside the tag.
				info.ip = DERIA5String.getInstance(tagged, true);
			} else if (tagged.getTagNo() == 1) {
				info.macAddress = DERIA5String.getInstance(tagged, true);
			} else if (tagged.getTagNo() == 2) {
				info.computerName = DERUTF8String.getInstance(tagged, true);
			}
		}
		return info;
	}

	public DERIA5String getIp() {
		return ip;
	}

	public void setIp(DERIA5String ip) {
		this.ip = ip;
	}

	public DERIA5String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(DERIA5String macAddress) {
		this.macAddress = macAddress;
	}

	public DERUTF8String getComputerName() {
		return computerName;
	}

	public void setComputerName(DERUTF8String computerName) {
		this.computerName = computerName;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		// Null fields are left out, so an object with nothing set encodes as an empty sequence.
		if (ip != null) {
			v.add(new DERTaggedObject(true, 0, ip));
		}
		if (macAddress != null) {
			v.add(new DERTaggedObject(true, 1, macAddress));
		}
		if (computerName != null) {
			v.add(new DERTaggedObject(true, 2, computerName));
		}
		return new DERSequence(v);
	}
}
