package com.ebensz.widget;

import android.graphics.Path;

/**
 * Stand-in for the ebensz pen SDK's exported stroke: one stroke's path.
 */
public class ExportData {
	public final Path mPath;

	public ExportData(Path path) {
		mPath = path;
	}
}
