package com.artifex.mupdf;

/**
 * Stand-in for MuPDF's own AsyncTask copy: the same contract as android.os.AsyncTask, on which it
 * runs.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
