package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fires the beacon URLs that {@link EventManager} hands it, one batch at a time on a background
 * thread, and acknowledges each batch once every URL in it has been tried. A beacon that fails
 * is logged and not retried.
 */
class Dispatcher {
    private static Dispatcher sInstance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private Dispatcher() {
    }

    static synchronized Dispatcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Dispatcher();
        }
        return sInstance;
    }

    /**
     * Takes the batch and returns true; the batch is acknowledged with its size when done.
     */
    boolean sendEvent(final LinkedList<String> events) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : events) {
                    fire(url);
                }
                EventManager.getInstance().acknowledgeEvent(events.size());
            }
        });
        return true;
    }

    private void fire(String url) {
        try {
            Request request = new Request.Builder().url(url).get().build();
            Response response = client.newCall(request).execute();
            YLog.i("videoadsdk_", "Dispatcher: beacon " + url + " answered " + response.code(),
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            response.close();
        } catch (IOException | IllegalArgumentException e) {
            YLog.w("videoadsdk_", "Dispatcher: beacon " + url + " failed: " + e,
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }
}
