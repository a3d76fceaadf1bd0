/*
 * Lets background work push progress values; MyAsyncTask forwards them to publishProgress.
 */
package com.wk.mobilesignaar.asynctask;

public interface IPublishProgress<Progress> {
    void showProgress(Progress... values);
}
