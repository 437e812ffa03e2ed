package com.yahoo.canvass.stream.data.service;

public final class ClientInfoFactory implements c.b.d_2 {
  private final ServiceModule module;

  public ClientInfoFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    // Each call returns a new ClientInfo built with no arguments.
    return c.b.h_2.a(ServiceModule.provideClientInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
