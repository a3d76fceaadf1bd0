/*
 * Wraps a DER-encoded X.500 name and looks up attribute values by short name. A missing or
 * out-of-range occurrence gives an empty string instead of an exception.
 */
package com.tellafen.crypto;

import org3.bouncycastle.asn1.ASN1ObjectIdentifier;
import org3.bouncycastle.asn1.ASN1String;
import org3.bouncycastle.asn1.x500.RDN;
import org3.bouncycastle.asn1.x500.X500Name;
import org3.bouncycastle.asn1.x500.style.BCStyle;

/**
 * description: 证书主题(或颁发者)名称, 按项名(CN、GIVENNAME、O、OU、C、ST、L、E ...)取值
 */
public class DN {
	private final X500Name name;

	public DN(byte[] encoded) {
		this.name = X500Name.getInstance(encoded);
	}

	/**
	 * 第 index 个(从 0 起) item 项的值; 名称中没有该项时为 ""
	 */
	public String getItem(String item, int index) {
		ASN1ObjectIdentifier oid = BCStyle.INSTANCE.attrNameToOID(item);
		RDN[] rdns = name.getRDNs(oid);
		if (index < 0 || index >= rdns.length)
			return "";
		// Occurrences follow the name's encoded order, and only the first value of a multi-valued
		// RDN is read. For example, with CN=a, OU=x, OU=y, getItem("OU", 1) gives "y".
		return ((ASN1String) rdns[index].getFirst().getValue()).getString();
	}

	@Override
	public String toString() {
		return name.toString();
	}
}
