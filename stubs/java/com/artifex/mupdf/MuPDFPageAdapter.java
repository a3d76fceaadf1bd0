/*
 * This adapter reads page sizes synchronously, while MuPDF's adapter fetches them in a background
 * task.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for MuPDF's page adapter: one MuPDFPageView per page of the core.
 */
public class MuPDFPageAdapter extends BaseAdapter {
	private final Context mContext;
	private final MuPDFCore mCore;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		mContext = context;
		mCore = core;
	}

	@Override
	public int getCount() {
		return mCore.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MuPDFPageView view = convertView instanceof MuPDFPageView ? (MuPDFPageView) convertView
				: new MuPDFPageView(mContext, mCore);
		view.setPage(position);
		return view;
	}
}
