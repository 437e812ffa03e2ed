package com.flurry.android.impl.ads.cache;

import com.flurry.android.impl.ads.core.log.Flog;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Takes queued entries one by one and hands them to the cache, waiting while the cache has as
 * many downloads running as it allows.
 */
final class CacheDispatcher extends Thread {
    private static final String TAG = CacheDispatcher.class.getSimpleName();
    private static final long BUSY_WAIT_MS = 100;

    private final Cache mCache;
    private final PriorityBlockingQueue<Cache.Entry> mQueue;
    private volatile boolean mQuit = false;

    CacheDispatcher(Cache cache, PriorityBlockingQueue<Cache.Entry> queue) {
        super("CacheDispatcher");
        mCache = cache;
        mQueue = queue;
    }

    /**
     * Stops the loop; an entry not yet taken stays in the queue for the next dispatcher.
     */
    void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!mQuit) {
            try {
                Cache.Entry entry = mQueue.take();
                if (!mCache.canProcess()) {
                    // Put back and retry once a running download has finished.
                    mQueue.put(entry);
                    Thread.sleep(BUSY_WAIT_MS);
                    continue;
                }
                mCache.put(entry.url, entry);
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
            } catch (Exception e) {
                Flog.p(6, TAG, "Error while caching an entry", e);
            }
        }
    }
}
