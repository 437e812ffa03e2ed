/*
 * Builds the OkHttpClient for MorningBriefApiService requests inline instead of calling a module
 * method. It takes a builder from the injected holder and first adds an interceptor that sets the
 * cookie and user agent. It then adds an OAuth signing interceptor made from the key and secret
 * returned by ApiKeyProvider, and finally a 10 MiB disk cache in the app's cache directory.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.ApiKeyProvider;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class MorningBriefOkHttpClientProvider implements Factory<OkHttpClient> {
  private final MorningBriefModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;

  private final Provider<PendingRequests> interceptorsProvider;

  public MorningBriefOkHttpClientProvider(MorningBriefModule morningBriefModule,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider,
      Provider<PendingRequests> interceptorsProvider) {
    this.module = morningBriefModule;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.httpClientBuilderFactoryProvider = httpClientBuilderFactoryProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    // All four providers are resolved on each call, so each get() produces a separate client with
    // its own interceptor instances.
    Context context = contextProvider.get();
    HttpLoggingInterceptor httpLoggingInterceptor = loggingInterceptorProvider.get();
    OkHttpClientHolder okHttpClientHolder = httpClientBuilderFactoryProvider.get();

    PendingRequests pendingRequests = interceptorsProvider.get();

    File cacheDir = context.getCacheDir();
    // 10485760L equals 10 * 1024 * 1024, the same size that HttpClientModule and
    // LocationNetworkModule pass for this directory.
    Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(cacheDir, 10485760L);
    String newsApiKey = ApiKeyProvider.getNewsApiKey(context);

    String newsApiSecret = ApiKeyProvider.getNewsApiSecret(context);

    se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer apiCredentials = new se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer(newsApiKey, newsApiSecret);
    // The token and secret are set again from the consumer's own current values, which leaves its
    // credentials as they were right after construction.
    apiCredentials.setTokenWithSecret(apiCredentials.getToken(), apiCredentials.getTokenSecret());
    // The header interceptor is added before the credentials interceptor, matching the order in
    // LocationNetworkModule.
    OkHttpClient.Builder builder = okHttpClientHolder.newBuilder().
        addInterceptor(new MorningBriefUserAgentInterceptor(context)).
        addInterceptor(new se.akerfeldt.okhttp.signpost.SigningInterceptor(apiCredentials)).cache(cache);

    // OkHttp runs application interceptors in the order they are added, so the signer receives
    // each request after the cookie and user agent have already been set.
    OkHttpClient okHttpClient = builder.build();
    return Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides " +
        "method");
  }
}
