/*
 * Public-field holder pairing a signed-range digest with its byte range; both fields stay writable
 * after construction.
 */
package com.quasadex.pdf.seal.sign;

/**
 * description: 插入签章图片后的签名域: 签名范围的摘要与签名范围(ByteRange)
 */
public class PDFSealSignInternal {
	public byte[] mDigest;
	public int[] mByteRange;

	public PDFSealSignInternal(byte[] digest, int[] byteRange) {
		mDigest = digest;
		mByteRange = byteRange;
	}
}
