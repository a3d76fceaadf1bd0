/*
 * Callbacks for deleting a signature, one each for success, failure with its PDFException, and
 * cancellation.
 */
package com.quasadex.pdf.seal;

/**
 * description: 撤销签章的回调
 */
public interface IPDFDeleteListener {
	void onDeleteSuccess();

	void onDeleteFailed(PDFException e);

	void onDeleteCancel();
}
