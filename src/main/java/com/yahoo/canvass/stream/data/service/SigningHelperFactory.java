/*
 * Creates the OAuth consumer used for request signing from the API key and secret in the module's
 * config; StreamComponentImpl caches it and hands it to the signing interceptor's factory.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SigningHelperFactory implements Factory {
  private final ServiceModule component;

  public SigningHelperFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public final Object get() {
    ServiceModule component = this.component;
    se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer method = new se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer(component.config.oAuthApiKey, component.config.oAuthApiSecret);
    method.setTokenWithSecret(method.getToken(), method.getTokenSecret());
    return Preconditions.checkNotNull(method, "Cannot return null from a non-@Nullable @Provides method");
  }
}
