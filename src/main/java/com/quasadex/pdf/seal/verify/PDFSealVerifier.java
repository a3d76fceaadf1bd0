/*
 * Keeps one process-wide list of the signatures found in the document held by a MuPDFCore.
 * initialize must supply the core before loadSignatureAll reads the signatures in document order
 * and tags each with its position and whether it is the last. verifySignatureInAll checks every
 * loaded signature on a background task, and each signature keeps its own result.
 */
package com.quasadex.pdf.seal.verify;

import android.content.Context;

import com.artifex.mupdf.AsyncTask;
import com.artifex.mupdf.MuPDFCore;
import com.quasadex.pdf.seal.IPDFSignature;
import com.quasadex.pdf.seal.IPDFVerifyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 读取并验证当前文档的全部签章
 */
public class PDFSealVerifier {
	private static PDFSealVerifier instance = null;
	private MuPDFCore mCore;
	private final List<IPDFSignature> mSignatureList = new ArrayList<IPDFSignature>();

	private PDFSealVerifier() {
	}

	public static synchronized PDFSealVerifier getInstance(Context context) {
		if (instance == null) {
			instance = new PDFSealVerifier();
		}
		return instance;
	}

	public void initialize(MuPDFCore core) {
		mCore = core;
	}

	/** 按签署先后读取文档中的签章 */
	public void loadSignatureAll() {
		mSignatureList.clear();
		List<MuPDFCore.SignatureInfo> infos = mCore.getSignatures();
		for (int i = 0; i < infos.size(); i++) {
			// The document name is passed as null, so a PKCS#7 entry reports no document name.
			mSignatureList.add(new SealSignature(infos.get(i), i, i == infos.size() - 1, null));
		}
	}

	public void clear() {
		mSignatureList.clear();
		mCore = null;
	}

	public List<IPDFSignature> getSignatureSortList() {
		// Returns the live list, so a later load or clear changes what callers hold.
		return mSignatureList;
	}

	public IPDFSignature getSignature(int page, int index) {
		for (IPDFSignature signature : mSignatureList) {
			if (signature.getPage() == page && signature.getIndex() == index) {
				return signature;
			}
		}
		return null;
	}

	/** 在后台验证全部签章, 完成后在主线程回调 */
	public void verifySignatureInAll(final IPDFVerifyListener listener) {
		// A copy is iterated, so a reload or clear during the background run does not disturb the
		// loop.
		final List<IPDFSignature> list = new ArrayList<IPDFSignature>(mSignatureList);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for (IPDFSignature signature : list) {
					signature.verifySignature();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread once every verification has ended; results are read back
				// from each signature.
				listener.onVerifyFinished();
			}
		}.execute();
	}
}
