/*
 * Pairs a name with raw key bytes; getKey returns the very array stored, not a copy.
 */
package com.tellafen.crypto;

/**
 * description: 对称密钥, 名称加密钥值
 */
public class SKey {
	private final String name;
	private final byte[] key;

	public SKey(String name, byte[] key) {
		this.name = name;
		this.key = key;
	}

	public byte[] getKey() {
		return key;
	}
}
