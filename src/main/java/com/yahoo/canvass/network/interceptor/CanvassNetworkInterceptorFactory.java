/*
 * A Dagger factory that builds a new CanvassNetworkInterceptor on every get. The holder keeps one
 * shared factory, created when the holder class is first loaded.
 */
package com.yahoo.canvass.network.interceptor;

import dagger.internal.Factory;

public final class CanvassNetworkInterceptorFactory implements Factory<CanvassNetworkInterceptor> {
  @Override
  public final CanvassNetworkInterceptor get() {
    return new CanvassNetworkInterceptor();
  }

  public static final class InstanceHolder {
    private static final CanvassNetworkInterceptorFactory instance = new CanvassNetworkInterceptorFactory();

    public static CanvassNetworkInterceptorFactory getInstance() {
      return instance;
    }
  }
}
