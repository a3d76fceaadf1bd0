/*
 * Holds the sign time as either a UTCTime or a timestamp response. Which one is chosen depends on
 * whether the constructor gets a Date or decoded bytes, and the encoding is whichever was chosen.
 */
package com.quasadex.seseal.gm.signature.asn1;

import java.io.IOException;
import java.util.Date;

import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1UTCTime;
import org3.bouncycastle.asn1.DERUTCTime;
import org3.bouncycastle.asn1.tsp.TimeStampResp;

/**
 * description: 签章时间 TimeInfo ::= CHOICE { UTCTime, TimeStampResp }
 */
public class TimeInfo extends ASN1Object {
	private final ASN1Object choiceObj;

	/** 签章时间(UTCTime) */
	public TimeInfo(Date signTime) {
		choiceObj = new DERUTCTime(signTime);
	}

	/** DER 编码的 UTCTime 或时间戳响应 */
	public TimeInfo(byte[] encoded) {
		ASN1Primitive obj;
		try {
			obj = ASN1Primitive.fromByteArray(encoded);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		// A UTCTime is re-created from its adjusted date so that it is stored in DER form. Any
		// other primitive must parse as a TimeStampResp.
		if (obj instanceof ASN1UTCTime) {
			try {
				choiceObj = new DERUTCTime(((ASN1UTCTime) obj).getAdjustedDate());
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException(e);
			}
		} else {
			choiceObj = TimeStampResp.getInstance(obj);
		}
	}

	public static TimeInfo getInstance(byte[] encoded) {
		return new TimeInfo(encoded);
	}

	public ASN1Object getChoiceObj() {
		return choiceObj;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		return choiceObj.toASN1Primitive();
	}
}
