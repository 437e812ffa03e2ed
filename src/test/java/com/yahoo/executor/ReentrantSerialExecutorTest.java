/*
 * Checks ReentrantSerialExecutor, which runs tasks one at a time and in submission order on
 * threads of the ThreadExecutor it wraps. Here submit returns before its task runs, while execute
 * returns only after its task has run. A task that calls execute on its own queue has the nested
 * task run inline. A CountDownLatch holds the first task at a gate, so the tasks after it are
 * known to be queued while it runs.
 */
package com.yahoo.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** A serial queue over the thread root: one task at a time, in order, reentrant, cancellable. */
public class ReentrantSerialExecutorTest {

    @Test
    public void tasksRunInOrderOffTheCallerAndNestedCallsRunInline() throws Exception {
        ReentrantSerialExecutor queue = new ReentrantSerialExecutor("queue", new ThreadExecutor("root"));
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch gate = new CountDownLatch(1);
        Thread caller = Thread.currentThread();
        List<Thread> workers = Collections.synchronizedList(new ArrayList<>());

        queue.submit(() -> {
            workers.add(Thread.currentThread());
            try {
                // Holds the queue for up to 5 seconds, until the caller opens the gate, so the
                // second task must wait behind it.
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            order.add("first");
        });
        queue.submit(() -> {
            order.add("second");
            queue.execute(() -> order.add("nested"));
            order.add("after nested");
        });
        // Nothing has run yet: submit only queues, and the first task is held at the gate before
        // it adds anything.
        assertTrue(order.isEmpty());
        gate.countDown();
        // This is queued behind both submitted tasks, and the assertion after it relies on execute
        // returning only once this task has run, so all earlier tasks have run as well.
        queue.execute(() -> order.add("third"));

        // nested comes before after nested, so the inner execute ran inline; queued behind the
        // task that called it, it would have been waiting on that very task.
        assertEquals(Arrays.asList("first", "second", "nested", "after nested", "third"), order);
        assertFalse(workers.contains(caller));
    }

    @Test
    public void aCancelledQueuedTaskNeverRuns() throws Exception {
        ReentrantSerialExecutor queue = new ReentrantSerialExecutor("queue", new ThreadExecutor("root"));
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch gate = new CountDownLatch(1);
        queue.submit(() -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            order.add("first");
        });
        Future<Void> cancelled = queue.submit(() -> order.add("cancelled"));
        // The task is cancelled while it is still queued behind the gated task, so it must be
        // skipped when its turn comes.
        cancelled.cancel(false);
        gate.countDown();
        // Waiting on this final task means the queue has drained before the list is checked.
        queue.execute(() -> order.add("last"));
        assertEquals(Arrays.asList("first", "last"), order);
    }

    /**
     * The timeout fails the test if a throwing task leaves the queue stuck and the next execute
     * hangs.
     */
    @Test(timeout = 10_000)
    public void aTaskThatThrowsDoesNotHoldUpTheQueue() {
        ReentrantSerialExecutor queue = new ReentrantSerialExecutor("queue", new ThreadExecutor("root"));
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        try {
            queue.execute(() -> {
                throw new IllegalStateException("broken task");
            });
        } catch (IllegalStateException expected) {
            // the task's own failure reaches its caller
        }
        queue.execute(() -> order.add("next"));
        assertEquals(Collections.singletonList("next"), order);
    }
}
