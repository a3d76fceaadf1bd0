/*
 * Receives the background result on the main thread once the task finishes.
 */
package com.wk.mobilesignaar.asynctask;

public interface IPostExecute<Result> {
    void onPostExecute(Result result);
}
