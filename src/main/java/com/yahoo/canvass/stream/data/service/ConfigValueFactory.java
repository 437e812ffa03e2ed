/*
 * Returns the authentication provider held in the service module's config; the component caches it
 * with DoubleCheck, so it is read once.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;

public final class ConfigValueFactory implements Factory {
  private final ServiceModule component;

  public ConfigValueFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public final Object get() {
    return component.config.authenticationProvider;
  }
}
