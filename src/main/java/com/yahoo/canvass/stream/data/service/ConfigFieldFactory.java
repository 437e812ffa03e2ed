/*
 * Returns the config's cookieProvider with no null check, so null passes through.
 */
package com.yahoo.canvass.stream.data.service;

public final class ConfigFieldFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public ConfigFieldFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    return module.config.cookieProvider;
  }
}
