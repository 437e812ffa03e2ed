/*
 * Runs background tasks on one lazily created, process-wide executor whose size is the processor
 * count plus one, so four processors give five threads. Null tasks are ignored, and a task the
 * executor rejects is silently dropped.
 */
package com.quatador.mobile.privacy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

final class PrivacyThreadPool {

  private static PrivacyThreadPool instance;
  private final ExecutorService executor;
  /**
   * Incremented inside the factory's synchronized newThread, so threads are named
   * PrivacyThreadPoolUtil-0, -1, -2 and so on in creation order.
   */
  int threadCount;

  private PrivacyThreadPool() {
    final ThreadFactory tf = new ThreadFactory() {
      @Override
      public synchronized Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "PrivacyThreadPoolUtil-" + threadCount++);
      }
    };
    executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() + 1, tf);
  }

  public static void execute(final Runnable runnable) {
    if (runnable != null) {
      try {
        getInstance().executor.execute(runnable);
      } catch (RejectedExecutionException e) {
        // Nothing to do.
      }
    }
  }

  /**
   * The first calls may find instance null together; createInstance checks again under the class
   * lock, so only one pool is ever built.
   */
  private static PrivacyThreadPool getInstance() {
    if (instance == null) {
      createInstance();
    }
    return instance;
  }

  private static synchronized void createInstance() {
    if (instance == null) {
      instance = new PrivacyThreadPool();
    }
  }
}
