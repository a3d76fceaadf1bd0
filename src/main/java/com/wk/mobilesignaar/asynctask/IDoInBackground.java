/*
 * Background step of MyAsyncTask, given a progress publisher and the start arguments.
 */
package com.wk.mobilesignaar.asynctask;

public interface IDoInBackground<Params, Progress, Result> {
    Result doInBackground(IPublishProgress<Progress> publishProgress, Params... params);
}
