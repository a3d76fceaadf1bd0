package com.tellafen.ext3.asn1;

import org3.bouncycastle.asn1.ASN1ObjectIdentifier;
import org3.bouncycastle.asn1.gm.GMObjectIdentifiers;

/**
 * description: 国密算法标识
 */
public interface SMObjectIdentifiers {
	/** 1.2.156.10197.1.401 */
	ASN1ObjectIdentifier SM3 = GMObjectIdentifiers.sm3;
	/** 1.2.156.10197.1.501 */
	ASN1ObjectIdentifier SM3WithSM2 = GMObjectIdentifiers.sm2sign_with_sm3;
}
