package com.tellafen.crypto.enroll.server.response;

import com.tellafen.crypto.exception.CryptoException;

/**
 * description: CA 的应答已处理, 新证书已写入设备, 但应答中随附的 CA 证书未能安装
 */
public class CertResponseInstallException extends CryptoException {
	public CertResponseInstallException(String detailMessage) {
		super(detailMessage);
	}
}
