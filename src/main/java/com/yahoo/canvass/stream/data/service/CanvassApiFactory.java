package com.yahoo.canvass.stream.data.service;

public final class CanvassApiFactory implements c.b.d_2 {
  private final ServiceModule module;

  private final javax.a.a_2<i.s> retrofitProvider;

  public CanvassApiFactory(ServiceModule module, javax.a.a_2<i.s> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final Object get() {
    // Each call creates an API instance from the retrofit the provider returns.
    return c.b.h_2.a(ServiceModule.createApi(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

}
