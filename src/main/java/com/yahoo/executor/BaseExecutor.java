/*
 * Base of a tree of executors, each with a name, an optional parent and an ordered flag, through
 * which tasks are passed up toward ancestors. ExecutorTask is a FutureTask whose own callable does
 * nothing. Its run offers the wrapped runnable first to its owner, then to ancestors, and
 * completes the future only afterwards, so get() returns once the runnable has run.
 */
package com.yahoo.executor;

import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public abstract class BaseExecutor
{
    protected class ExecutorTask extends FutureTask<Void>
    {
        public final BaseExecutor owner;
        private TimerTask timer;

        private Runnable runnable;

        ExecutorTask(BaseExecutor owner, Runnable task)
        {
            // The future's own callable is NO_OP; the real work is the runnable field, run from
            // run() below.
            super(NO_OP, null);
            this.owner = owner;
            this.runnable = task;
        }

        @SuppressWarnings({"SynchronizeOnThis", "FinalizeCalledExplicitly"})
        @Override
        public synchronized boolean cancel(boolean mayInterruptIfRunning)
        {
            // Always reports true, whatever the superclass cancel returned, and also stops any
            // pending timer.
            super.cancel(mayInterruptIfRunning);
            if(timer != null)
                timer.cancel();
            return true;
        }

        @SuppressWarnings("SynchronizeOnThis")
        public final synchronized void cancelTimer()
        {
            if(!isDone())
                timer = timer;
            else if(timer != null)
                timer.cancel();
        }

        @SuppressWarnings({"SynchronizeOnThis", "FinalizeCalledExplicitly"})
        @Override
        public synchronized void run()
        {
            // A task wrapping NO_OP only completes its future, which releases threads blocked in
            // get().
            if(runnable != NO_OP && !owner.handle(runnable))
                owner.runThrough(runnable);
            super.run();
        }
    }

    static Runnable NO_OP = new Runnable(){
        @Override
        public final void run(){} // we do nothing since our task itself is the noop
    };

    protected final String name;
    protected final BaseExecutor parent;
    protected final boolean ordered;
    protected final boolean notifyAncestors;
    BaseExecutor(String name, BaseExecutor parent, boolean ordered)
    {
        // notifyAncestors is copied from the parent and is false for a root executor.
        this(name, parent, ordered, parent == null ? false : parent.notifyAncestors);
    }

    private BaseExecutor(String name, BaseExecutor parent, boolean ordered, boolean notifyAncestors)
    {
        this.name = name;
        this.parent = parent;
        this.ordered = ordered;
        this.notifyAncestors = notifyAncestors;
    }

    protected final boolean runThrough(Runnable task)
    {
        // Walks upward from the parent; the first ancestor whose handle returns true takes the
        // task, otherwise the task runs on the calling thread. Returns true either way.
        for(BaseExecutor cur = parent; cur != null; cur = cur.parent)
        {
            if(cur.handle(task))
                return true;
        }
        task.run();
        return true;
    }


    protected abstract Future<Void> schedule(Runnable command, long delayMillis);

    protected abstract void execute(Runnable task) throws CancellationException;

    protected abstract Future<Void> submit(Runnable task);

    protected boolean handle(Runnable runnable)
    {
        // Returning false declines the task, so callers fall back to runThrough.
        return false;
    }

    protected void notifyDispatch(Runnable runnable)
    {
    }

    protected abstract void onFinished(Runnable runnable);
}
