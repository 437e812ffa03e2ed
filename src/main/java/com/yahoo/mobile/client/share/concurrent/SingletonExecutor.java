/*
 * Provides one shared ScheduledExecutorService that forwards every call to a
 * ScheduledThreadPoolExecutor after wrapping the task. Each submit or schedule method rejects a
 * null task with NullPointerException before the pool sees it. RunnableWrapper times each run and
 * reports the duration to timingListener when one is set. When a wrapped task throws an Exception,
 * both wrappers catch it and post it to the main thread, where it is thrown. The Future therefore
 * completes normally, and the failure surfaces on the UI thread.
 */
package com.yahoo.mobile.client.share.concurrent;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SingletonExecutor implements ScheduledExecutorService {

    private static final int availableProcessors = Runtime.getRuntime().availableProcessors();
    /**
     * One thread more than the core count: 4 processors give 5 core threads.
     */
    private static final int poolSize = availableProcessors + 1;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile SingletonExecutor instance = null;

    private ScheduledThreadPoolExecutor executor;
    private DeferredTaskQueue timingListener;

    /**
     * Public, so callers can still build extra instances, each with its own pool.
     */
    public SingletonExecutor() {
        executor = new ScheduledThreadPoolExecutor(poolSize, new FunctionConsumer("ThreadPoolExecutorSingleton-ThreadPool"));
    }

    /**
     * The unlocked read skips the lock once the instance exists. The second check inside the lock
     * stops two threads that both saw null from each building a pool.
     */
    public static SingletonExecutor getInstance() {
        if (instance == null) {
            synchronized (SingletonExecutor.class) {
                if (instance == null) {
                    instance = new SingletonExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public void execute(Runnable command) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }
        executor.execute(new RunnableWrapper(command));
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (task == null) {
            throw new NullPointerException("Callable null");
        }

        return executor.submit(new CallableWrapper<T>(task));
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (task == null) {
            throw new NullPointerException("Runnable null");
        }
        // Because the wrapper catches the task's exception, this Future yields result even when
        // the task threw.
        return executor.submit(new RunnableWrapper(task), result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) {
            throw new NullPointerException("Runnable null");
        }
        return executor.submit(new RunnableWrapper(task));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // wrapCallables turns a null collection into an empty list, which invokeAll answers with
        // an empty list.
        return executor.invokeAll(wrapCallables(tasks));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        // This overload wraps inline and calls tasks.size() first, so a null collection throws
        // NullPointerException here rather than becoming an empty list.
        final List<Callable<T>> wrapped = new ArrayList<>(tasks.size());
        for (Callable<T> callable : tasks) {
            if (callable == null) {
                throw new NullPointerException("Callable null");
            }
            wrapped.add(new CallableWrapper<T>(callable));
        }
        return executor.invokeAll(wrapped, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        // An empty wrapped list, including one from a null collection, makes the pool's invokeAny
        // throw IllegalArgumentException.
        return executor.invokeAny(wrapCallables(tasks));
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(wrapCallables(tasks), timeout, unit);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }

        return executor.schedule(new RunnableWrapper(command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        if (callable == null) {
            throw new NullPointerException("Callable null");
        }

        return executor.schedule(new CallableWrapper<V>(callable), delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }

        // A periodic task whose run throws is normally cancelled. The wrapper catches the
        // exception, so later periods keep running.
        return executor.scheduleAtFixedRate(new RunnableWrapper(command), initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }

        return executor.scheduleWithFixedDelay(new RunnableWrapper(command), initialDelay, delay, unit);
    }

    /**
     * Wraps every callable into a new list. A null element aborts the whole call before any task
     * is submitted.
     */
    private <T> List<Callable<T>> wrapCallables(Collection<? extends Callable<T>> callables) {
        if (callables == null) {
            return new ArrayList<>(0);
        }
        final List<Callable<T>> wrapped = new ArrayList<>(callables.size());
        for (Callable<T> callable : callables) {
            if (callable == null) {
                throw new NullPointerException("Callable null");
            }
            wrapped.add(new CallableWrapper<>(callable));
        }
        return wrapped;
    }

    /**
     * This is an inner, non-static class so that run can read the enclosing executor's
     * timingListener.
     */
    final class RunnableWrapper implements Runnable {
        Runnable runnable;

        public RunnableWrapper(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public final void run() {
            try {
                long startTime = SystemClock.elapsedRealtime();
                runnable.run();
                // The field is read once into a local, so the null check and the call use the same
                // reference.
                final DeferredTaskQueue listener = timingListener;
                if (listener != null) {
                    final long executionTimeInMillis = SystemClock.elapsedRealtime() - startTime;
                    listener.onTaskExecuted(runnable, executionTimeInMillis);
                }
            } catch (final Exception ex) {
                // Only Exception is caught. An Error propagates on the worker thread as usual.
                MainThreadUtil.post(new Runnable() {
                    @Override
                    public final void run() {
                        // rethrow never returns normally. Writing throw in front of it satisfies
                        // the compiler that run ends here.
                        throw rethrow(ex);
                    }

                    // Throws the original exception unwrapped, even if it is checked
                    @SuppressWarnings("unchecked")
                    private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
                        // Through erasure the cast to E becomes a cast to Throwable, so a checked
                        // exception passes without a throws clause and without a
                        // ClassCastException.
                        throw (E) thrown;
                    }
                });
            }
        }
    }

    final class CallableWrapper<T> implements Callable<T> {
        private Callable<T> callable;

        public CallableWrapper(Callable<T> callable) {
            this.callable = callable;
        }

        @Override
        public final T call() throws Exception {
            try {
                // Returns the callable's value unchanged when it does not throw.
                return callable.call();
            } catch (final Exception ex) {
                MainThreadUtil.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Unlike RunnableWrapper, this path wraps the original exception in a
                        // RuntimeException.
                        throw new RuntimeException(ex);
                    }
                });
                // The Future then yields null instead of throwing ExecutionException.
                return null;
            }
        }
    }
}
