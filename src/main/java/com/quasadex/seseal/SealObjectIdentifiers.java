/*
 * Fixes the identifiers under which the signature attributes are keyed. There is one root
 * identifier and nine child identifiers, and each child is the root with one more arc added, so
 * changing a branch number changes which encoded data matches.
 */
package com.quasadex.seseal;

import org3.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * description: 签章属性信息(GMAttributes)中各属性的对象标识
 */
public interface SealObjectIdentifiers {
	/** 签章属性的根标识 */
	ASN1ObjectIdentifier sealAttribute = new ASN1ObjectIdentifier("2.25.231518807453174139283706924816297361425");

	/**
	 * branch("1") gives the root identifier followed by ".1". Branches 2 through 9 below are
	 * formed the same way.
	 */
	ASN1ObjectIdentifier contentGenAlgVersion = sealAttribute.branch("1");
	ASN1ObjectIdentifier appInfo = sealAttribute.branch("2");
	ASN1ObjectIdentifier docName = sealAttribute.branch("3");
	ASN1ObjectIdentifier hostInfo = sealAttribute.branch("4");
	ASN1ObjectIdentifier signTimeShow = sealAttribute.branch("5");
	ASN1ObjectIdentifier sealSoftVeriosnAttribute = sealAttribute.branch("6");
	ASN1ObjectIdentifier content = sealAttribute.branch("7");
	ASN1ObjectIdentifier certificates = sealAttribute.branch("8");
	ASN1ObjectIdentifier crls = sealAttribute.branch("9");
}
