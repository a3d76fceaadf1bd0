/*
 * Immutable pairing of a file name suffix with a key store type; DeviceFile uses the suffix for
 * device names and the type name for KeyStore lookups.
 */
package com.tellafen.crypto.imp.file;

import com.tellafen.crypto.FileType;

/**
 * description: 文件后缀与密钥库类型的对应, 如 ".keystore" 为 BKS
 */
public class FileTypeConfig {
	private final String fileSuffix;
	private final FileType fileType;

	public FileTypeConfig(String fileSuffix, FileType fileType) {
		this.fileSuffix = fileSuffix;
		this.fileType = fileType;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public FileType getFileType() {
		return fileType;
	}
}
