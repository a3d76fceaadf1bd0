/*
 * Removes the last seal or signature annotation from a PDF and reports the result through an
 * IPDFDeleteListener. deleteSignature looks up the signature through PDFSealVerifier and rejects
 * any signature that is not last, not yet verified, or not recognised. It then finds the signing
 * certificate and shows its login dialog on the calling thread. Afterwards an AsyncTask deletes
 * the annotation through the MuPDFCore passed to initialize and, in one case, logs the removal to
 * the seal server. There is one shared instance, and initialize must run before any deletion
 * starts.
 */
package com.quasadex.pdf.seal.delete;

import android.content.Context;

import com.artifex.mupdf.AsyncTask;
import com.artifex.mupdf.MuPDFCore;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.enroll.alipay.Base64;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DeviceException;
import com.quasadex.base.server.request.LogRequest;
import com.quasadex.pdf.seal.IPDFCert;
import com.quasadex.pdf.seal.IPDFDeleteListener;
import com.quasadex.pdf.seal.IPDFSignature;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.util.FLog;
import com.quasadex.pdf.seal.verify.PDFSealVerifier;
import com.quasadex.pdf.seal.verify.SealSignature;

public class PDFSealDeleter {
	
	/**
	 * Static, and overwritten on each getInstance call, so the login dialog and verifier lookup
	 * use the Context passed most recently.
	 */
	private static Context mContext;
	private IPDFCert mCert;
	private static PDFSealDeleter instance=null;
	private static MuPDFCore mCore=null;
	private AsyncTask<Void, Void, Boolean> mDeleteTasker;
	
	private PDFSealDeleter(){}
	
	/**
	 * Lazily creates the one instance; later calls return it and only replace the stored Context.
	 */
	public static PDFSealDeleter getInstance(Context context) {
		
		if(instance==null)
		{	instance=new PDFSealDeleter();	}
		
		PDFSealDeleter.mContext=context;
		
		return instance;
	}

	/**
	 * The core is kept in a static field and read by the background task, so it must be set before
	 * deleteSignature runs its task.
	 */
	public void initialize(MuPDFCore core)
	{
		mCore=core;
	}
	
