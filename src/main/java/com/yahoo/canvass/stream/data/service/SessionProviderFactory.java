/*
 * Each get returns the CookieProvider that CookieProviderFactory gives for the module's
 * application context. It is returned with no null check.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.cookie.CookieProviderFactory;

public final class SessionProviderFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public SessionProviderFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    return CookieProviderFactory.getInstance(module.context);
  }
}
