/*
 * Renders the current page view into an ARGB bitmap of its own size and passes it to the support
 * PrintHelper as a job named after the 1-based page number.
 */
package com.quasadex.pdf.seal.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.print.PrintHelper;
import android.view.View;

import com.artifex.mupdf.MuPDFPageView;

/**
 * description: 打印: 把当前页视图画成图片交系统打印
 */
public class PrintUtil {

	/**
	 * @param view     发起打印的视图(取其 Activity)
	 * @param pageView 当前页
	 * @param fill     true 铺满纸张, false 完整适应纸张
	 */
	public void shotViewAsImage(View view, MuPDFPageView pageView, boolean fill) {
		// Nothing happens when there is no page, the page has not been laid out yet, or the
		// context is not an Activity.
		if (pageView == null || pageView.getWidth() == 0 || !(view.getContext() instanceof Activity)) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
		pageView.draw(new Canvas(bitmap));
		PrintHelper helper = new PrintHelper(view.getContext());
		helper.setScaleMode(fill ? PrintHelper.SCALE_MODE_FILL : PrintHelper.SCALE_MODE_FIT);
		// E.g. current page 0 gives the job name "page1".
		helper.printBitmap("page" + (pageView.getCurrentPage() + 1), bitmap);
	}
}
