/*
 * Immutable value holding a handwritten or text signature: its authorization type, signing
 * certificate, display width and height, and picture string, all set once in the constructor and
 * only read back through getters.
 */
package com.quasadex.pdf.seal.global;

import com.quasadex.pdf.seal.IPDFCert;

/**
 * description: 手写或文字签名: 签名图片(Base64)、其大小, 签名证书与授权类型(非 0)
 */
public class PDFSign {
	private final int mAuthType;
	private final IPDFCert mCert;
	private final int mWidth;
	private final int mHeight;
	private final String mPicture;

	public PDFSign(int authType, IPDFCert cert, int width, int height, String picture) {
		mAuthType = authType;
		mCert = cert;
		mWidth = width;
		mHeight = height;
		mPicture = picture;
	}

	public int getAuthType() {
		return mAuthType;
	}

	public IPDFCert getCert() {
		return mCert;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public String getPicture() {
		return mPicture;
	}
}
