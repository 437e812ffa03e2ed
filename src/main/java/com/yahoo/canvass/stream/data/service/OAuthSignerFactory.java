/*
 * Each get wraps the provided OkHttpOAuthConsumer in a new SigningInterceptor through
 * ServiceModule.provideOAuthSigner, and rejects a null result with NullPointerException.
 */
package com.yahoo.canvass.stream.data.service;

public final class OAuthSignerFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer> oauthConsumerProvider;

  public OAuthSignerFactory(ServiceModule module, javax.inject.Provider<se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer> oauthConsumerProvider) {
    this.module = module;
    this.oauthConsumerProvider = oauthConsumerProvider;
  }

  @Override
  public final Object get() {
    return dagger.internal.Preconditions.checkNotNull(ServiceModule.provideOAuthSigner(oauthConsumerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

}
