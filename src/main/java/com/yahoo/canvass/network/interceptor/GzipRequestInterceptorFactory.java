/*
 * A Dagger factory that builds a new GzipRequestInterceptor on every get. The holder keeps one
 * shared factory, created when the holder class is first loaded.
 */
package com.yahoo.canvass.network.interceptor;

import dagger.internal.Factory;

public final class GzipRequestInterceptorFactory implements Factory<GzipRequestInterceptor> {
  @Override
  public final GzipRequestInterceptor get() {
    return new GzipRequestInterceptor();
  }

  public static final class InstanceHolder {
    private static final GzipRequestInterceptorFactory instance = new GzipRequestInterceptorFactory();

    public static GzipRequestInterceptorFactory getInstance() {
      return instance;
    }
  }
}
