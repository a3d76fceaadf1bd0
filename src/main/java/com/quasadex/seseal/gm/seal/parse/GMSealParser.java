/*
 * Adapts SealInfo to ISealParser. The constructor hands the Base64 seal to SealInfo, the other
 * methods forward to SealInfo accessors, and the format type is always the GM constant.
 */
package com.quasadex.seseal.gm.seal.parse;

import com.quasadex.seseal.HSConstant;
import com.quasadex.seseal.ISealParser;
import com.quasadex.seseal.SealInfo;

import java.util.Date;

import org3.bouncycastle.util.encoders.Base64;

/**
 * description: 国密格式(GMSESeal)印章解析
 */
public class GMSealParser extends SealInfo implements ISealParser {

	/**
	 * @throws IllegalArgumentException 数据不是国密格式印章
	 */
	public GMSealParser(String sealBase64) {
		super(sealBase64);
	}

	@Override
	public String getSerialNumber() {
		return getSealSerialNumber();
	}

	@Override
	public int getSealFormatType() {
		return HSConstant.SEAL_DATA_TYPE_GM;
	}

	@Override
	public byte[] getSealPic() {
		// Base64-decodes whatever getPicture returns, producing a new array on each call.
		return Base64.decode(getPicture());
	}

	@Override
	public Date getSealExpiryTime() {
		return getEndDate();
	}
}
