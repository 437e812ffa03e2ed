package com.yahoo.canvass.stream.data.service;

import com.garvevia.session.store.CookieStore;
import com.yahoo.canvass.theme.TokenSource;
import com.yahoo.cookie.provider.CookieProvider;

import okhttp3.HttpUrl;

public final class AuthTokenInterceptorFactory implements c.b.d_2 {
  private final ServiceModule module;

  private final javax.a.a_2<TokenSource> authProvider;

  private final javax.a.a_2<CookieProvider> sessionProvider;

  private final javax.a.a_2<CookieStore> cookieStoreProvider;

  public AuthTokenInterceptorFactory(ServiceModule module, javax.a.a_2<TokenSource> authProvider, javax.a.a_2<CookieProvider> sessionProvider, javax.a.a_2<CookieStore> cookieStoreProvider) {
    this.module = module;
    this.authProvider = authProvider;
    this.sessionProvider = sessionProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  /**
   * Each call builds a new interceptor from the current providers and the namespace and client
   * info key in the config.
   */
  @Override
  public final Object get() {
    ServiceModule serviceModule = module;
    TokenSource tokenSource = authProvider.get();
    CookieProvider cookieProvider = sessionProvider.get();
    CookieStore cookieStore = cookieStoreProvider.get();
    // allowedUrl comes from String.valueOf, so a null base URL gives the string "null" rather than
    // null.
    HttpUrl baseUrl = serviceModule.baseUrl;
    AuthTokenInterceptor interceptor = new AuthTokenInterceptor(tokenSource, cookieProvider, cookieStore,
        serviceModule.config.namespace, serviceModule.config.clientInfoKey,
        String.valueOf(baseUrl != null ? baseUrl.a() : null));
    return c.b.h_2.a(interceptor, "Cannot return null from a non-@Nullable @Provides method");
  }
}
