package com.yahoo.executor;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * A SerialExecutor keeps a queue of tasks being submitted and hands them
 * to its parent executor. When a task completes, the next one is handed on.
 * <p>
 * SerialExecutor is thread-safe.
 * <p>
 */
public class SerialExecutor extends BaseExecutor
{
    /**
     * Task handed to the parent and not yet finished; in unordered mode the next task waits until
     * this clears. Guarded by this.
     */
    private BaseExecutor.ExecutorTask running;
    private final Deque<BaseExecutor.ExecutorTask> queue = new LinkedList<>();
    /**
     * Create a new serial executor.
     *
     * @param ordered whether all queued tasks are handed on at once
     *                instead of one at a time
     */
    SerialExecutor(String name, BaseExecutor parent, boolean ordered)
    {
        super(name, parent, ordered);
    }


    /**
     * This does not return before the task is completed.
     * @param task Task for the task to be run
     */
    @Override
    protected void execute(Runnable task) throws CancellationException
    {
        // Blocking works by queuing a placeholder and waiting until it reaches the front and is
        // run; the real task then runs on the calling thread.
        ExecutorTask noop = new ExecutorTask(this, NO_OP);

        //noinspection SynchronizeOnThis
        synchronized(this)
        {
            queue.add(noop);
            dispatchQueued();
        }

        // Lets reentrant ancestors complete the placeholder at once when this thread already owns
        // them.
        if(notifyAncestors)
        {
            BaseExecutor cur = parent;
            while(cur != null)
            {
                cur.notifyDispatch(noop);
                cur = cur.parent;
            }
        }

        while(!noop.isDone())
        {
            try
            {
                noop.get();
            } catch(CancellationException ex) // if we don't do this cancels on the parent are not considered
            {
                throw ex;
            }
            catch(Exception ex){
                // swallow
            }

        }
        try
        {
            if(!handle(task))
                runThrough(task);
        }
        finally
        {
            // The placeholder's done() is not overridden, so onFinished is called here to release the
            // next queued task.
            onFinished(noop);
        }
    }


    /**
     * submit task to the queue, will get run when the
     * tasks before it are finished
     *
     * @param task Task for the task to be run
     * @return cancelable Future
     */
    @Override
    protected Future<Void> submit(Runnable task)
    {
        BaseExecutor.ExecutorTask result;
        // An existing ExecutorTask is queued as is, keeping its owner, so the parent gets the same
        // object back, as the asserts expect.
        if(task instanceof BaseExecutor.ExecutorTask)
        {
            result = (BaseExecutor.ExecutorTask) task;
        }
        else
        {
            result = new BaseExecutor.ExecutorTask(this, task)
            {
                // done() runs when the future completes or is cancelled, and releases the next
                // queued task.
                @Override
                protected final void done()
                {
                    owner.onFinished(this);
                }
            };
        }

        //noinspection SynchronizeOnThis
        synchronized(this)
        {
            queue.add(result);
            dispatchQueued();
        }
        return result;
    }

    @Override
    protected Future<Void> schedule(Runnable task, long delayMillis)
    {
        BaseExecutor.ExecutorTask result;

        if(task instanceof BaseExecutor.ExecutorTask)
        {
            result = (BaseExecutor.ExecutorTask) task;
        }
        else
        {
            result = new BaseExecutor.ExecutorTask(this, task)
            {
                @Override
                protected final void done()
                {
                    owner.onFinished(this);
                }
            };
        }

        if(parent != null)
        {
            // Delay timing is left to the parent, which must return the same task.
            Future<Void> loop = parent.schedule(result, delayMillis);
            assert loop == result;
        }
        return result;
    }

    /**
     * Hands a task to the parent executor. Returns false if the task could not be handed on yet.
     */
    protected boolean handToParent(BaseExecutor.ExecutorTask task)
    {
        if(parent != null)
        {
            Future<Void> loop = parent.submit(task);
            assert loop == task;
        }
        // Returns true here; the put-back branches in dispatchQueued apply only when an override
        // returns false.
        return true;
    }


    /**
     * Activated internally when a task has completed
     * @param task to be notified for
     */
    @Override
    protected final void onFinished(Runnable task)
    {
        //noinspection SynchronizeOnThis
        synchronized(this)
        {
            // Only the current task clears running; a stale task finishing does not release the
            // next one.
            if(running == task)
                running = null;
        }
        // Runs after the first lock is released; dispatchQueued takes the lock itself.
        this.dispatchQueued();
    }


    /**
     * Hands the next queued tasks on to the parent
     */
    private synchronized void dispatchQueued()
    {
        // Ordered: every pending task is handed on at once and the parent keeps their order.
        // Otherwise only one is handed on, the next after onFinished.
        if(ordered)
        {
            while(queue.size() > 0)
            {
                BaseExecutor.ExecutorTask 	 task = queue.remove();
                // Tasks already done, such as ones cancelled while queued, are dropped without
                // reaching the parent.
                if(!task.isDone()){
                    running = task;
                    if(!handToParent(task)){      //something isn't ready yet, break out now
                        running = null;
                        queue.addFirst(task);// that didn't work, put it back
                        break;
                    }
                }
            }
        }
        else
        {
            // Tasks already done (cancelled) are dropped until one is dispatched.
            while(running == null && queue.size() > 0)
            {
                BaseExecutor.ExecutorTask task = queue.remove();
                if(!task.isDone()){
                    running = task;
                    if(!handToParent(task)) {     //something isn't ready yet, break out now
                        running = null;
                        queue.addFirst(task);// that didn't work, put it back
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected boolean handle(Runnable runnable)
    {
        return false;
    }
}
