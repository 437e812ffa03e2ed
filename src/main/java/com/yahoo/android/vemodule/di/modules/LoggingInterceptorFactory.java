/*
 * Supplies an HttpLoggingInterceptor with no inputs: get() delegates to
 * NetworkModule.createLoggingInterceptor, which builds a new interceptor on every call, and
 * rejects a null result.
 */
package com.yahoo.android.vemodule.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor>
{
  private final NetworkModule module;

  public LoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public final HttpLoggingInterceptor get()
  {
    return Preconditions.checkNotNull(NetworkModule.createLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
