/*
 * Produces the OAuth-signing OkHttpClient for the Finance graph. Each get() resolves its
 * providers, takes the cache from ProvideDefaultOkHttpClientFactory, joins the consumer key and
 * secret, wraps them in a signpost OkHttpOAuthConsumer, and builds a client from the
 * OkHttpClientHolder's builder with a User-Agent interceptor and a SigningInterceptor. The
 * injected Context feeds the cache directory, the key resources and UserAgentInterceptor alike.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.ApiKeyProvider;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds a new client and consumer on every get(); only the shared Cache is reused between calls.
 */
public final class OkHttpClientFactory
  implements Factory
{
  private final FinanceNetworkModule module;
  private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;
  private final Provider<PendingRequests> interceptorsProvider;
  private final Provider<Context> contextProvider;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  
  public OkHttpClientFactory(FinanceNetworkModule module, Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider, Provider<PendingRequests> interceptorsProvider)
  {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.httpClientBuilderFactoryProvider = httpClientBuilderFactoryProvider;
    this.interceptorsProvider = interceptorsProvider;
  }
  
  @Override
  public final Object get()
  {
    Context context = contextProvider.get();
    HttpLoggingInterceptor loggingInterceptor = loggingInterceptorProvider.get();
    OkHttpClientHolder httpClientBuilderFactory = httpClientBuilderFactoryProvider.get();
    PendingRequests interceptors = interceptorsProvider.get();
    // Called with the same cache directory and 10485760 (10 × 1024 × 1024) that
    // InsightsOkHttpClientFactory uses.
    Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(context.getCacheDir(), 10485760L);
    // The OAuth consumer key and secret are each joined from a resource part and an inline part.
    ApiKeyProvider keyProvider = ApiKeyProvider.INSTANCE;
    // The joined string goes whole to OkHttpOAuthConsumer as its consumer key, so changing either
    // part changes every request signature.
    String consumerKey = ApiKeyProvider.getDecodedResource(context, R.string.FINANCE_OAUTH_API_KEY_P1) + "YOUR_FINANCE_OAUTH_API_KEY_P2";
    ApiKeyProvider secretProvider = ApiKeyProvider.INSTANCE;
    String consumerSecret = ApiKeyProvider.getDecodedResource(context, R.string.FINANCE_OAUTH_API_SECRET_P1) + "YOUR_FINANCE_OAUTH_API_SECRET_P2";
    se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer consumer = new se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer(consumerKey, consumerSecret);
    consumer.setTokenWithSecret(consumer.getToken(), consumer.getTokenSecret());
    // Application interceptors run in the order added, so the User-Agent interceptor acts first
    // and SigningInterceptor then signs the request it receives; both run before OkHttp's cache
    // step.
    OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder().addInterceptor(new UserAgentInterceptor(context)).addInterceptor(new se.akerfeldt.okhttp.signpost.SigningInterceptor(consumer)).cache(cache);
    AppUtils.Companion helpers = AppUtils.Companion;
    OkHttpClient okHttpClient = builder.build();
    return Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
  }
}
