package com.quasadex.pdf.seal;

/**
 * description: 验证文档全部签章的回调
 */
public interface IPDFVerifyListener {
	/** 全部签章验证完成, 各签章的结果见 IPDFSignature.getVerifyStatus() */
	void onVerifyFinished();
}
