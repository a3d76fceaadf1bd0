/*
 * This stub keeps only the current page as a child and has no pinch zoom, while MuPDF's reader
 * view also holds the neighbouring pages and scales them through a ScaleGestureDetector.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Stand-in for MuPDF's reader view: shows one page of its adapter at a time, fitted to the width
 * and scrolled vertically; a horizontal fling turns the page. Statics: reflow mode (never on here)
 * and the zoom of the page shown.
 */
public class ReaderView extends ViewGroup implements Runnable, GestureDetector.OnGestureListener {
	public static boolean mReflow = false;
	public static float mScale = 1f;

	private Adapter mAdapter;
	private int mCurrent;
	private View mChild;
	private int mYOffset;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private int mLastScrollY;

	public ReaderView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, this);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setDisplayedViewIndex(mCurrent);
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	public void setDisplayedViewIndex(int i) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		mCurrent = Math.max(0, Math.min(i, mAdapter.getCount() - 1));
		View view = mAdapter.getView(mCurrent, mChild, this);
		if (view != mChild) {
			if (mChild != null) {
				removeViewInLayout(mChild);
			}
			mChild = view;
			addViewInLayout(mChild, 0, generateDefaultLayoutParams(), true);
		}
		mYOffset = 0;
		requestLayout();
		onMoveToChild(mCurrent);
	}

	public View getDisplayedView() {
		return mChild;
	}

	public void moveToNext() {
		if (mAdapter != null && mCurrent + 1 < mAdapter.getCount()) {
			setDisplayedViewIndex(mCurrent + 1);
		}
	}

	public void moveToPrevious() {
		if (mCurrent > 0) {
			setDisplayedViewIndex(mCurrent - 1);
		}
	}

	public Scroller getmScroller() {
		return mScroller;
	}

	public float getCurrentScale() {
		return mScale;
	}

	/** 当前可见区域(页面视图坐标) */
	public Rect getCurrentView() {
		return new Rect(0, mYOffset, getWidth(), mYOffset + getHeight());
	}

	public void restoreView(float scale, Rect rect) {
		mScale = scale;
		if (rect != null) {
			mYOffset = rect.top;
		}
		requestLayout();
	}

	/** 处理 Scroller 的一步滚动, 未完成时再排队 */
	@Override
	public void run() {
		if (mScroller.computeScrollOffset()) {
			scrollPage(mScroller.getCurrY() - mLastScrollY);
			mLastScrollY = mScroller.getCurrY();
			post(this);
		} else {
			mLastScrollY = 0;
		}
	}

	private void scrollPage(int dy) {
		int max = mChild == null ? 0 : Math.max(0, mChild.getMeasuredHeight() - getHeight());
		mYOffset = Math.max(0, Math.min(mYOffset + dy, max));
		requestLayout();
	}

	protected void onMoveToChild(int i) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (mChild != null) {
			mChild.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mChild != null) {
			mChild.layout(0, -mYOffset, mChild.getMeasuredWidth(), mChild.getMeasuredHeight() - mYOffset);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		scrollPage((int) distanceY);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Here a fling only turns the page, and only when it is mostly horizontal (horizontal speed
	 * over twice the vertical). The turn is not animated, and a vertical fling does nothing, while
	 * MuPDF's view also flings the page with its Scroller.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
			if (velocityX < 0) {
				moveToNext();
			} else {
				moveToPrevious();
			}
			return true;
		}
		return false;
	}
}