	/**
	 * Each rejection in the checks below calls the listener on the calling thread and returns
	 * before any certificate or background work starts; authType selects server logging and is
	 * separate from the signature's own auth type.
	 */
	public void deleteSignature(final int page, final int index,final IPDFDeleteListener listener,final int authType) {
		// 获取当前要删除的批注
		final IPDFSignature sealSignature = PDFSealVerifier.getInstance(mContext).getSignature( page, index);
		// 找不到指定的签章或签名
		if (sealSignature == null)
		{
			FLog.e("Failed to find seal in page(%d) index(%d)", page, index);
			listener.onDeleteFailed(new PDFException(2, "内部错误:无法撤销该签章"));
			return;
		}

		// 如果不是最后一个签名，就不能删除
		if (!sealSignature.isLast()) {
			FLog.e("Failed delete non-last seal in page(%d) index(%d), its sequence is %d", page, index, sealSignature.getSequence() );
			
			listener.onDeleteFailed(new PDFException(2,
					"这是第" + String.format("%d", index+1) + "个签字/印章，只能删除最后一个签字/印章"));
			return;
		}

		// 如果是未验证的印章，那么不能删除
		if (sealSignature.getVerifyStatus().mStatus == 0) {
			FLog.e("The Seal is not verfiy, can't delete");
			
			listener.onDeleteFailed(new PDFException(2, "不能撤销还未验证的签字/印章"));
			return;
		}
		
		// 如果是未知印章，那么不能删除
		if (3 == sealSignature.getVerifyStatus()
				.mStatus) {
			FLog.e("The Seal is unknown, can't delete");

			listener.onDeleteFailed(new PDFException(2,
					"不能撤销未识别的签字/印章"));
			return;
		}

		IPDFCert signCert = null;
		try {
			// 登陆证书
			IPDFCert pdfCert = null;

			// A signature with auth type 0 uses the certificate bound to its seal; any other type
			// needs a matching certificate installed on the device.
			if (sealSignature.getAuthType() == 0) {

				signCert = sealSignature.getPDFSeal().getBindingCert();

			} else {

				pdfCert = sealSignature.getPDFCert();

				// 到底是用CN还是GIVENNAME
				String certUnique = null;
				String certSubjectType = null;

				String certGivenName = pdfCert.getCertGivenName();
				String certCN = pdfCert.getCertCommonName();

				// The longer subject field is used for matching, and a tie uses CN; a given name
				// "abcdef" and CN "abc" match on GIVENNAME.
				if (certGivenName.length() > certCN.length()) {
					certUnique = certGivenName;
					certSubjectType = "GIVENNAME";
				} else {
					certUnique = certCN;
					certSubjectType = "CN";
				}

				Cert cert = null;
				// 找到设备上这个指定的证书
				try {
					ProviderManager pm = PDFApplication.getCertProviderManager();
					int count = pm.getSignCertCount();
					if (count == 0) {
						FLog.e("该设备未安装证书");
						throw new PDFException(
								1, "本设备还未安装任何证书, 请安装证书后重试");
					}

					// 在所有证书中找有没有指定的证书
					for (int i = 0; i < count; i++) {
						cert = pm.getSignCert(i);
						String subject = cert.getSubjectItem(certSubjectType, 0);
						if (subject.equals(certUnique)) {
							break;
						}
						// cert is cleared after each non-match, so after the loop it is non-null
						// only when a matching certificate was found.
						cert = null;
					}
				} catch (DeviceException e) {
					e.printStackTrace();
					FLog.e("获取证书设备发生异常: %s", e.getMessage());
					throw new PDFException(
							1,
							"证书设备异常" + e.getMessage());
				} catch (CryptoException e) {
					e.printStackTrace();
					FLog.e("获取证书发生异常: %s", e.getMessage());
					throw new PDFException(
							1, "证书Crypto异常"
									+ e.getMessage());
				} catch (PDFException e) {
					// Rethrown unchanged so the "no certificate installed" message keeps its own
					// code instead of being wrapped by the generic handler below.
					e.printStackTrace();
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
					FLog.e("获取证书异常: %s", e.getMessage());
					throw new PDFException(
							1, "证书未知异常"
									+ e.getMessage());
				}
			
				if (cert != null) {
					signCert = new PDFCert(cert,-1);
				} else {
					FLog.e("未找到证书设备");
					throw new PDFException(
							1, "未找到证书设备");
				}
			}

			// A seal-bound certificate of another IPDFCert type is rejected here, as is a missing
			// one.
			if (signCert == null
					|| !(signCert instanceof PDFCert)) {
				listener.onDeleteFailed(new PDFException(1,
						"无法获取到该签章绑定的证书"));
				return;
			}
			
			signCert.showLoginDialog(mContext, "撤章 数字证书登录", false, false, false,"123456");
			
			mCert = signCert;
		} catch (PDFException e) {
			// 如果是取消签名
			if (5 == e.getErrorCode()) {
				listener.onDeleteCancel();
				return;
			}
			// Every other login or lookup error is reported with code 1 and its original message.
			listener.onDeleteFailed(new PDFException(1,
					e.getErrorMessage()));
			return;
		}

		//防止一次撤回两个印章
		if(null!=mDeleteTasker)
		{
			// Cancelling the earlier task leaves only one deletion running from this shared
			// instance.
			mDeleteTasker.cancel(true);
			mDeleteTasker=null;
		}
		
		// 开始异步撤回
		mDeleteTasker = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {

				// If the native delete fails, no log is sent and the listener gets a failure.
				if (!mCore.deleteSealAnnot(page, index)) {
					return false;
				}

				// The server log is sent only for authType 0 under seal edition 2; a logging error
				// is only recorded, so the deletion still counts as a success.
				if (authType == 0 && 2 == PDFApplication.getConfig().getSealEdition()) {
					try {
						PDFApplication.loginSealServer(mCert);
						// 发送日志
						LogRequest addLogRequestVO = new LogRequest();
						addLogRequestVO.setOpType("2");
						addLogRequestVO.setAppName(sealSignature
								.getHostAppName());
						addLogRequestVO.setAppVersion(sealSignature
								.getHostAppVersion());
						addLogRequestVO.setDocDigest(Base64
								.encode(sealSignature.getContentDigest()));
						addLogRequestVO.setDocName(sealSignature
								.getDocumentName());
						addLogRequestVO.setHostIp(sealSignature.getHostIP());
						addLogRequestVO.setHostMac(sealSignature.getHostMac());
						addLogRequestVO.setHostName(sealSignature
								.getHostComputerName());
						addLogRequestVO.setSealSN(sealSignature.getPDFSeal()
								.getSerialNumber());
						addLogRequestVO.setSealResult(((SealSignature) sealSignature).mSignatureBase64);
						PDFApplication.sendLogToSealServer(mCert, addLogRequestVO);
					} catch (PDFException e1) {
						e1.printStackTrace();
						FLog.e("记录日志失败"+e1.getErrorMessage());
					}catch (Exception e1) {
						e1.printStackTrace();
						FLog.e("记录日志失败"+e1.getMessage());
					}
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {

				// Runs on the UI thread, so the listener is called there whether deletion
				// succeeded or failed.
				if (result) {
					listener.onDeleteSuccess();
				} else {
					listener.onDeleteFailed(new PDFException(1,
							"从JNI删除签名失败"));
				}
			}

		};

		mDeleteTasker.execute();
	}
}
