/*
 * Supplies a new HttpLoggingInterceptor from HttpClientModule each time get() is called.
 */
package com.yahoo.apps.yahooapp.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorProvider implements Factory<HttpLoggingInterceptor> {
  private final HttpClientModule module;

  public LoggingInterceptorProvider(HttpClientModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // The module constructs the interceptor without setting a level, so it keeps OkHttp's default
    // level of NONE and logs nothing until a level is set.
    return Preconditions.checkNotNull(HttpClientModule.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
