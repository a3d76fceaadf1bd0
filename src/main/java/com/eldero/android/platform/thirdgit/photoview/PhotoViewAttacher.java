/*
 * Adds pinch zoom, double-tap zoom and dragging to an ImageView by making itself the view's touch
 * listener and switching it to MATRIX scaling. baseMatrix fits the drawable centred in the view,
 * and suppMatrix holds the user's zoom and pan. apply first corrects suppMatrix's translation with
 * fit, then draws base followed by supp. getScale reads the zoom from suppMatrix alone, so 1 means
 * the fitted size.
 */
package com.eldero.android.platform.thirdgit.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * description: 给ImageView加上缩放手势：双指缩放、双击放大/还原、放大后拖动，单击回调OnPhotoTapListener
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * The zoom range is relative to the fitted image: pinch stays within 1 to 3, and double tap
     * toggles between 1 and 2.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /** 图片适应控件的基础变换 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户缩放、拖动的变换 */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        // Example: a displayed rect starting at left 100 with width 400, tapped at
                        // x 300, gives (300 − 100) / 400 = 0.5.
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    } else {
                        photoTapListener.onOutsidePhotoTap();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2 the target is 2, otherwise 1: from 1 the factor is 2 / 1 = 2, and from
                // 2.5 it is 1 / 2.5 = 0.4.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                zoom(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the old position minus the new one, hence the negation. apply then
                // pulls the image back, so an unzoomed image stays centred and a zoomed one leaves
                // no gap at its edges.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale() * factor;
                // The factor is recomputed so the result lands exactly on the bound: scale 2.8
                // with factor 1.2 would give 3.36, so the factor becomes 3 / 2.8 ≈ 1.07.
                if (scale > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                } else if (scale < MIN_SCALE) {
                    factor = MIN_SCALE / getScale();
                }
                zoom(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to both detectors, and returning true consumes it, so taps reach
        // callers only through OnPhotoTapListener.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 未放大时让ViewPager处理横向滑动
        v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        return true;
    }

    /**
     * 图片或控件大小变化后重新计算适应控件的变换
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a non-positive intrinsic size, or no size yet from layout, baseMatrix
        // stays the identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /**
     * suppMatrix only ever receives postScale and postTranslate, so MSCALE_X is the user's total
     * zoom.
     */
    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        suppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    private void apply() {
        // 图片小于控件时居中，大于控件时不留空白
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = fit(rect.left, rect.right, imageView.getWidth());
            float dy = fit(rect.top, rect.bottom, imageView.getHeight());
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift for one axis. An image narrower than the view is centred: size 1000, start
     * 100, end 700 gives 400 / 2 − 100 = 100. A wider one has its gap closed: start −300, end 900
     * gives 1000 − 900 = 100, and start −200, end 1200 gives 0.
     */
    private static float fit(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /**
     * Maps the drawable's intrinsic bounds through base and then supp into view coordinates, and
     * returns null without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }

    /**
     * 单击回调：点在图片上给出相对图片的位置（0~1），点在图片外另行回调
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
