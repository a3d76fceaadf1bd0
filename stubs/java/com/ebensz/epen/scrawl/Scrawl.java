package com.ebensz.epen.scrawl;

import android.view.MotionEvent;

/**
 * Stand-in for the ebensz pen SDK's scrawl type: only its handwriting listener.
 */
public class Scrawl {
	public interface HandwritingEventListener {
		void onStrokeStart(MotionEvent event);
	}
}
