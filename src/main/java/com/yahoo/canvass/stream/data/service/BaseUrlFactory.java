/*
 * Each get returns the base URL that ServiceModule chose, and throws NullPointerException with the
 * given message when it is null.
 */
package com.yahoo.canvass.stream.data.service;

import okhttp3.HttpUrl;

public final class BaseUrlFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public BaseUrlFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    HttpUrl baseUrl = module.baseUrl;
    return dagger.internal.Preconditions.checkNotNull(baseUrl, "Cannot return null from a non-@Nullable @Provides method");
  }

}
