/*
 * Each get returns a new ClientInfo from ServiceModule.provideClientInfo, checked against null.
 */
package com.yahoo.canvass.stream.data.service;

public final class ClientInfoFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public ClientInfoFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    return dagger.internal.Preconditions.checkNotNull(ServiceModule.provideClientInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
