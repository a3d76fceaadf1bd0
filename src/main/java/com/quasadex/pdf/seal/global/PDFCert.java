/*
 * Wraps a crypto Cert as an IPDFCert, keeping its list index and a list of PDFSeal objects that
 * callers add to and clear. A CryptoException from the library becomes either a null or fallback
 * value or a PDFException with code 1. Device login runs either through login(pin) directly or
 * through the dialog loop, which keeps prompting until the device reports it is logged in or the
 * user cancels.
 */
package com.quasadex.pdf.seal.global;

import android.content.Context;

import com.quasadex.pdf.seal.IPDFCert;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.util.SignLoginDialog;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.exception.CryptoException;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 中间件中的一张签名证书与它绑定的印章
 */
public class PDFCert implements IPDFCert {
	private final Cert mCert;
	private final int mIndex;
	private final List<PDFSeal> mSealList = new ArrayList<PDFSeal>();

	/**
	 * @param index 证书在中间件签名证书列表中的位置, 不在列表中时为 -1
	 */
	public PDFCert(Cert cert, int index) {
		mCert = cert;
		mIndex = index;
	}

	public Cert getSignCert() {
		return mCert;
	}

	public void addSealToList(PDFSeal seal) {
		mSealList.add(seal);
	}

	public void clearSealList() {
		mSealList.clear();
	}

	/** 证书的 Base64 编码, 编码失败时为 null */
	public String getCertBase64() {
		try {
			// An encoding failure returns null instead of throwing, so callers must check for null
			// before using the string.
			return mCert.getCertB64();
		} catch (CryptoException e) {
			return null;
		}
	}

	/** 证书的摘要算法: SM2 证书为 "SM3", 其他为 "SHA1" */
	public String getDigestAlgorithm() {
		try {
			// Only a container type of exactly "SM2" selects SM3; any other type, and any failure
			// reading the type, gives SHA1.
			return "SM2".equals(mCert.getContainer().getType()) ? "SM3" : "SHA1";
		} catch (CryptoException e) {
			return "SHA1";
		}
	}

	@Override
	public String getCertGivenName() {
		return mCert.getSubjectItem("GIVENNAME", 0);
	}

	@Override
	public String getCertCommonName() {
		return mCert.getSubjectItem("CN", 0);
	}

	@Override
	public void login(String pin) throws PDFException {
		try {
			// Logs into the device that holds the certificate's container; the library's detail
			// text is added to the message so the dialog loop can show why it failed.
			mCert.getContainer().getDevice().login(pin);
		} catch (CryptoException e) {
			throw new PDFException(1, "证书登录失败: " + e.getDetailMessage());
		}
	}

	/**
	 * A failure to reach the device is raised as code 1 rather than being read as logged out.
	 */
	private boolean isLogined() throws PDFException {
		try {
			Device device = mCert.getContainer().getDevice();
			return device.isLogined();
		} catch (CryptoException e) {
			throw new PDFException(1, "无法获取证书设备");
		}
	}

	/**
	 * 证书设备未登录时弹出 PIN 码输入框, 直到登录成功或取消(错误码 5)
	 */
	private void loginByDialog(Context context, String title) throws PDFException {
		// The device state is checked again on each pass, so the loop ends only after a login
		// succeeds or an exception is thrown; a wrong PIN starts another round.
		while (!isLogined()) {
			SignLoginDialog dialog = new SignLoginDialog(context, title, null, null);
			dialog.showDialog();
			// A dialog result of 0 counts as a cancel and ends the loop with code 5, which keeps
			// it apart from the code 1 login failures.
			if (dialog.getDialogResult() == 0) {
				throw new PDFException(5, "用户取消操作");
			}
			try {
				login(dialog.getInputText());
			} catch (PDFException e) {
				// The failure text becomes the next dialog's title, e.g. a wrong PIN reopens the
				// box showing "证书登录失败: " followed by the library's detail.
				title = e.getErrorMessage();
			}
		}
	}

	/**
	 * The two booleans are accepted but not read; this overload runs the same dialog loop as the
	 * others.
	 */
	public void showLoginDialog(Context context, String title, boolean a, boolean b) throws PDFException {
		loginByDialog(context, title);
	}

	@Override
	public void showLoginDialog(Context context, String title, boolean a, boolean b, boolean c, String password) throws PDFException {
		loginByDialog(context, title);
	}

	/**
	 * The authId and apiUrl arguments are not used; every showLoginDialog overload ends up in
	 * loginByDialog with only the context and title.
	 */
	public void showLoginDialog(Context context, String title, boolean a, boolean b, String authId, String apiUrl) throws PDFException {
		loginByDialog(context, title);
	}
}
