/*
 * Keeps one shared factory and ignores its context argument. Each createCert call returns a new,
 * empty Cert.
 */
package com.tellafen.crypto;

import android.content.Context;

/**
 * description: 创建中间件对象, 如用于 parse 的空证书
 */
public class ObjectFactory {
	private static ObjectFactory instance;

	public static synchronized ObjectFactory getInstance(Context context) {
		if (instance == null)
			instance = new ObjectFactory();
		return instance;
	}

	public Cert createCert() {
		return new Cert();
	}
}
