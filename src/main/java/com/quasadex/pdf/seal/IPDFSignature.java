package com.quasadex.pdf.seal;

/**
 * description: 文档中的一个签章或签名
 */
public interface IPDFSignature {
	/** 验证该签章, 结果见 getVerifyStatus() */
	void verifySignature();

	int getPage();

	/** 在所在页中的序号 */
	int getIndex();

	/** 0 印章, 其他 签名 */
	int getAuthType();

	/** 在文档中签署的先后序号 */
	int getSequence();

	/** 是否为文档的最后一个签章 */
	boolean isLast();

	VerifyStatus getVerifyStatus();

	IPDFSeal getPDFSeal();

	IPDFCert getPDFCert();

	String getHostAppName();

	String getHostAppVersion();

	byte[] getContentDigest();

	String getDocumentName();

	String getHostIP();

	String getHostMac();

	String getHostComputerName();

	/** 验证状态: 0 未验证, 1 有效, 2 无效(文档被修改或签名不符), 3 无法识别 */
	class VerifyStatus {
		public int mStatus;
		public String mMessage;

		public VerifyStatus(int status, String message) {
			mStatus = status;
			mMessage = message;
		}
	}
}
