/*
 * Callback interface with one no-argument method for a destroy-view event.
 */
package com.eldero.android.util.swipeback.fragmentation.helper.internal;

public interface OnFragmentDestoryViewListener {
    void onDestoryView();
}
