/*
 * Wraps the pen-input layout so that handwriting is drawn at the page scale, stylus touch-downs
 * may reach a listener, and strokes export as a bitmap cropped to the inked area found by a native
 * routine. Most public methods only forward to the parent. A cached trim rectangle is shared:
 * getBitmapLoc fills it when empty, checkTransparentSignatureBitmap replaces it with crop bounds,
 * and clearBitmap resets it along with the strokes and the bitmap.
 */
package com.quasadex.pdf.seal.written.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.artifex.mupdf.PageView;
import com.ebensz.eink.api.PennableLayout;
import com.ebensz.epen.scrawl.Scrawl;
import com.ebensz.widget.ExportData;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFView;

public class SignaturePadP extends PennableLayout {
	Scrawl.HandwritingEventListener listener = null;
    static {
            // If the library is missing, UnsatisfiedLinkError is thrown when the class
            // initialises.
            System.loadLibrary("image-rect");
    }
	/**
	 * The result is read as left, top, right, bottom.
	 */
	protected native int[] GetImageBounds(Bitmap bitmap);
	public SignaturePadP(Context context) {
		super(context);
	}
	public SignaturePadP(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SignaturePadP(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public Scrawl.HandwritingEventListener getListener() {
		return listener;
	}
	public void setListener(Scrawl.HandwritingEventListener listener) {
		this.listener = listener;
	}

	public void setStrokeColor(int color){
		super.setStrokeColor(color);
	}
	public void setStrokeWidth(float width){
		super.setStrokeWidth(width);
	}
	public int getStrokeColor(){
		return super.getStrokeColor();
	}
	public float getStrokeWidth(){
		return super.getStrokeWidth();
	}
	public void clear(){
		super.clear();
	}
	public void setSideKeyEnable(boolean enable){
		super.setSideKeyEnable(enable);
	}
	public Object[] getData(){
		return super.getCanvasGraphicsNodeData();
	}
	public void add(Object obj){
		super.append(obj);
	}
	public void setTransform(Matrix matrix){
		super.setTransform(matrix);
	}
    public Rect computeBounds(Rect outBounds){
    	return super.computeBounds(outBounds);
    }
    public ExportData[] exportData(RectF bounds){
    	return super.exportData(bounds);
    }
    
    public Object[] select(RectF bounds, PennableLayout.SelectMode mode){
    	return select(bounds,mode.mode);
    }
	private Rect mTrimRect;
	/**
	 * Uses computeBounds only when nothing is cached, so after a crop it gives the crop's centre.
	 * Zero width gives null, and bounds 10,20,110,60 give (60,40).
	 */
	public Point getBitmapLoc(){
		if(mTrimRect == null){
			mTrimRect = computeBounds(new Rect());
		}
		if(mTrimRect.left == mTrimRect.right){
			return null;
		}else{
			return new Point((mTrimRect.right+mTrimRect.left)/2,(mTrimRect.top+mTrimRect.bottom)/2);
		}
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	Matrix matrix = new Matrix();
        // Set on each draw so strokes follow the current page scale.
        matrix.setScale(PageView.wscale, PageView.wscale);
        setTransform(matrix);

    	super.onDraw(canvas);
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With isTK set, events go straight to the layout. Otherwise a phone gets false and takes
		// no strokes, while on other devices a stylus touch-down raises the pad and calls the
		// listener, which must be set beforehand.
		if(!PDFView.isTK) {
			if (PDFApplication.isPhone) {
				return false;
			}
			else{
				if(event.getActionMasked() == MotionEvent.ACTION_DOWN
						&& event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
					bringToFront();
					listener.onStrokeStart(event);
				}
			}
		}
		return super.onTouchEvent(event);
	}


	Bitmap mSignatureBitmap;
    public void clearBitmap(){
    	clear();
    	mTrimRect = null;
    	if(mSignatureBitmap != null){
    		mSignatureBitmap.recycle();
    		mSignatureBitmap = null;
    	}
    	dispose();
    }

    public  Bitmap checkTransparentSignatureBitmap() {

    	if(mSignatureBitmap != null){
    		mSignatureBitmap.recycle();
    		mSignatureBitmap = null;
    	}
    	// The old export is recycled first, so only one full-size bitmap is held at a time.
    	mSignatureBitmap = exportBitmap();

    	Log.e("mSignatureBitmap",mSignatureBitmap.getWidth()+"+"+mSignatureBitmap.getHeight());

    	// get raw data bounds of bitmap
    	mTrimRect = new Rect();
    	int[] bounds = GetImageBounds(mSignatureBitmap);
    	if(mTrimRect != null){
    		// Clamping uses 0 and getWidth/getHeight, the exported bitmap's own coordinates.
    		int left = (bounds[0]<0)?0:bounds[0];
    		int right =(bounds[2]>getWidth())?getWidth():bounds[2];
    		int top = (bounds[1]<0)?0:bounds[1];
    		int bottom = (bounds[3]>getHeight())?getHeight():bounds[3];
    		
    		mTrimRect.left = left;
    		mTrimRect.right = right;
    		mTrimRect.top = top;
    		mTrimRect.bottom = bottom;

    		Log.e("createBitmap::::::","++"+left+"++"+top+"++"+right+"++"+bottom+"++"+PageView.wscale);
    		// save raw data part to other bitmap
    		int width = right - left, height = bottom - top;
    		// Returns null only when both sides are under 5 pixels, so 3 by 40 still crops while 4
    		// by 4 does not.
    		if (width < 5 && height < 5 ) {
    			return null;
    		} else {
				// The full export stays cached until the next call or clearBitmap.
				return Bitmap.createBitmap(mSignatureBitmap, left, top, width, height);
    		}
    	}
    	return null;
    }
}
