package com.artifex.mupdf;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;

import com.quasadex.pdf.seal.IPDFSignature;
import com.quasadex.pdf.seal.verify.PDFSealVerifier;

/**
 * Stand-in for MuPDF's document reader view (see ReaderView): a tap inside a signature's rectangle
 * on the page shown reports that signature (as the verifier loaded it), any other tap the main
 * document area; a scroll reports motion, a long press the point pressed. The seal-menu hooks are
 * kept for subclasses; this stand-in shows no seal menu.
 */
public class MuPDFReaderView extends ReaderView {
	private final MuPDFCore mCore;

	public MuPDFReaderView(Activity activity, MuPDFCore core) {
		super(activity);
		mCore = core;
	}

	public boolean isPageDrawFinished() {
		return getDisplayedView() instanceof PageView && ((PageView) getDisplayedView()).isDrawn();
	}

	/** 屏幕坐标转为当前页的页面坐标 */
	public Point getRealLoc(Point displayPoint) {
		float scale = PageView.mSourceScale * mScale;
		int left = getDisplayedView() == null ? 0 : getDisplayedView().getLeft();
		int top = getDisplayedView() == null ? 0 : getDisplayedView().getTop();
		return new Point((int) ((displayPoint.x - left) / scale), (int) ((displayPoint.y - top) / scale));
	}

	/** 恢复到适应宽度的缩放 */
	public void resumePageScale() {
		if (mScale != 1f) {
			mScale = 1f;
			requestLayout();
		}
	}

	public void clearReaderView() {
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Point p = getRealLoc(new Point((int) e.getX(), (int) e.getY()));
		for (MuPDFCore.SignatureInfo info : mCore.getSignatures()) {
			if (info.page == getDisplayedViewIndex() && info.rect.contains(p.x, p.y)) {
				onTapSignatureArea(PDFSealVerifier.getInstance(getContext()).getSignature(info.page, info.index), e.getX(), e.getY());
				return true;
			}
		}
		onTapMainDocArea();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		super.onScroll(e1, e2, distanceX, distanceY);
		onDocMotion();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		onTapLongPress((int) e.getX(), (int) e.getY());
	}

	protected void onTapMainDocArea() {
	}

	protected void onTapSignatureArea(IPDFSignature sign, float x, float y) {
	}

	protected void onDocMotion() {
	}

	protected void onTapLongPress(int x, int y) {
	}

	protected void onPDFMenuClickVerifySignature(IPDFSignature sign) {
	}

	protected void onPDFMenuClickDeleteSignature(IPDFSignature sign) {
	}
}
