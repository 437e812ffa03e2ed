package com.yahoo.canvass.stream.data.service;

import android.content.Context;

public final class ContextFactory implements c.b.d_2 {
  private final ServiceModule module;

  public ContextFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    // This is the application context, or null when the config had none.
    Context context = module.context;
    return c.b.h_2.a(context, "Cannot return null from a non-@Nullable @Provides method");
  }

}
