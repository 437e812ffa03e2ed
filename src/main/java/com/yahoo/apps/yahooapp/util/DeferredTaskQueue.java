package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * POST_ACTIVITY_CREATE starts with no delay and EVENTUAL waits 10 seconds after start(). Tasks
 * enqueued before start() are held in the queue, and tasks enqueued after it run at once.
 */
public enum DeferredTaskQueue {
    POST_ACTIVITY_CREATE,
    EVENTUAL(10);

    private static final String TAG = "DeferredTaskQueue";
    public static final Companion Companion = new Companion((byte) 0);
    private final int startDelaySec;
    private final ConcurrentLinkedQueue<d.a.b_2> tasks;
    private boolean started;

    DeferredTaskQueue() {
        this(0);
    }

    DeferredTaskQueue(int startDelaySec) {
        this.startDelaySec = startDelaySec;
        this.tasks = new ConcurrentLinkedQueue<>();
    }

    /**
     * Synchronized with start(), so a task is either added to the queue before started flips or
     * run directly, and is never dropped between the two.
     */
    public final synchronized void enqueue(d.a.b_2 task) {
        if (started) {
            // Once the queue has started, new tasks run right away
            d.a.d.a_2 onComplete = (d.a.d.a_2) EmptyAction.INSTANCE;
            e.g.a.b_2 logHandledException = (e.g.a.b_2) HandledExceptionLogger.INSTANCE;
            Object functionConsumer = logHandledException != null ? new FunctionConsumer(logHandledException) : logHandledException;
            task.a(onComplete, (d.a.d.e_2) functionConsumer);
            return;
        }
        tasks.add(task);
    }

    public final synchronized void start() {
        // A second start() returns early, so the held tasks are never scheduled twice.
        if (started) {
            return;
        }
        started = true;
        // Wait startDelaySec seconds, then run the queued tasks one after another
        d.a.n queued = d.a.n.a((Iterable) tasks);
        long delay = startDelaySec;
        TimeUnit unit = TimeUnit.SECONDS;
        d.a.t scheduler = d.a.j.a_2.a();
        d.a.e.b.b_2.a(unit, "unit is null");
        d.a.e.b.b_2.a(scheduler, "scheduler is null");
        d.a.n delayed = d.a.g.a_2.a(new d.a.e.e.d.e_2(queued, delay, unit, scheduler));
        d.a.d.a_2 onStarted = (d.a.d.a_2) new d.a.d.a_2() {
            @Override
            public final void run() {
                Log.b(TAG, DeferredTaskQueue.this.name() + " task queue has started");
            }
        };
        // The start message is logged through onStarted once the delay has been set up, not when
        // each task runs.
        d.a.n withStartLog = delayed.a(d.a.e.b.a_2.b(), d.a.e.b.a_2.b(), onStarted, d.a.e.b.a_2.c);
        // Each task is mapped and concatenated, so a task begins only after the one before it
        // completes.
        d.a.d.f_2 toObservable = (d.a.d.f_2) TaskToObservableMapper.INSTANCE;
        int prefetch = d.a.n.b();
        d.a.e.b.b_2.a(toObservable, "mapper is null");
        d.a.e.b.b_2.a(prefetch, "prefetch");
        d.a.n concatenated;
        if (withStartLog instanceof d.a.e.c.g_2) {
            Object scalar = ((d.a.e.c.g_2) withStartLog).call();
            concatenated = scalar == null ? d.a.n.c() : d.a.e.e.d.x.a(scalar, toObservable);
        } else {
            concatenated = d.a.g.a_2.a(new d.a.e.e.d.b_2(withStartLog, toObservable, prefetch, d.a.e.j.d_2.END));
        }
        d.a.d.e_2 onNext = (d.a.d.e_2) NoOpConsumer.INSTANCE;
        e.g.a.b_2 logHandledException = (e.g.a.b_2) HandledExceptionConsumer.INSTANCE;
        Object functionConsumer = logHandledException != null ? new FunctionConsumer(logHandledException) : logHandledException;
        // Values are ignored. A failing task's error goes to HandledExceptionConsumer, which logs
        // it with YCrashManager.
        concatenated.a(onNext, (d.a.d.e_2) functionConsumer);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
