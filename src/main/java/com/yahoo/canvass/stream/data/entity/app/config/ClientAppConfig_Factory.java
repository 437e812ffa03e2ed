/*
 * Dagger factory that builds a new ClientAppConfig on each get call. create returns one shared
 * factory instance that a nested holder class creates lazily.
 */
package com.yahoo.canvass.stream.data.entity.app.config;

import dagger.internal.Factory;

public final class ClientAppConfig_Factory implements Factory<ClientAppConfig> {
  @Override
  public ClientAppConfig get() {
    return newInstance();
  }

  public static ClientAppConfig_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClientAppConfig newInstance() {
    return new ClientAppConfig();
  }

  /**
   * Loading this nested class on the first create call gives lazy, thread-safe creation of the
   * single factory.
   */
  private static final class InstanceHolder {
    private static final ClientAppConfig_Factory INSTANCE = new ClientAppConfig_Factory();
  }
}
