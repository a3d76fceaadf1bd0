/*
 * Hook that MyAsyncTask calls on the main thread before background work starts.
 */
package com.wk.mobilesignaar.asynctask;

public interface IPreExecute {
    void onPreExecute();
}
