/*
 * Shows a seal image as an overlay above a PDF page and reports the user's confirm or cancel
 * choice through OnMenuClickListener. The constructor inflates the overlay and leaves it and the
 * SealImageView invisible. Each show call loads the image, sizes and positions it, bounds it by
 * PageView's static width and height, wires the triggers and fades the overlay in. Confirmation
 * comes from tapping the image itself when no ok view is passed, or else from the given ok and
 * cancel views.
 */
package com.quasadex.pdf.seal.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.artifex.mupdf.PageView;
import com.artifex.mupdf.R;

public class SealSignView {

	public View mView;
	private SealImageView mSealImageView;
	private boolean mIsShowing = false;
	/**
	 * Replaced on each show; the handlers read this field when they fire, so they call the most
	 * recently supplied listener.
	 */
	private OnMenuClickListener mMenuClickListener = null;
	
	public SealImageView getmSealImageView() {
		return mSealImageView;
	}

	public void setmSealImageView(SealImageView mSealImageView) {
		this.mSealImageView = mSealImageView;
	}

	public SealSignView(Context context) {
		super();
		// The context is cast to Activity to reach its layout inflater, so any other Context type
		// fails here.
		mView = ((Activity)context).getLayoutInflater().inflate(R.layout.seal_sign_layout, null);
		mSealImageView = (SealImageView) mView.findViewById(R.id.signer_seal_image);
		mView.setVisibility(View.INVISIBLE);
		mSealImageView.setVisibility(View.INVISIBLE);
		mSealImageView.setAlpha(0.75f);
	}
	
