package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * Stand-in for MuPDF's page view interface: the page shown, its size on screen, and the conversion
 * of a rectangle in reader coordinates into page coordinates (PDF points, origin top left).
 */
public interface MuPDFView {
	void addWritePad(Context context);

	Point getPageSize();

	int getCurrentPage();

	RectF getRealRect(RectF rect);

	RectF getRealRectTemp(RectF rect);
}
