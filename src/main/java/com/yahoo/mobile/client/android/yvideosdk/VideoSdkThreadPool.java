package com.yahoo.mobile.client.android.yvideosdk;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's own background threads for short tasks such as ad lookups, so they neither wait behind
 * nor hold up the app's serial AsyncTask queue.
 */
public class VideoSdkThreadPool {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Runs the task's background work on the SDK's pool; its results still arrive on the main thread. */
    public <Params> void executeAsyncTask(AsyncTask<Params, ?, ?> task, Params... params) {
        task.executeOnExecutor(executor, params);
    }
}
