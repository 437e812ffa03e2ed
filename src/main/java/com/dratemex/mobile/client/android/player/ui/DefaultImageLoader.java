/*
 * Loads a bitmap for a URL with GetBitmapTask on the AsyncTask thread pool and relays the result
 * or failure to the caller's Callback; the returned ImageRequest cancels that task.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dratemex.mobile.client.android.player.ui.util.GetBitmapTask;
import com.dratemex.mobile.client.android.player.ui.util.SafeAsyncTask;

/**
 *
 * The default implementation of {@link ImageLoader}.
 *
 */
public class DefaultImageLoader implements ImageLoader {

    private final Context context;

    public DefaultImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public ImageRequest loadBitmap(final String url, final Callback listener) {

        final GetBitmapTask getBitmapTask = getBitmapTask(url, new SafeAsyncTask.Callback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                listener.onLoadingComplete(url, result);
            }

            @Override
            public void onError(Throwable e) {
                // Any error reaches the caller wrapped in a RuntimeException.
                listener.onLoadFailed(new RuntimeException(e));
            }
        });
        getBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return new ImageRequest() {
            @Override
            public void cancel() {
                // cancel(true) allows the worker thread to be interrupted while loading.
                getBitmapTask.cancel(true);
            }
        };
    }

    /* package */ GetBitmapTask getBitmapTask(String url, SafeAsyncTask.Callback<Bitmap> callback) {
        // Package-private factory, overridable by same-package subclasses to supply a different
        // task.
        return new GetBitmapTask(context, url, callback);
    }
}
