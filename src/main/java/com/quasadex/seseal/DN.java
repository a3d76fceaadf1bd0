/*
 * Wraps a distinguished name string and extracts its common name with Bouncy Castle's X500Name
 * parser.
 */
package com.quasadex.seseal;

import org3.bouncycastle.asn1.x500.RDN;
import org3.bouncycastle.asn1.x500.X500Name;
import org3.bouncycastle.asn1.x500.style.BCStyle;
import org3.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * description: 可分辨名称(如 "C=CN,CN=张三"), 取其中的通用名
 */
public class DN {
	private final String dn;

	public DN(String dn) {
		this.dn = dn;
	}

	/**
	 * 通用名; 解析不了或没有 CN 时返回原串
	 */
	public String getCN() {
		try {
			RDN[] rdns = new X500Name(dn).getRDNs(BCStyle.CN);
			// Only the first value of the first CN entry is returned; e.g. "C=CN,CN=Wang,CN=Li"
			// gives "Wang".
			return rdns.length == 0 ? dn : IETFUtils.valueToString(rdns[0].getFirst().getValue());
		} catch (Exception e) {
			return dn;
		}
	}

	@Override
	public String toString() {
		return dn;
	}
}
