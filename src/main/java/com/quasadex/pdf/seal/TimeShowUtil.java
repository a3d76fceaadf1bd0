/*
 * Maps time-display settings to values used for drawing: a font name to a Typeface, a format index
 * to date text, and a configured color to an opaque ARGB int.
 */
package com.quasadex.pdf.seal;

import android.content.Context;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * description: 签章时间显示: 可选字体、日期格式、颜色
 */
public class TimeShowUtil {
	private static final List<String> FONT_NAMES = Arrays.asList("宋体", "黑体", "楷体");
	private static final String[] FORMATS = {"yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日", "yyyy年MM月dd日 HH时mm分ss秒"};

	public static List<String> getSupportFontNameValue() {
		// Callers get the shared list itself; it is fixed-size, but set() on it would change the
		// names for every caller.
		return FONT_NAMES;
	}

	/**
	 * 字体: 宋体、楷体用衬线体, 黑体用无衬线体; 不支持的字体返回 null
	 */
	public static Typeface getFontNameTypeface(Context context, String fontName) {
		// indexOf returns -1 for any name outside the list, null included, which lands in default;
		// the list order fixes which case each font takes.
		switch (FONT_NAMES.indexOf(fontName)) {
			case 0:
				return Typeface.SERIF;
			case 1:
				return Typeface.SANS_SERIF;
			case 2:
				return Typeface.create(Typeface.SERIF, Typeface.ITALIC);
			default:
				return null;
		}
	}

	/**
	 * @param format 0 yyyy-MM-dd, 1 yyyy-MM-dd HH:mm:ss, 2 yyyy年MM月dd日, 3 yyyy年MM月dd日 HH时mm分ss秒
	 */
	public static String getFormatText(int format, Date date) {
		// An index out of range falls back to pattern 0, so 7 or -1 prints like yyyy-MM-dd; a new
		// formatter is built on each call, so no SimpleDateFormat is shared between threads.
		String pattern = (format >= 0 && format < FORMATS.length) ? FORMATS[format] : FORMATS[0];
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 配置中的 RRGGBB 颜色值转不透明的 ARGB */
	public static int convertColorToRGB(int color) {
		// Keeps the low 24 bits and forces alpha to FF, e.g. 0x12FF0000 becomes 0xFFFF0000, so any
		// alpha bits in the input are discarded.
		return 0xFF000000 | (color & 0xFFFFFF);
	}
}
