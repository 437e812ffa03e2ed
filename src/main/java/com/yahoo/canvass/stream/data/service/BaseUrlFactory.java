package com.yahoo.canvass.stream.data.service;

import okhttp3.HttpUrl;

public final class BaseUrlFactory implements c.b.d_2 {
  private final ServiceModule module;

  public BaseUrlFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    // Reads the field at call time, since baseUrl is not final in the module.
    HttpUrl baseUrl = module.baseUrl;
    return c.b.h_2.a(baseUrl, "Cannot return null from a non-@Nullable @Provides method");
  }

}
