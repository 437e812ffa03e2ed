/*
 * A Dagger factory that builds a new CookieAuthInterceptor on each get. It takes the refreshable
 * token source, cookie provider and cookie store from their providers, and the URL prefix from the
 * module's base URL.
 */
package com.yahoo.canvass.stream.data.service;

import com.garvevia.session.store.CookieStore;
import com.yahoo.canvass.theme.RefreshableTokenSource;
import com.yahoo.cookie.CookieProvider;

import okhttp3.HttpUrl;

public final class CookieAuthInterceptorFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<RefreshableTokenSource> authProvider;

  private final javax.inject.Provider<CookieProvider> sessionProvider;

  private final javax.inject.Provider<CookieStore> cookieStoreProvider;

  public CookieAuthInterceptorFactory(ServiceModule module, javax.inject.Provider<RefreshableTokenSource> authProvider, javax.inject.Provider<CookieProvider> sessionProvider, javax.inject.Provider<CookieStore> cookieStoreProvider) {
    this.module = module;
    this.authProvider = authProvider;
    this.sessionProvider = sessionProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public final Object get() {
    ServiceModule serviceModule = module;
    RefreshableTokenSource tokenSource = authProvider.get();
    CookieProvider cookieProvider = sessionProvider.get();
    CookieStore cookieStore = cookieStoreProvider.get();
    // Read at get time, so each interceptor uses the base URL current when it was built.
    HttpUrl baseUrl = serviceModule.baseUrl;
    return dagger.internal.Preconditions.checkNotNull(new CookieAuthInterceptor(tokenSource, cookieProvider, cookieStore,
        String.valueOf(baseUrl != null ? baseUrl.url() : null)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

}
