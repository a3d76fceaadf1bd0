/*
 * Fixed outline entry holding a nesting level, a title and a target page, all set at construction.
 */
package com.quasadex.pdf.seal;

/**
 * description: 文档目录项
 */
public class PDFOutline {
	private final int level;
	private final String title;
	private final int page;

	public PDFOutline(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
