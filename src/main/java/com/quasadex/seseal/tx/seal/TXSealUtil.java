/*
 * Turns Base64 seal data into a SealInfo by always treating it as GM format through GMSealParser.
 */
package com.quasadex.seseal.tx.seal;

import com.quasadex.seseal.SealInfo;
import com.quasadex.seseal.gm.seal.parse.GMSealParser;

/**
 * description: 印章数据解析为 SealInfo(签章服务器签发的印章为国密格式)
 */
public class TXSealUtil {

	/**
	 * @throws IllegalArgumentException 数据不是可识别的印章
	 */
	public SealInfo parseSeal(String sealBase64) {
		return new GMSealParser(sealBase64);
	}
}
