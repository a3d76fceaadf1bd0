/*
 * Callback that signs given bytes, so signature builders need not know how the key is stored.
 */
package com.quasadex.seseal;

/**
 * description: 对待签数据做签名(由持有私钥的一方实现)
 */
public interface IDoSign {
	byte[] sign(byte[] data) throws Exception;
}
