/*
 * Callback interface with one method that receives an Exception to handle.
 */
package com.eldero.android.util.swipeback.fragmentation.helper;

public interface ExceptionHandler{
    void onException(Exception e);
}
