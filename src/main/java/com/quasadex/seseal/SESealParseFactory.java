/*
 * Always builds a GM seal parser; an IllegalArgumentException from it is rethrown as a checked
 * Exception that keeps the cause.
 */
package com.quasadex.seseal;

import com.quasadex.seseal.gm.seal.parse.GMSealParser;

/**
 * description: 按印章数据格式创建解析器
 */
public class SESealParseFactory {

	public static ISealParser getInstance(String sealBase64) throws Exception {
		try {
			return new GMSealParser(sealBase64);
		} catch (IllegalArgumentException e) {
			throw new Exception("no this type.", e);
		}
	}
}
