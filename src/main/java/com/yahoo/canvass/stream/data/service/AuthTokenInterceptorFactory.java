/*
 * A Dagger factory that builds a new AuthTokenInterceptor on each get. It gets the token source,
 * cookie provider and cookie store from their providers, and the namespace, client info key and
 * base URL from the ServiceModule.
 */
package com.yahoo.canvass.stream.data.service;

import com.garvevia.session.store.CookieStore;
import com.yahoo.canvass.theme.TokenSource;
import com.yahoo.cookie.CookieProvider;

import okhttp3.HttpUrl;

public final class AuthTokenInterceptorFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<TokenSource> authProvider;

  private final javax.inject.Provider<CookieProvider> sessionProvider;

  private final javax.inject.Provider<CookieStore> cookieStoreProvider;

  public AuthTokenInterceptorFactory(ServiceModule module, javax.inject.Provider<TokenSource> authProvider, javax.inject.Provider<CookieProvider> sessionProvider, javax.inject.Provider<CookieStore> cookieStoreProvider) {
    this.module = module;
    this.authProvider = authProvider;
    this.sessionProvider = sessionProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public final Object get() {
    ServiceModule serviceModule = module;
    TokenSource tokenSource = authProvider.get();
    CookieProvider cookieProvider = sessionProvider.get();
    CookieStore cookieStore = cookieStoreProvider.get();
    // The base URL is read at get time, so a later change to the module's baseUrl field shows up
    // in interceptors built after it.
    HttpUrl baseUrl = serviceModule.baseUrl;
    // config.cpNamespace becomes the query parameter value and config.extras becomes the
    // Client-Info key. Both may be null, and the interceptor then skips those steps.
    AuthTokenInterceptor interceptor = new AuthTokenInterceptor(tokenSource, cookieProvider, cookieStore,
        serviceModule.config.cpNamespace, serviceModule.config.extras,
        String.valueOf(baseUrl != null ? baseUrl.url() : null));
    return dagger.internal.Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
  }
}
