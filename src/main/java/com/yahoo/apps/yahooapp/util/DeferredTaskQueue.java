package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;

/**
 * POST_ACTIVITY_CREATE starts with no delay and EVENTUAL waits 10 seconds after processEnqueuedTasks(). Tasks
 * enqueued before processEnqueuedTasks() are held in the queue, and tasks enqueued after it run at once.
 */
public enum DeferredTaskQueue {
    POST_ACTIVITY_CREATE,
    EVENTUAL(10);

    private static final String TAG = "DeferredTaskQueue";
    public static final Companion Companion = new Companion((byte) 0);
    private final int startDelaySec;
    private final ConcurrentLinkedQueue<Completable> tasks;
    private boolean started;

    DeferredTaskQueue() {
        this(0);
    }

    DeferredTaskQueue(int startDelaySec) {
        this.startDelaySec = startDelaySec;
        this.tasks = new ConcurrentLinkedQueue<>();
    }

    /**
     * Synchronized with processEnqueuedTasks(), so a task is either added to the queue before started flips or
     * run directly, and is never dropped between the two.
     */
    public final synchronized void enqueue(Completable task) {
        if (started) {
            // Once the queue has started, new tasks run right away
            Action onComplete = (Action) EmptyAction.INSTANCE;
            Function1 logHandledException = (Function1) HandledExceptionLogger.INSTANCE;
            Object functionConsumer = logHandledException != null ? new FunctionConsumer(logHandledException) : logHandledException;
            task.subscribe(onComplete, (Consumer) functionConsumer);
            return;
        }
        tasks.add(task);
    }

    public final synchronized void processEnqueuedTasks() {
        // A second call returns early, so the held tasks are never scheduled twice.
        if (started) {
            return;
        }
        started = true;
        // Wait startDelaySec seconds, then run the queued tasks one after another
        Action onStarted = (Action) new Action() {
            @Override
            public final void run() {
                Log.debug(TAG, DeferredTaskQueue.this.name() + " task queue has started");
            }
        };
        Function1 logHandledException = (Function1) HandledExceptionConsumer.INSTANCE;
        Object functionConsumer = logHandledException != null ? new FunctionConsumer(logHandledException) : logHandledException;
        // The start message is logged through onStarted once the delay has been set up, not when
        // each task runs. Each task is mapped and concatenated, so a task begins only after the
        // one before it completes. Values are ignored. A failing task's error goes to
        // HandledExceptionConsumer, which logs it with YCrashManager.
        Observable.fromIterable((Iterable) tasks)
                .delay(startDelaySec, TimeUnit.SECONDS, Schedulers.computation())
                .doOnComplete(onStarted)
                .concatMapDelayError((Function) TaskToObservableMapper.INSTANCE)
                .subscribe((Consumer) NoOpConsumer.INSTANCE, (Consumer) functionConsumer);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
