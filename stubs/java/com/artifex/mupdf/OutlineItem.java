package com.artifex.mupdf;

/**
 * Stand-in for MuPDF's outline entry: level, title and zero-based page of a document bookmark.
 */
public class OutlineItem {
	public final int level;
	public final String title;
	public final int page;

	public OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
