/*
 * Formats a date once at construction and supplies what is needed to draw it along a path in a
 * scaled rectangle: a configured Paint and a one-segment Path placed by a position label. The two
 * methods share the measured text bounds, so getTextPaint must run before getTextPosition. If it
 * has not run, the width is zero and the segment shrinks to a point.
 */
package com.quasadex.pdf.seal.verify;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.TimeShowUtil;

import java.util.Date;

public class TimeShowDraw {

	private Context mContext = null;
	private RectF mPrantRect = null;
	private int mFormat;
	private Date mDateTime = null;
	private String mTimeText = null;
	private Rect mFontRect = new Rect();

	private String mPosition = null;
	private String mFontName = null;
	private int mFontColor = 0;
	private int mFontSize = 0;

	public TimeShowDraw(Context context,RectF rect, Date datetime, int format, String position, String fontname, int fontsize, int fontcolor){

		mContext = context;
		mPrantRect = rect;
		mDateTime = datetime;
		mFormat = format;
		mPosition = position;
		mFontName = fontname;
		mFontColor = fontcolor;
		mFontSize = fontsize;

		mTimeText = TimeShowUtil.getFormatText(mFormat,mDateTime);
	}

	public String getText(){
		return mTimeText;
	}

	/**
	 * Scales the rectangle by wscale, then sets the endpoints from the position, which must not be
	 * null. The centred labels span the text width around the centre x at the top, middle or
	 * bottom edge: cx 200 and width 81 give 160 to 240, because integer halving drops the odd
	 * pixel. Left labels start at the left edge and right labels end at the right edge, at top
	 * plus 30%, centre plus 20% or bottom plus 10% of the height. Unknown labels give a
	 * zero-length path at the origin.
	 */
	public Path getTextPosition(float wscale){

		Path path = new Path();
		RectF rect = new RectF(mPrantRect.left*wscale, mPrantRect.top*wscale, mPrantRect.right*wscale, mPrantRect.bottom*wscale);
		// text bounds are filled in by getTextPaint()
		int swidth = mFontRect.width();

		int cx = (int)(rect.left + rect.width()/2);
		int cy = (int)(rect.top + rect.height()/2);

		int startX = (int)rect.left;
		int startY;
		int stopX = (int)rect.right;
		int stopY;

		if(mPosition.equals("居上")){
			startX = cx-swidth/2;
			startY = (int)rect.top;
			stopX = cx+swidth/2;
			stopY = (int)rect.top;
		}else if(mPosition.equals("居中")){
			startX = cx-swidth/2;
			startY = cy;
			stopX = cx+swidth/2;
			stopY = cy;
		}else if(mPosition.equals("居下")){
			startX = cx-swidth/2;
			startY = (int)rect.bottom;
			stopX = cx+swidth/2;
			stopY = (int)rect.bottom;
		}else if(mPosition.equals("左上")){
			startY = (int)(rect.top + (rect.bottom-rect.top)*0.3);
			stopX = startX + swidth;
			stopY = (int)(rect.top + (rect.bottom-rect.top)*0.3);
		}else if(mPosition.equals("左中")){
			startY = (int)(cy + (rect.bottom-rect.top)*0.2);
			stopX = startX + swidth;
			stopY = (int)(cy + (rect.bottom-rect.top)*0.2);
		}else if(mPosition.equals("左下")){
			startY = (int)(rect.bottom + (rect.bottom-rect.top)*0.1);
			stopX = startX + swidth;
			stopY = (int)(rect.bottom + (rect.bottom-rect.top)*0.1);
		}else if(mPosition.equals("右上")){
			startX = stopX - swidth;
			startY = (int)(rect.top + (rect.bottom-rect.top)*0.3);
			stopY = (int)(rect.top + (rect.bottom-rect.top)*0.3);
		}else if(mPosition.equals("右中")){
			startX = stopX - swidth;
			startY = (int)(cy + (rect.bottom-rect.top)*0.2);
			stopY = (int)(cy + (rect.bottom-rect.top)*0.2);
		}else if(mPosition.equals("右下")){
			startX = stopX - swidth;
			startY = (int)(rect.bottom + (rect.bottom-rect.top)*0.1);
			stopY = (int)(rect.bottom + (rect.bottom-rect.top)*0.1);
		}else{
			startX = 0;
			startY = 0;
			stopX = 0;
			stopY = 0;
		}

		path.moveTo(startX, startY);
		path.lineTo(stopX, stopY);

		return path;
	}

	public Paint getTextPaint(float wscale){

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(PDFApplication.getFontTypeface(mFontName));
		Log.e("time!!!!!", "" + mFontName);
		paint.setColor(getFontColor());
		// Forces full opacity after setColor, whatever alpha the converted colour carried.
		paint.setAlpha(255);
		float scale = 0.55f;
		// Divides by 0.55 to enlarge the nominal size before scaling, so the default 8 at wscale 2
		// gives about 29.1.
		float textSize = getFontSize()/scale;
		paint.setTextSize(textSize*wscale);
		paint.setTextAlign(Paint.Align.CENTER);
		// Measures the formatted text into the shared bounds rectangle, which getTextPosition
		// reads as the segment width.
		paint.getTextBounds(mTimeText, 0, mTimeText.length(), mFontRect);

		return paint;
	}

	private String getFontName(){
		return null;
	}

	private int getFontColor(){
		return TimeShowUtil.convertColorToRGB(mFontColor);
	}

	private int getFontSize(){
		// A size of 0 means unset and falls back to 8.
		if(mFontSize == 0)
			return 8;
		return mFontSize;
	}
}
