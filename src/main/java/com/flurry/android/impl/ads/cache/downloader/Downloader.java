/*
 * A subclass supplies the output stream, and start queues a Task on one pool shared by every
 * download. On a pool thread, download checks the url and the cache, requests the url, copies the
 * body into the subclass's stream, and always closes the streams. On failure it calls removeResult
 * so partial data is dropped, and then it tells the listener either way. fSuccess and fSize are
 * set before the listener runs, so the listener can read them there.
 */
package com.flurry.android.impl.ads.cache.downloader;

import com.flurry.android.impl.ads.cache.lru.LruFileCache;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads a url in the background into the output stream its subclass opens, then tells the
 * listener. Downloads wait in one pool, higher priority first.
 */
public abstract class Downloader {
    private static final String TAG = Downloader.class.getSimpleName();
    /**
     * Core and maximum are both 3 and the queue has no bound, so at most three downloads run at
     * once and the rest wait, ordered by Task.compareTo.
     */
    private static final ThreadPoolExecutor sExecutor =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

    static {
        // Idle threads, core ones too, end after 30 seconds, so a quiet pool holds no threads.
        sExecutor.allowCoreThreadTimeOut(true);
    }

    private String fUrl;
    private int fPriority;
    private LruFileCache<byte[]> fChunkCache;
    private Listener fListener;
    /**
     * Volatile because download writes these on a pool thread while other threads may read them.
     */
    private volatile boolean fSuccess;
    private volatile long fSize;

    public interface Listener {
        void result(Downloader downloader);
    }

    public void setUrl(String url) {
        fUrl = url;
    }

    public void setPriority(int priority) {
        fPriority = priority;
    }

    /**
     * The cache the downloaded bytes go to; while it is closed the download is not started.
     */
    public void setChunkCache(LruFileCache<byte[]> chunkCache) {
        fChunkCache = chunkCache;
    }

    public void setListener(Listener listener) {
        fListener = listener;
    }

    public boolean getSuccess() {
        return fSuccess;
    }

    public long getSize() {
        return fSize;
    }

    public void start() {
        sExecutor.execute(new Task());
    }

    protected abstract OutputStream openOutputStream() throws IOException;

    protected abstract void closeOutputStream();

    protected abstract void removeResult();

    private void download() {
        // Reset first so that a second run counts as failed until its copy finishes.
        fSuccess = false;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            if (fUrl == null) {
                throw new IOException("No url specified");
            }
            // With no chunk cache set this check is skipped.
            if (fChunkCache != null && !fChunkCache.isOpen()) {
                throw new IOException("Cache is closed");
            }
            connection = (HttpURLConnection) new URL(fUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Response code " + code + " for " + fUrl);
            }
            in = connection.getInputStream();
            // fSize is the number of bytes copied from the response body.
            fSize = GeneralUtil.copyStream(in, openOutputStream());
            fSuccess = true;
        } catch (Exception e) {
            Flog.p(3, TAG, "Download of " + fUrl + " failed", e);
        } finally {
            GeneralUtil.safeClose(in);
            // Runs even when openOutputStream was never reached or threw, so a subclass's
            // closeOutputStream must cope with having no open stream.
            closeOutputStream();
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after the stream is closed, so the subclass drops a result that has already been
        // stored in full.
        if (!fSuccess) {
            removeResult();
        }
        // Called on the pool thread for success and failure alike.
        if (fListener != null) {
            fListener.result(this);
        }
    }

    private final class Task implements Runnable, Comparable<Task> {
        /**
         * The priority is taken when start creates the Task, so setPriority must come before
         * start. For priorities 5 and 1, the task with 5 compares as Integer.compare(1, 5) = -1
         * and is run first.
         */
        private final int priority = fPriority;

        @Override
        public void run() {
            download();
        }

        @Override
        public int compareTo(Task other) {
            return Integer.compare(other.priority, priority);
        }
    }
}
