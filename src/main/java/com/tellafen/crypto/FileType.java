package com.tellafen.crypto;

/**
 * description: 文件设备的密钥库类型; name() 即 KeyStore 类型名
 */
public enum FileType {
	BKS, PKCS12
}
