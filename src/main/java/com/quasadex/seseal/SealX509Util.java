/*
 * Turns an algorithm identifier into its readable name using BouncyCastle's default name finder,
 * and creates a new finder on every call.
 */
package com.quasadex.seseal;

import org3.bouncycastle.asn1.ASN1ObjectIdentifier;
import org3.bouncycastle.operator.DefaultAlgorithmNameFinder;

/**
 * description: 算法标识转名称(如 SHA256WITHRSA、SM3WITHSM2)
 */
public class SealX509Util {
	public static String getAlgorithmName(ASN1ObjectIdentifier oid) {
		return new DefaultAlgorithmNameFinder().getAlgorithmName(oid);
	}
}
