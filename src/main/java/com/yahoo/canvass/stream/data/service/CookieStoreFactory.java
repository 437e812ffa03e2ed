/*
 * Each get asks ServiceModule for the CookieStore belonging to the provided context. The result is
 * returned with no null check, unlike most of the factories here.
 */
package com.yahoo.canvass.stream.data.service;

import android.content.Context;

public final class CookieStoreFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public CookieStoreFactory(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    return ServiceModule.provideCookieStore(contextProvider.get());
  }

}
