/*
 * Chooses a signature parser for a serialized seal string. With a known data type, one parser is
 * built and its constructor's exception reaches the caller. Otherwise, and always in the
 * one-argument overload, GM, TX and PKCS7 parsers are tried in that order, construction failures
 * are ignored, and the first that builds wins.
 */
package com.quasadex.seseal;

import com.quasadex.seseal.gm.signature.parse.GMSignaturePerser;
import com.quasadex.seseal.pkcs7.parse.PKCS7SignatureParse;
import com.quasadex.seseal.tx.signature.parse.TXSignatureParse;

public class SESignatureParseFactory {
	public static ISignatureParser getInstance(String bseseal, int sealDataType) throws Exception {
		ISignatureParser parser = null;
		if (sealDataType == HSConstant.SEAL_DATA_TYPE_GM) {
			parser = new GMSignaturePerser(bseseal);
		} else if (sealDataType == HSConstant.SEAL_DATA_TYPE_TX) {
			parser = new TXSignatureParse(bseseal);
		} else if (sealDataType == HSConstant.SEAL_DATA_TYPE_PKCS7) {
			parser = new PKCS7SignatureParse(bseseal);
		} else {
			// An unknown type such as 5 falls back to probing, and input that several parsers
			// accept always goes to GM first.
			try {
				parser = new GMSignaturePerser(bseseal);
			} catch (Exception ex) {

			}
			if (parser == null) {
				try {
					parser = new TXSignatureParse(bseseal);
				} catch (Exception ex) {

				}
			}
			if (parser == null) {
				try {
					parser = new PKCS7SignatureParse(bseseal);
				} catch (Exception ex) {

				}
			}
			if(parser == null){
				throw new Exception("no this type.");
			}
		}
		return parser;
	}

	public static ISignatureParser getInstance(String bseseal) throws Exception {
		ISignatureParser parser = null;
		try {
			parser = new GMSignaturePerser(bseseal);
		} catch (Exception ex) {

		}
		if (parser == null) {
			try {
				parser = new TXSignatureParse(bseseal);
			} catch (Exception ex) {

			}
		}
		if (parser == null) {
			try {
				parser = new PKCS7SignatureParse(bseseal);
			} catch (Exception ex) {

			}
		}
		// Reached only when all three constructors threw.
		if(parser == null){
			throw new Exception("no this type.");
		}
		return parser;
	}
}
