/*
 * Wraps AsyncTask so callers supply each stage as a separate optional callback through a Builder.
 * start creates a task bound to that builder and runs it on the thread pool executor. Each stage
 * reads the builder's fields only when that stage runs, so changing the builder after start can
 * change a running task. A missing stage is skipped, and a missing background step gives a null
 * result.
 */
package com.wk.mobilesignaar.asynctask;

import android.os.AsyncTask;

/**
 * AsyncTask的构建器写法：MyAsyncTask.newBuilder().setPreExecute(..).setDoInBackground(..)
 * .setViewActive(..).setPostExecute(..).start()
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MyAsyncTask extends AsyncTask<Object, Object, Object> implements IPublishProgress<Object> {

    // The task holds the builder by reference rather than copying its callbacks.
    private final Builder builder;

    private MyAsyncTask(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected void onPreExecute() {
        if (builder.preExecute != null) {
            builder.preExecute.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (builder.doInBackground == null) {
            return null;
        }
        // 实现类的参数数组是具体类型（如String[]），Object[]无法转换；没有参数时传null
        return builder.doInBackground.doInBackground(this, params.length == 0 ? null : params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is delivered only when postExecute is set and either no viewActive check was
        // given or it returns true.
        if (builder.postExecute != null && (builder.viewActive == null || builder.viewActive.isViewActive())) {
            builder.postExecute.onPostExecute(result);
        }
    }

    @Override
    public void showProgress(Object... values) {
        // publishProgress is protected in AsyncTask; this public bridge lets the IDoInBackground
        // callback reach it through IPublishProgress.
        publishProgress(values);
    }

    public static class Builder {
        private IPreExecute preExecute;
        private IDoInBackground doInBackground;
        private IIsViewActive viewActive;
        private IPostExecute postExecute;

        public Builder setPreExecute(IPreExecute preExecute) {
            this.preExecute = preExecute;
            return this;
        }

        public Builder setDoInBackground(IDoInBackground doInBackground) {
            this.doInBackground = doInBackground;
            return this;
        }

        public Builder setViewActive(IIsViewActive viewActive) {
            this.viewActive = viewActive;
            return this;
        }

        public Builder setPostExecute(IPostExecute postExecute) {
            this.postExecute = postExecute;
            return this;
        }

        /**
         * Each call builds a new task, so one Builder can start several runs that share the same
         * callbacks.
         */
        public MyAsyncTask start(Object... params) {
            MyAsyncTask task = new MyAsyncTask(this);
            // THREAD_POOL_EXECUTOR lets tasks run at the same time instead of waiting on the
            // default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            return task;
        }
    }
}
