package com.yahoo.executor;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * This is one form of {@link SerialExecutor}. It allows re-entrant runnables,
 * that is runnables that are dispatched on this executor while it is already
 * handling a runnable. These get dispatched directly and will not be queued.
 */
public class ReentrantSerialExecutor extends SerialExecutor
{

    /**
     * Per-thread record of the reentrant executor whose task is running on this thread; handle
     * saves and restores it so nested executors unwind to the outer one.
     */
    private static final ThreadLocal<ReentrantSerialExecutor> CURRENT = new ThreadLocal<ReentrantSerialExecutor>();
    public static ReentrantSerialExecutor current()
    {
        return CURRENT.get();
    }

    /**
     * The thread currently inside handle for this executor, or null when none is. Read and written
     * only under the lock on this.
     */
    private Thread ownerThread;

    /**
     * Creates a new reentrant serial executor.
     *
     * @param name queue name
     * @param parent parent executor to propagate tasks to
     */
    public ReentrantSerialExecutor(String name, BaseExecutor parent)
    {
        super(name, parent, false);
    }


    /**
     * If the current thread is the owner thread, run it immediately
     */
    @Override
    protected final void execute(Runnable task)
    {
        Thread owner;
        //noinspection SynchronizeOnThis
        synchronized(this)
        {
            owner = ownerThread;
            // A call from the thread already running this executor's task must not queue, because
            // the queue would wait on that same thread and never move on.
            if(owner == Thread.currentThread()) {
                // Wrapped tasks go on to the parent so the ancestors can also run them
                // reentrantly.
                if(task instanceof ExecutorTask){
                    if(parent != null){   // this must again be reentrant on the parent executors
                        parent.execute(task);
                    }
                }
                else {
                    task.run();
                }
                return;
            }
        }
        // Calls from any other thread queue serially and block until the task has run.
        super.execute(task);
    }

    /**
     * Submit a task to the queue, will get run when the tasks
     * currently in queue ahead of it are finished
     *
     * @param task Task for the task to be run
     * @return cancelable Future
     */
    @Override
    public final Future<Void> submit(Runnable task)
    {
        return super.submit(task);
    }


    /**
     * Schedules a task after a certain time.
     *
     * @param command task the task to run after the delay
     * @param delayMillis the duration the task needs to be delayed in milliseconds
     */
    @Override
    public final Future<Void> schedule(Runnable command, long delayMillis)
    {
        return super.schedule(command, delayMillis);
    }

    /**
     * Runs the task with this executor marked as the current one and the
     * current thread as its owner.
     *
     * @param task task to run
     */
    @Override
    protected final boolean handle(final Runnable task)
    {
        // The previous owner and current executor are kept so that nested handle calls on one
        // thread restore the outer state when they finish.
        Thread owner;
        ReentrantSerialExecutor current;
        //noinspection SynchronizeOnThis
        synchronized(this)
        {
            current = CURRENT.get();
            CURRENT.set(this);

            owner = ownerThread;
            ownerThread = Thread.currentThread();
        }

        // Restored in finally so a throwing task does not leave this thread marked as owner, which
        // would make its later calls run inline.
        try
        {
            runThrough(task);
        }
        finally
        {
            //noinspection SynchronizeOnThis
            synchronized(this)
            {
                ownerThread = owner;
                CURRENT.set(current);
            }
        }
        // Always true, so callers never fall back to runThrough as well.
        return true;
    }

    /**
     * This will be run immediately instead of queued if the current thread is the owner
     */
    @Override
    protected final void notifyDispatch(Runnable task)
    {
        // must be reentrant here as well

        if(Thread.currentThread() == ownerThread){
            // Ancestor notification from SerialExecutor.execute passes its placeholder here;
            // running it at once marks it done, so the owner thread does not block on a queue it
            // holds itself.
            task.run();
        }
    }

    /**
     * Creates a new pausable executor for this re-entrant executor.
     *
     * @param name Name to identify the Executor task
     * @return pausable executor
     */
    /** Queues the task behind those already queued and returns at once. */
    protected final Future<Void> runAsync(Runnable task)
    {
        return submit(task);
    }

    /** Runs the task in queue order and returns once it has run. */
    protected final void runAndWait(Runnable task)
    {
        execute(task);
    }

    protected final PausableExecutor newPausable(String name)
    {
        return new PausableExecutor(name, this);
    }

    /**
     * An executor that holds back its tasks until {@link #resume()} is called,
     * after which they are passed to the parent executor.
     */
    public final class PausableExecutor extends BaseExecutor
    {
        /**
         * Tasks held while suspended, in arrival order. Guarded by this; replaced with a new list
         * when released.
         */
        private Deque<Runnable> queue = new LinkedList<>();

        /**
         * Starts suspended, so one resume call is needed before anything reaches the parent.
         */
        private int suspendCount = 1;

        /**
         * Create a new pausable.
         *
         * @param name   name of the PausableExecutor
         * @param parent parent executor
         */
        public PausableExecutor(String name, ReentrantSerialExecutor parent)
        {
            super(name, parent, true);
        }

        @Override
        public final void onFinished(Runnable runnable)
        {

        }

        @Override
        public final void execute(Runnable task) throws CancellationException
        {
            boolean running;
            //noinspection SynchronizeOnThis
            synchronized(this)
            {
                // Only the count is read under the lock; the parent call below runs outside it so
                // a blocking parent does not hold this lock.
                running = suspendCount == 0;
            }
            if(running)
            {
                parent.execute(task);
                return;
            }

            // While suspended, the caller blocks on a queued placeholder until resume hands it to
            // the parent and it completes; the task then runs on this thread.
            ExecutorTask noop = new ExecutorTask(parent, NO_OP);
            //noinspection SynchronizeOnThis
            synchronized(this)
            {
                queue.add(noop);
            }

            while(!noop.isDone())
            {
                try
                {
                    noop.get();
                }
                catch(CancellationException ex)
                {
                    // Cancellation is passed to the caller; any other failure of get is ignored
                    // and the loop waits again.
                    throw ex;
                }
                catch(Exception ignored)
                {

                }
            }
            try
            {
                if(!handle(task))
                    runThrough(task);
            }
            finally
            {
                noop.owner.onFinished(noop);
            }

        }

        @Override
        public final synchronized Future<Void> submit(Runnable task)
        {
            if(suspendCount == 0)
            {
                return parent.submit(task);
            }

            ExecutorTask result = new ExecutorTask(parent, task)
            {
                @Override
                protected final void done()
                {
                    owner.onFinished(this);
                }
            };

            queue.add(result);
            return result;
        }

        @Override
        public final synchronized Future<Void> schedule(Runnable command, long delayMillis)
        {
            // Delayed tasks ignore suspension and go straight to the parent's scheduler; their
            // owner is this pausable, whose onFinished does nothing.
            ExecutorTask result = new ExecutorTask(this, command)
            {
                @Override
                protected final void done()
                {
                    owner.onFinished(this);
                }
            };
            return parent.schedule(result, delayMillis);
        }

        /**
         * Change the suspension count and if it reaches 0, then queued items are run
         * on the parent executor
         */
        public final synchronized void resume()
        {
            // With assertions off, extra resume calls are ignored by the check below.
            assert suspendCount > 0;

            if(suspendCount > 0)
            {
                --suspendCount;

                if(suspendCount == 0)
                {
                    // Queued tasks reach the parent in arrival order; each still waits its turn
                    // there.
                    for(Runnable task : queue)
                    {
                        parent.submit(task);
                    }
                    queue = new LinkedList<>();
                }
            }
        }
    }
}
