package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

import com.ebensz.eink.api.PennableLayout;

/**
 * Stand-in for MuPDF's page view of a document page (see PageView); reader coordinates are those
 * of the reader view that holds this page.
 */
public class MuPDFPageView extends PageView implements MuPDFView {
	private final MuPDFCore mCore;

	public MuPDFPageView(Context context, MuPDFCore core) {
		super(context);
		mCore = core;
	}

	public void setPage(int page) {
		setPage(page, mCore.getPageSize(page));
	}

	/** 在页面上放一块手写板 */
	@Override
	public void addWritePad(Context context) {
		if (getChildCount() == 0) {
			addView(new PennableLayout(context));
		}
	}

	@Override
	public Point getPageSize() {
		float scale = mSourceScale * ReaderView.mScale;
		return new Point((int) (mSize.x * scale), (int) (mSize.y * scale));
	}

	@Override
	public int getCurrentPage() {
		return mPageNumber;
	}

	@Override
	public RectF getRealRect(RectF rect) {
		float scale = mSourceScale * ReaderView.mScale;
		return new RectF((rect.left - getLeft()) / scale, (rect.top - getTop()) / scale,
				(rect.right - getLeft()) / scale, (rect.bottom - getTop()) / scale);
	}

	@Override
	public RectF getRealRectTemp(RectF rect) {
		return getRealRect(rect);
	}
}
