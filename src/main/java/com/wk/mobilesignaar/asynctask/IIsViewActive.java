/*
 * Lets MyAsyncTask skip onPostExecute once this returns false.
 */
package com.wk.mobilesignaar.asynctask;

/**
 * 界面已销毁时不再回调onPostExecute
 */
public interface IIsViewActive {
    boolean isViewActive();
}
