/*
 * Immutable holder for how the sign time is displayed: format, font name, font size, color and
 * position. The values are read by position from a five-element sequence and written back in the
 * same order.
 */
package com.quasadex.seseal.tx.signature.asn1;

import org3.bouncycastle.asn1.ASN1Integer;
import org3.bouncycastle.asn1.ASN1Object;
import org3.bouncycastle.asn1.ASN1Primitive;
import org3.bouncycastle.asn1.ASN1Sequence;
import org3.bouncycastle.asn1.DERSequence;
import org3.bouncycastle.asn1.DERUTF8String;

/**
 * description: 签章时间的显示方式 SignTimeShow ::= SEQUENCE { format INTEGER, fontName UTF8String,
 * fontSize INTEGER, color INTEGER, position UTF8String }
 */
public class SignTimeShow extends ASN1Object {
	private final ASN1Integer format;
	private final DERUTF8String fontName;
	private final ASN1Integer fontSize;
	private final ASN1Integer color;
	private final DERUTF8String position;

	public SignTimeShow(ASN1Integer format, DERUTF8String fontName, ASN1Integer fontSize, ASN1Integer color, DERUTF8String position) {
		this.format = format;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.color = color;
		this.position = position;
	}

	/**
	 * Elements 0, 2 and 3 must be integers, and elements 1 and 4 must be UTF-8 strings. A
	 * mismatched type, or a sequence with fewer than five elements, throws. Extra elements are
	 * ignored.
	 */
	public static SignTimeShow getInstance(ASN1Sequence seq) {
		return new SignTimeShow(ASN1Integer.getInstance(seq.getObjectAt(0)), DERUTF8String.getInstance(seq.getObjectAt(1)),
				ASN1Integer.getInstance(seq.getObjectAt(2)), ASN1Integer.getInstance(seq.getObjectAt(3)),
				DERUTF8String.getInstance(seq.getObjectAt(4)));
	}

	public ASN1Integer getFormat() {
		return format;
	}

	public DERUTF8String getFontName() {
		return fontName;
	}

	public ASN1Integer getFontSize() {
		return fontSize;
	}

	public ASN1Integer getColor() {
		return color;
	}

	public DERUTF8String getPosition() {
		return position;
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		// Encoding reuses the stored objects, so a parsed value re-encodes in the same element
		// order it was read in.
		return new DERSequence(new org3.bouncycastle.asn1.ASN1Encodable[]{format, fontName, fontSize, color, position});
	}
}
