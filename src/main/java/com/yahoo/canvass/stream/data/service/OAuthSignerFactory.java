package com.yahoo.canvass.stream.data.service;

public final class OAuthSignerFactory implements c.b.d_2 {
  private final ServiceModule module;

  private final javax.a.a_2<k.a.a.a.a_2> oauthConsumerProvider;

  public OAuthSignerFactory(ServiceModule module, javax.a.a_2<k.a.a.a.a_2> oauthConsumerProvider) {
    this.module = module;
    this.oauthConsumerProvider = oauthConsumerProvider;
  }

  @Override
  public final Object get() {
    // Wraps the consumer from the provider in a new signer on every call. Nothing is cached.
    return c.b.h_2.a(ServiceModule.provideOAuthSigner(oauthConsumerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

}
