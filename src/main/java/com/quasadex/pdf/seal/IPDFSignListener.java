/*
 * Callbacks around one signing run: a call before it starts, then success, failure with a
 * PDFException, or cancellation.
 */
package com.quasadex.pdf.seal;

/**
 * description: 盖章/签名过程的回调
 */
public interface IPDFSignListener {
	void onSignPre();

	void onSignSuccess();

	void onSignFailed(PDFException e);

	void onSignCancle();
}
