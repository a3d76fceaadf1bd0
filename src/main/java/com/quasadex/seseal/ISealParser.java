package com.quasadex.seseal;

import java.util.Date;

/**
 * description: 电子印章解析结果
 */
public interface ISealParser {
	/** 印章序列号(esID) */
	String getSerialNumber();

	/** 印章数据格式, HSConstant.SEAL_DATA_TYPE_* */
	int getSealFormatType();

	/** 印章版本: 1 单机版, 2 网络版 */
	int getSealVersion();

	/** 印章绑定的证书标识(证书主题中 GIVENNAME 与 CN 较长者) */
	String getCertBindingValue();

	String getSealName();

	byte[] getSealPic();

	Date getIssuerTime();

	Date getSealExpiryTime();

	/** 印章原始数据(Base64) */
	String getSealBase64();
}
