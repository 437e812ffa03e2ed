/*
 * Builds the OkHttpClient used for the stream's network calls. It starts from a client supplied in
 * the module's config, or from a fresh one with 10-second timeouts. It then adds the module's
 * extra network interceptors, one of two authentication setups chosen by a config flag, and a
 * fixed run of application interceptors. Connection specs come from the module, with cleartext
 * added when the base URL is not https. Each interceptor arrives through a Provider handed in by
 * StreamComponentImpl, and the component caches the built client, so get() runs once per
 * component.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.network.interceptor.CanvassNetworkInterceptor;
import com.yahoo.canvass.network.interceptor.ConnectionInterceptor;
import com.yahoo.canvass.network.interceptor.GzipRequestInterceptor;
import com.yahoo.canvass.network.interceptor.UserAgentInterceptor;
import com.yahoo.mobile.client.share.network.HttpClientFactory;
import com.yahoo.mobile.client.share.network.TelemetryInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory {
  /**
   * Source of the config, base URL, connection specs and extra interceptors; get() appends to its
   * connection spec list.
   */
  private final ServiceModule component;

  private final Provider<CanvassNetworkInterceptor> canvassNetworkInterceptorProvider;

  private final Provider<TelemetryInterceptor> telemetryLogInterceptorProvider;

  private final Provider<CookieAuthInterceptor> cookieInterceptorProvider;

  private final Provider<AuthTokenInterceptor> authenticationInterceptorProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider;

  private final Provider<se.akerfeldt.okhttp.signpost.SigningInterceptor> signingInterceptorProvider;

  private final Provider<ConnectionInterceptor> connectionInterceptorProvider;

  public OkHttpClientFactory(ServiceModule component,
      Provider<CanvassNetworkInterceptor> canvassNetworkInterceptorProvider,
      Provider<TelemetryInterceptor> telemetryLogInterceptorProvider,
      Provider<CookieAuthInterceptor> cookieInterceptorProvider,
      Provider<AuthTokenInterceptor> authenticationInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider,
      Provider<se.akerfeldt.okhttp.signpost.SigningInterceptor> signingInterceptorProvider,
      Provider<ConnectionInterceptor> connectionInterceptorProvider) {
    this.component = component;
    this.canvassNetworkInterceptorProvider = canvassNetworkInterceptorProvider;
    this.telemetryLogInterceptorProvider = telemetryLogInterceptorProvider;
    this.cookieInterceptorProvider = cookieInterceptorProvider;
    this.authenticationInterceptorProvider = authenticationInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.gzipRequestInterceptorProvider = gzipRequestInterceptorProvider;
    this.signingInterceptorProvider = signingInterceptorProvider;
    this.connectionInterceptorProvider = connectionInterceptorProvider;
  }

  @Override
  public final Object get() {
    ServiceModule component = this.component;
    // Every interceptor is fetched before the auth branch is chosen, so the token interceptor and
    // the cookie and signing interceptors are all built even though only one set is added.
    CanvassNetworkInterceptor canvassNetworkInterceptor = canvassNetworkInterceptorProvider.get();
    TelemetryInterceptor telemetryLogInterceptor = telemetryLogInterceptorProvider.get();
    CookieAuthInterceptor cookieInterceptor = cookieInterceptorProvider.get();
    AuthTokenInterceptor authenticationInterceptor =
        authenticationInterceptorProvider.get();
    UserAgentInterceptor userAgentInterceptor = userAgentInterceptorProvider.get();
    GzipRequestInterceptor gzipRequestInterceptor = gzipRequestInterceptorProvider.get();
    se.akerfeldt.okhttp.signpost.SigningInterceptor signingInterceptor = signingInterceptorProvider.get();
    ConnectionInterceptor connectionInterceptor = connectionInterceptorProvider.get();
    // Fails fast, naming the parameter, if any provider returned null, before anything is added to
    // the builder.
    Intrinsics.checkParameterIsNotNull(canvassNetworkInterceptor, "canvassNetworkInterceptor");
    Intrinsics.checkParameterIsNotNull(telemetryLogInterceptor, "telemetryLogInterceptor");
    Intrinsics.checkParameterIsNotNull(cookieInterceptor, "cookieInterceptor");
    Intrinsics.checkParameterIsNotNull(authenticationInterceptor, "authenticationInterceptor");
    Intrinsics.checkParameterIsNotNull(userAgentInterceptor, "userAgentInterceptor");
    Intrinsics.checkParameterIsNotNull(gzipRequestInterceptor, "gzipRequestInterceptor");
    Intrinsics.checkParameterIsNotNull(signingInterceptor, "signingInterceptor");
    Intrinsics.checkParameterIsNotNull(connectionInterceptor, "connectionInterceptor");
    OkHttpClient.Builder builder;
    // A caller-supplied client is copied with newBuilder, so its own timeouts and settings are
    // kept, and as OkHttp does for newBuilder it shares that client's connection pool and
    // dispatcher; the 10-second defaults apply only when no client is configured.
    if (component.config.httpClient != null) {
      builder = component.config.httpClient.newBuilder();
      Intrinsics.checkExpressionValueIsNotNull(builder, "config.okHttpClient.newBuilder()");
    } else {
      // Default path: connect, read and write timeouts of 10000 ms each, that is 10 seconds.
      builder = HttpClientFactory.create((List) EmptyList.INSTANCE).newBuilder().connectTimeout((long)10000, TimeUnit.MILLISECONDS).readTimeout((long)10000, TimeUnit.MILLISECONDS);
      builder.writeTimeout((long)10000, TimeUnit.MILLISECONDS);
      Intrinsics.checkExpressionValueIsNotNull(builder, "YOkHttp.create(emptyList\u2026), TimeUnit.MILLISECONDS)");
    }
    // Module interceptors go in as network interceptors, which OkHttp runs after all application
    // interceptors, closest to the wire; null entries are skipped and an empty list adds none.
    for (Interceptor interceptor : component.interceptors) {
      if (interceptor != null) {
        builder.addNetworkInterceptor(interceptor);
      }
    }
    // Exactly one auth path is added: the token interceptor when the config flag is set, otherwise
    // the cookie interceptor followed by OAuth signing.
    if (component.config.useAuthenticationProvider) {
      builder.addInterceptor((Interceptor)authenticationInterceptor);
    } else {
      builder.addInterceptor((Interceptor)cookieInterceptor);
      builder.addInterceptor((Interceptor)signingInterceptor);
    }
    // OkHttp runs application interceptors in the order added, so a request passes the auth step
    // first, then canvass, telemetry, user agent, gzip and connection in that order.
    builder.addInterceptor((Interceptor)canvassNetworkInterceptor);
    builder.addInterceptor((Interceptor)telemetryLogInterceptor);
    builder.addInterceptor((Interceptor)userAgentInterceptor);
    builder.addInterceptor((Interceptor)gzipRequestInterceptor);
    builder.addInterceptor((Interceptor)connectionInterceptor);
    if (component.baseUrl != null && !component.baseUrl.isHttps()) {
      // Plain http is allowed for the local comments server (canvass_base_url). This appends to
      // the module's own list, so the extra spec stays there for anything that reads it later.
      component.connectionSpecs.add(okhttp3.ConnectionSpec.CLEARTEXT);
    }
    // Set after the https check so that, for a plain-http base URL, the cleartext spec is in the
    // list the client receives.
    builder.connectionSpecs(component.connectionSpecs);
    OkHttpClient client = builder.build();
    Intrinsics.checkExpressionValueIsNotNull(client, "builder.build()");
    // Throws with this message rather than return a null client.
    return Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
  }
}
