package com.ebensz.eink.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ebensz.widget.ExportData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ebensz e-ink pen layout: a plain View that records finger or stylus strokes as
 * paths, draws them through its transform, and exports them (paths, bounds, a bitmap).
 */
public class PennableLayout extends View {
	public enum SelectMode {
		INTERSECT(0), CONTAIN(1);
		public final int mode;

		SelectMode(int mode) {
			this.mode = mode;
		}
	}

	private final List<Path> mStrokes = new ArrayList<Path>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mTransform = new Matrix();
	private Path mCurrent;
	private boolean mSideKeyEnable;

	public PennableLayout(Context context) {
		this(context, null);
	}

	public PennableLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PennableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(3);
	}

	public void setStrokeColor(int color) {
		mPaint.setColor(color);
	}

	public int getStrokeColor() {
		return mPaint.getColor();
	}

	public void setStrokeWidth(float width) {
		mPaint.setStrokeWidth(width);
	}

	public float getStrokeWidth() {
		return mPaint.getStrokeWidth();
	}

	public void clear() {
		mStrokes.clear();
		invalidate();
	}

	public void setSideKeyEnable(boolean enable) {
		mSideKeyEnable = enable;
	}

	public Object[] getCanvasGraphicsNodeData() {
		return mStrokes.toArray();
	}

	public void append(Object obj) {
		if (obj instanceof Path) {
			mStrokes.add((Path) obj);
			invalidate();
		}
	}

	public void setTransform(Matrix matrix) {
		mTransform.set(matrix);
	}

	/** 全部笔迹的外接矩形(视图坐标), 无笔迹时为空矩形 */
	public Rect computeBounds(Rect outBounds) {
		RectF all = new RectF();
		for (Path p : mStrokes) {
			RectF r = new RectF();
			p.computeBounds(r, true);
			mTransform.mapRect(r);
			all.union(r);
		}
		all.roundOut(outBounds);
		return outBounds;
	}

	public ExportData[] exportData(RectF bounds) {
		Object[] selected = select(bounds, SelectMode.INTERSECT.mode);
		ExportData[] data = new ExportData[selected.length];
		for (int i = 0; i < selected.length; i++) {
			data[i] = new ExportData((Path) selected[i]);
		}
		return data;
	}

	/** 与 bounds 相交(mode 0)或被其包含(mode 1)的笔迹 */
	public Object[] select(RectF bounds, int mode) {
		List<Path> list = new ArrayList<Path>();
		for (Path p : mStrokes) {
			RectF r = new RectF();
			p.computeBounds(r, true);
			mTransform.mapRect(r);
			if (mode == SelectMode.CONTAIN.mode ? bounds.contains(r) : RectF.intersects(bounds, r)) {
				list.add(p);
			}
		}
		return list.toArray();
	}

	public void dispose() {
		mStrokes.clear();
		mCurrent = null;
	}

	/** 视图大小的透明位图, 画着全部笔迹 */
	public Bitmap exportBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		drawStrokes(new Canvas(bitmap));
		return bitmap;
	}

	private void drawStrokes(Canvas canvas) {
		canvas.save();
		canvas.concat(mTransform);
		for (Path p : mStrokes) {
			canvas.drawPath(p, mPaint);
		}
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStrokes(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float[] pt = {event.getX(), event.getY()};
		Matrix inverse = new Matrix();
		mTransform.invert(inverse);
		inverse.mapPoints(pt);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCurrent = new Path();
				mCurrent.moveTo(pt[0], pt[1]);
				mStrokes.add(mCurrent);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mCurrent != null) {
					mCurrent.lineTo(pt[0], pt[1]);
				}
				break;
			default:
				mCurrent = null;
		}
		invalidate();
		return true;
	}
}
