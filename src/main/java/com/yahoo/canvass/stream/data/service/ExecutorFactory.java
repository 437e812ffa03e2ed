/*
 * Supplies the executor for background work: the one set in the module's config, or AsyncTask's
 * shared thread pool when the config leaves it null.
 */
package com.yahoo.canvass.stream.data.service;

import android.os.AsyncTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements Factory {
  private final ServiceModule component;

  public ExecutorFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public final Object get() {
    Executor executor = component.config.executor;
    if (executor == null) {
      executor = AsyncTask.THREAD_POOL_EXECUTOR;
      Intrinsics.checkExpressionValueIsNotNull(executor, "AsyncTask.THREAD_POOL_EXECUTOR");
    }
    // Preconditions.checkNotNull throws a NullPointerException with this message rather than
    // return null.
    return Preconditions.checkNotNull(executor, "Cannot return null from a non-@Nullable @Provides method");
  }
}
