/*
 * Builds a preview overlay of a title and a draggable SealImageView inside a RelativeLayout,
 * hidden until show is called. show loads the bitmap, sizes the image, clamps it to the page
 * view's dimensions, and wires the caller's OK and cancel views. On OK it encodes the bitmap as
 * PNG, converts the on-screen size to millimeters, and hands a PDFSign plus the image's current
 * center to the listener.
 */
package com.quasadex.pdf.seal.signtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.PageView;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSign;
import com.quasadex.pdf.seal.sign.SealImageView;

import java.io.ByteArrayOutputStream;

/**
 * description: 签批预览: 签批图片(文字或手写)可拖动, 确定时交出签名信息(PNG 图片, 以印章的毫米单位计的大小)
 * 与图片中心点, 取消时通知取消
 */
public class SealSignTextView {
	/** 签批授权类型: 非 0 即签名 */
	private static final int AUTH_TYPE_TEXT = 2;
	public View mView;
	private final SealImageView mImageView;
	private final TextView mTitle;

	public interface OnMenuClickListener {
		void onClickOK(PDFSign sign, PDFCert cert, Point moveLocation);

		void onClickCancel();

		void showWaitDlg(String msg);

		void hideWaitDlg();
	}

	public SealSignTextView(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		mTitle = new TextView(context);
		layout.addView(mTitle);
		mImageView = new SealImageView(context);
		// Zero-sized params are replaced in show through setImageSize; until then the image takes
		// no space.
		layout.addView(mImageView, new RelativeLayout.LayoutParams(0, 0));
		mView = layout;
		mView.setVisibility(View.INVISIBLE);
	}

	public void show(RectF rect, Point position, String signType, final PDFCert cert, View okView, View cancelView,
					 final Bitmap bitmap, final OnMenuClickListener listener) {
		mTitle.setText(signType);
		mImageView.loadImage(bitmap);
		mImageView.setImageSize((int) rect.width(), (int) rect.height());
		// The drag clamp uses the page view's static dimensions, not this layout's size.
		mImageView.setSreenRegion(PageView.width, PageView.height);
		mImageView.setPosition(position);
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// The bitmap passed to show is encoded rather than the scaled on-screen drawing,
				// so the picture keeps its own pixel size.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
				// 签名大小以毫米计, 盖章时按 86.974/25.4 换回屏幕大小
				int width = Math.round(mImageView.mSignWidth * 25.4f / 86.974f);
				int height = Math.round(mImageView.mSignHeight * 25.4f / 86.974f);
				PDFSign sign = new PDFSign(AUTH_TYPE_TEXT, cert, width, height,
						Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
				// The reported point is the image's center in the layout after any drag, the same
				// convention that setPosition takes.
				listener.onClickOK(sign, cert, new Point(mImageView.getLeft() + mImageView.getWidth() / 2,
						mImageView.getTop() + mImageView.getHeight() / 2));
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickCancel();
			}
		});
		mImageView.setVisibility(View.VISIBLE);
		mView.setVisibility(View.VISIBLE);
	}

	public void hidden() {
		mView.setVisibility(View.INVISIBLE);
	}
}
