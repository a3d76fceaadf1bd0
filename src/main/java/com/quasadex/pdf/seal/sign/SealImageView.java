/*
 * Custom view that stretches one bitmap over its own bounds and positions itself by its center
 * point. setImageSize fixes the size, setSreenRegion sets the clamp area, and setPosition turns a
 * center into a clamped top-left corner, which it writes both to the margins and to layout. Drag
 * moves feed back into setPosition, while a GestureDetector routes single taps and long presses to
 * the listener.
 */
package com.quasadex.pdf.seal.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * description: 盖章预览图: 按给定大小画出印章图片, 以 setPosition 的点为中心, 可在屏幕区域内拖动;
 * 设了 onSingleClick 时, 单击图片为确定, 长按为取消
 */
public class SealImageView extends View {
	/** 图片显示的宽高 */
	public int mSignWidth;
	public int mSignHeight;
	/** 图片显示宽度 */
	public int mImageWidth;
	/** 图片本身宽度 */
	public int mDrawableWidth;

	private Bitmap mBitmap;
	private int mRegionWidth;
	private int mRegionHeight;
	private final Point mCenter = new Point();
	private float mLastX, mLastY;
	private OntapSignCancleListener mTapListener;
	private final GestureDetector mGesture;

	public interface OntapSignCancleListener {
		boolean tapOnSign();

		boolean tapOnCanle();
	}

	public SealImageView(Context context) {
		this(context, null);
	}

	public SealImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every touch event is also fed to this detector, so a tap returns the listener's answer
		// and a long press reports cancel.
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return mTapListener != null && mTapListener.tapOnSign();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mTapListener != null) {
					mTapListener.tapOnCanle();
				}
			}
		});
	}

	public void loadImage(byte[] data) {
		loadImage(BitmapFactory.decodeByteArray(data, 0, data.length));
	}

	public void loadImage(Bitmap bitmap) {
		mBitmap = bitmap;
		// Width 0 records that no bitmap is shown; with a null bitmap onDraw also draws nothing.
		mDrawableWidth = bitmap == null ? 0 : bitmap.getWidth();
		invalidate();
	}

	public void setImageSize(int width, int height) {
		mSignWidth = width;
		mSignHeight = height;
		mImageWidth = width;
		// Layout params are only updated once the view already has them; before that only the
		// fields change.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/** 屏幕区域, 拖动不出其外; 0 为不限 */
	public void setSreenRegion(int width, int height) {
		mRegionWidth = width;
		mRegionHeight = height;
	}

	/** 以 position 为图片中心 */
	public void setPosition(Point position) {
		mCenter.set(position.x, position.y);
		// The center becomes a top-left corner, then is clamped; e.g. center (290, 40), size
		// 100x60, region 300x200 gives left 240 and top 10, and left is clamped to 300 - 100 =
		// 200.
		int left = position.x - mSignWidth / 2;
		int top = position.y - mSignHeight / 2;
		if (mRegionWidth > 0) {
			left = Math.max(0, Math.min(left, mRegionWidth - mSignWidth));
		}
		if (mRegionHeight > 0) {
			top = Math.max(0, Math.min(top, mRegionHeight - mSignHeight));
		}
		// Margins are set too, so the parent's next layout pass keeps the view where layout() puts
		// it now.
		if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
			params.leftMargin = left;
			params.topMargin = top;
			setLayoutParams(params);
		}
		layout(left, top, left + mSignWidth, top + mSignHeight);
	}

	public void onSingleClick(OntapSignCancleListener listener) {
		mTapListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// A null source rect draws the whole bitmap, scaled to the view's current size.
			canvas.drawBitmap(mBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first; the drag handling below runs whether or not it
		// detected a gesture.
		mGesture.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used because the view itself moves during a drag,
				// which would shift view-relative coordinates.
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The new center is the current center plus the finger's movement since the last
				// event; e.g. left 100, width 80 and a move of +15 give cx 155.
				int cx = getLeft() + mSignWidth / 2 + (int) (event.getRawX() - mLastX);
				int cy = getTop() + mSignHeight / 2 + (int) (event.getRawY() - mLastY);
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				setPosition(new Point(cx, cy));
				break;
			default:
				break;
		}
		// Returning true for every event, including ACTION_DOWN, keeps the following MOVE events
		// coming to this view.
		return true;
	}
}
