package com.quasadex.pdf.seal;

/**
 * description: PDFView 上的文档事件回调
 */
public interface IPDFViewListener {
	/** 当前页绘制完成, 可以手写 */
	void onPDFWriteon();

	/** 翻到第 page 页(从 0 起), 共 count 页 */
	void onPDFDocPageMoveProgress(int page, int count);

	void onPDFTapDocMainArea();

	void onPDFTapSignatureArea(IPDFSignature sign, float x, float y);

	void onPDFDocMotion();

	void onPDFDocLongPress(int x, int y);

	void onPDFMenuClickVerifySignature(IPDFSignature sign);

	void onPDFMenuClickDeleteSignature(IPDFSignature sign);
}
