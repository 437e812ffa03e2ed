/*
 * Runs Runnables on the Android main thread through one Handler bound to the main Looper,
 * executing them inline when the caller is already on that thread.
 */
package com.yahoo.mobile.client.share.concurrent;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtil {
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static Handler getHandler() {
    return mainHandler;
  }

  private static EmptyMarker tracer = null;

  public interface EmptyMarker {
  }

  public static boolean isMainThread() {
    // Compares thread ids, so this is true only on the thread that owns the main Looper.
    return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
  }

  public static void post(Runnable r) {
    if (r == null) return;

    // Running inline means r has finished before post returns.
    if (isMainThread()) {
      r.run();
    } else {
      if (tracer != null) Thread.currentThread().getStackTrace();
      mainHandler.post(r);
    }
  }

  public static void postDelayed(Runnable r, long delayMillis) {
    if (r == null) return;

    // A zero delay goes through post, so on the main thread it runs at once instead of being
    // queued.
    if (delayMillis == 0L) {
      post(r);
    } else {
      if (tracer != null) Thread.currentThread().getStackTrace();
      mainHandler.postDelayed(r, delayMillis);
    }
  }
}
