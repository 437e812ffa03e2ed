/*
 * Supplies the user-agent interceptor by calling the static ServiceModule.provideUserAgent and
 * rejecting a null result with a NullPointerException.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.network.interceptor.UserAgentInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserAgentInterceptorFactory implements Factory {
  private final ServiceModule component;

  public UserAgentInterceptorFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(ServiceModule.provideUserAgent(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
