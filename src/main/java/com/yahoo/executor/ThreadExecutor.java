package com.yahoo.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The root of an executor tree: runs the tasks its serial children hand up on its own threads.
 * A task may block on another queue's task, so threads are added as needed.
 */
public class ThreadExecutor extends BaseExecutor
{
    private final ExecutorService threads;
    private final ScheduledExecutorService timer;

    public ThreadExecutor(final String name)
    {
        super(name, null, false);
        final AtomicInteger count = new AtomicInteger();
        threads = Executors.newCachedThreadPool(r -> new Thread(r, name + "-" + count.incrementAndGet()));
        timer = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, name + "-timer"));
    }

    private ExecutorTask wrap(Runnable task)
    {
        return task instanceof ExecutorTask ? (ExecutorTask) task : new ExecutorTask(this, task);
    }

    @Override
    protected Future<Void> submit(Runnable task)
    {
        ExecutorTask result = wrap(task);
        threads.execute(result);
        return result;
    }

    @Override
    protected Future<Void> schedule(Runnable task, long delayMillis)
    {
        final ExecutorTask result = wrap(task);
        timer.schedule(() -> threads.execute(result), delayMillis, TimeUnit.MILLISECONDS);
        return result;
    }

    /** Runs the task on the calling thread. */
    @Override
    protected void execute(Runnable task)
    {
        task.run();
    }

    @Override
    protected void onFinished(Runnable runnable)
    {
    }
}
