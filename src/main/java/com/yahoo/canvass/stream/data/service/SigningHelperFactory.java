package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a new signing helper from the configured consumer key and secret on every call. The
 * component caches the result, so one exists per component.
 */
public final class SigningHelperFactory implements Factory {
  private final ServiceModule component;

  public SigningHelperFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public final Object get() {
    ServiceModule component = this.component;
    k.a.a.a.a_2 method = new k.a.a.a.a_2(component.config.consumerKey, component.config.consumerSecret);
    method.a(method.a, method.b.c);
    return (k.a.a.a.a_2) Preconditions.checkNotNull(method, "Cannot return null from a non-@Nullable @Provides method");
  }
}
