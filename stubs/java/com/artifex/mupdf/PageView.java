package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for MuPDF's page view: the page is a plain white placeholder of the page's size, fitted
 * to the reader's width and zoomed by ReaderView.mScale. Its children (a write pad) cover the page.
 * The statics describe the page on screen: the fit scale (screen pixels per PDF point), its size
 * in pixels, and the scale a write pad follows.
 */
public class PageView extends ViewGroup {
	public static float mSourceScale = 1f;
	public static int width;
	public static int height;
	public static float wscale = 1f;

	protected int mPageNumber;
	protected PointF mSize = new PointF(612, 792);
	private boolean mDrawn;

	public PageView(Context context) {
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(Color.WHITE);
	}

	public void setPage(int page, PointF size) {
		mPageNumber = page;
		mSize = size;
		mDrawn = false;
		requestLayout();
		invalidate();
	}

	public boolean isDrawn() {
		return mDrawn || isLaidOut();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		if (w == 0) {
			w = getResources().getDisplayMetrics().widthPixels;
		}
		mSourceScale = w / mSize.x;
		float scale = mSourceScale * ReaderView.mScale;
		width = (int) (mSize.x * scale);
		height = (int) (mSize.y * scale);
		wscale = scale;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mDrawn = true;
	}

	public int getPage() {
		return mPageNumber;
	}
}