	public void show(byte[] datas, final RectF rect, Point position, String sealName, String sealInfo, View okview, View cancleview, OnMenuClickListener menuClickListener) {
		mMenuClickListener = menuClickListener;
		mSealImageView.loadImage(datas);
		final int width, height;
		// Float bounds are truncated to whole pixels, e.g. left 10.5 and right 110.2 give a width
		// of 99.
		width = (int) (rect.right - rect.left);
		height = (int) (rect.bottom - rect.top);
		mSealImageView.setImageSize(width, height);
		mSealImageView.setPosition(position);
		mSealImageView.setSreenRegion(PageView.width, PageView.height);

		// In this mode the image's tap callbacks act as confirm and cancel, and unlike the button
		// handlers they do not null-check the listener.
		if (okview == null) {
			mSealImageView.onSingleClick(new SealImageView.OntapSignCancleListener() {

				@Override
				public boolean tapOnSign() {
					Log.e("QQQQQQQ", "111111111111"+mSealImageView.getWidth()+"+"+mSealImageView.getHeight()+"+"+rect.left+"+"+rect.top);
					Point position;
				   // Example: with mSignWidth 100, mImageWidth 80 and mDrawableWidth 120,
				   // 100+5-40=65 exceeds 60, so x is left+105. With mSignWidth 50 the value is 15,
				   // so x is left+(width+120)/2.
				   if(mSealImageView.mSignWidth+5-mSealImageView.mImageWidth/2>mSealImageView.mDrawableWidth/2)
				   {
					   position=new Point(mSealImageView.getLeft() + mSealImageView.mSignWidth + 5, mSealImageView.getTop() + height / 2+mSealImageView.mSignHeight+10);
				   }
				   else
				   {
					   position=new Point(mSealImageView.getLeft() + (width+mSealImageView.mDrawableWidth)/2, mSealImageView.getTop() + height / 2+mSealImageView.mSignHeight+10);
				   }
					mMenuClickListener.onClickOK(position);
					return true;
				}

				@Override
				public boolean tapOnCanle() {
					mMenuClickListener.onClickCancel();
					return true;
				}
				
			});
		} else {
			// cancleview is dereferenced whenever okview is non-null, so the two views must be
			// passed together.
			okview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mMenuClickListener != null)
					{ 
					
						Log.e("onclick~~~~~~~~~~~", "1111111");
						// Button mode reports the centre of the seal image in its parent's
						// coordinates.
						Point position = new Point(mSealImageView.getLeft() + mSealImageView.getWidth() / 2, mSealImageView.getTop() + mSealImageView.getHeight() / 2);
						mMenuClickListener.onClickOK(position);
					}
				}
			});
			cancleview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("onclick~~~~~~~~~~~", "0000000");
					if (mMenuClickListener != null)
						mMenuClickListener.onClickCancel();
				}
				
			});
		}
		mSealImageView.setVisibility(View.VISIBLE);
		showBackground();
	}
	
	/**
	 * Same flow as the byte-array variant, but the image is a ready Bitmap and its size is given
	 * directly rather than taken from a rectangle.
	 */
	public void show(Bitmap bitmap, int sign_width, int sign_height, Point position, View okview, View cancleview, OnMenuClickListener menuClickListener) {
		mMenuClickListener = menuClickListener;
		mSealImageView.loadImage(bitmap);
		mSealImageView.setImageSize(sign_width, sign_height);
		mSealImageView.setPosition(position);
		mSealImageView.setSreenRegion(PageView.width, PageView.height);

		if (okview == null) {
			mSealImageView.onSingleClick(new SealImageView.OntapSignCancleListener() {

				@Override
				public boolean tapOnSign() {
					Log.e("qqqqqqqqqq", "111111111111"+mSealImageView.getWidth()+"+"+mSealImageView.getHeight()+"+");
					Point position;
				   // Same branch test as the byte-array variant, except that this branch adds 20
				   // instead of 10 to the y offset.
				   if(mSealImageView.mSignWidth+5-mSealImageView.mImageWidth/2>mSealImageView.mDrawableWidth/2)
				   {
					   position=new Point(mSealImageView.getLeft() + mSealImageView.mSignWidth + 5, mSealImageView.getTop() + sign_height / 2+mSealImageView.mSignHeight+20);
				   }
				   else
				   {
					   position=new Point(mSealImageView.getLeft() + (sign_width+mSealImageView.mDrawableWidth)/2, mSealImageView.getTop() + sign_height / 2+mSealImageView.mSignHeight+10);
				   }
					mMenuClickListener.onClickOK(position);
					return true;
				}

				@Override
				public boolean tapOnCanle() {
					mMenuClickListener.onClickCancel();
					return true;
				}
	
			});
		} else {
			okview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mMenuClickListener != null)
					{ 
				
						Point position = new Point(mSealImageView.getLeft() + mSealImageView.getWidth() / 2, mSealImageView.getTop() + mSealImageView.getHeight() / 2);
						mMenuClickListener.onClickOK(position);
					}
				}
			});
			cancleview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("onclick~~~~~~~~~~~", "0000000");
					if (mMenuClickListener != null)
						mMenuClickListener.onClickCancel();
				}
	
			});
		}
		mSealImageView.setVisibility(View.VISIBLE);
		showBackground();
	}

	/**
	 * The listener and the wired handlers stay in place until the next show call replaces them.
	 */
	public void hidden() {
		mSealImageView.setVisibility(View.INVISIBLE);
		hiddenBackground();
	}
	
	private void showBackground() {
		mView.setVisibility(View.VISIBLE);
		// The overlay is made visible first and then faded from transparent to opaque over 200 ms,
		// and startNow starts the animation clock immediately.
		AlphaAnimation ana = new AlphaAnimation(0.0f, 1.0f);
		ana.setDuration(200);
		mView.setAnimation(ana);
		ana.startNow();
		return;
	}

	private void hiddenBackground() {
		mView.setVisibility(View.INVISIBLE);
		AlphaAnimation ana = new AlphaAnimation(1.0f, 0.0f);
		ana.setDuration(200);
		mView.setAnimation(ana);
		ana.startNow();
		return;
	}

	/**
	 * onClickOK receives the point computed by show; onClickCancel carries no data.
	 */
	public interface OnMenuClickListener {
		void onClickOK(Point p);
		void onClickCancel();
		
	}
}
