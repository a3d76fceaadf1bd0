/*
 * Accepts names ending with the configured suffix only when they are regular files, so directories
 * with that suffix are skipped.
 */
package com.tellafen.crypto.imp.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * description: 按后缀选出密钥库文件
 */
public class KeyStoreFileFilter implements FilenameFilter {
	private final String suffix;

	public KeyStoreFileFilter(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(suffix) && new File(dir, name).isFile();
	}
}
