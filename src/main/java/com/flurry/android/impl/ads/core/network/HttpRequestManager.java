package com.flurry.android.impl.ads.core.network;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the ad SDK's HTTP requests on its own threads, the highest priority first.
 */
public final class HttpRequestManager {
    private static HttpRequestManager sInstance;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    private HttpRequestManager() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized HttpRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpRequestManager();
        }
        return sInstance;
    }

    /** Queues the request that context made. */
    public void execute(Object context, HttpStreamRequest request) {
        executor.execute(new Task(request));
    }

    /** The queue takes the task of the highest priority first. */
    private static final class Task implements Runnable, Comparable<Task> {
        private final HttpStreamRequest request;

        Task(HttpStreamRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            request.run();
        }

        @Override
        public int compareTo(Task other) {
            return Integer.compare(other.request.getPriority(), request.getPriority());
        }
    }
}
