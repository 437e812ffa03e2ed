/*
 * Creates single-thread executors whose threads carry unique names and log uncaught exceptions.
 * PushRegistrar keeps one per endpoint uri, so each uri's tasks run one at a time in submission
 * order.
 */
package com.quatador.mobile.shadowfax;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread management
 */
final class ThreadPools {

    static AtomicInteger threadCounter = new AtomicInteger(0);

    /**
     * @return a SingleThreadPoolExecutor with a thread with a default name
     */
    static ThreadPoolExecutor newThreadPool() {

        // getAndIncrement gives each pool its own suffix; e.g. the first pool's thread is named
        // SingleThreadPoolExecutor-0.
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("SingleThreadPoolExecutor-" +
                threadCounter.getAndIncrement());

        // One core and one maximum thread with an unbounded queue: extra tasks wait instead of
        // being rejected, and the core thread is kept rather than timed out.
        return new ThreadPoolExecutor(
                1, 1,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                namedThreadFactory
        );
    }

    static final class NamedThreadFactory implements ThreadFactory {
        private String threadName = null;

        public NamedThreadFactory(String name) { threadName = name; }

        public final Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, threadName);
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public final void uncaughtException(Thread failedThread, Throwable throwable) {
                    Log.error(
                            "ShadowfaxNamedThreadFactory",
                            "Uncaught exception on background thread: " + failedThread.getName()
                    );
                }
            });
            return thread;
        }
    }
}
