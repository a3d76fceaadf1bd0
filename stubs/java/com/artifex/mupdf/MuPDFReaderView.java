package com.artifex.mupdf;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;

import com.quasadex.pdf.seal.IPDFSignature;

/**
 * Stand-in for MuPDF's document reader view (see ReaderView): a tap reports the main document
 * area, a scroll reports motion, a long press the point pressed. The seal-area and seal-menu hooks
 * are kept for subclasses; this stand-in shows no seal menu.
 */
public class MuPDFReaderView extends ReaderView {
	public MuPDFReaderView(Activity activity, MuPDFCore core) {
		super(activity);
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

	protected void onTapLongPress(int pAxis, int pIndex) {
	}

	protected void onPDFMenuClickVerifySignature(IPDFSignature sign) {
	}

	protected void onPDFMenuClickDeleteSignature(IPDFSignature sign) {
	}
}
