package com.yahoo.apps.yahooapp.di.network;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.io.File;

/**
 * Provides the okhttp3.x client for web search. It starts from the builder of the injected
 * OkHttpClientHolder, then adds WebSearchRequestInterceptor and a disk cache under the app's cache
 * directory.
 */
public final class OkHttpClientFactory3 implements c.b.d_2
{
  private final WebSearchUtil module;
  private final javax.a.a_2<Context> contextProvider;
  private final javax.a.a_2<SharedPreferences> sharedPreferencesProvider;
  private final javax.a.a_2<okhttp3.a.a_2> loggingInterceptorProvider;
  private final javax.a.a_2<OkHttpClientHolder> httpClientBuilderFactoryProvider;
  private final javax.a.a_2<PendingRequests> interceptorsProvider;
  
  public OkHttpClientFactory3(WebSearchUtil module,
      javax.a.a_2<Context> contextProvider,
      javax.a.a_2<SharedPreferences> sharedPreferencesProvider,
      javax.a.a_2<okhttp3.a.a_2> loggingInterceptorProvider,
      javax.a.a_2<OkHttpClientHolder> httpClientBuilderFactoryProvider,
      javax.a.a_2<PendingRequests> interceptorsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.httpClientBuilderFactoryProvider = httpClientBuilderFactoryProvider;
    this.interceptorsProvider = interceptorsProvider;
  }
  
  @Override
  public final Object get() {
    Context context = this.contextProvider.get();
    SharedPreferences sharedPreferences = this.sharedPreferencesProvider.get();
    okhttp3.a.a_2 loggingInterceptor = this.loggingInterceptorProvider.get();
    OkHttpClientHolder httpClientBuilderFactory = this.httpClientBuilderFactoryProvider.get();
    PendingRequests interceptors = this.interceptorsProvider.get();
    // These checks run only after every provider's get() has been called. A null value fails here,
    // with the parameter's name, before any client is built.
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
    Intrinsics.checkParameterIsNotNull(loggingInterceptor, "loggingInterceptor");
    Intrinsics.checkParameterIsNotNull(httpClientBuilderFactory, "httpClientBuilderFactory");
    Intrinsics.checkParameterIsNotNull(interceptors, "interceptors");
    File cacheDir = context.getCacheDir();
    // 10 MiB response cache
    okhttp3.c_2 cache = new okhttp3.c_2(cacheDir, 10485760L);
    // The interceptor is added before the cache is attached. A new builder is taken from the
    // holder on each get(), so separate calls do not share builder state.
    okhttp3.x.a_2 builder = httpClientBuilderFactory.newBuilder()
        .a((okhttp3.u) new WebSearchRequestInterceptor(context, sharedPreferences))
        .a(cache);
    AppUtils.Companion appUtils = AppUtils.Companion;
    okhttp3.x okHttpClient = builder.a();
    Intrinsics.checkExpressionValueIsNotNull(okHttpClient, "builder.build()");
    // Throws rather than returning null, because this provider is not marked nullable.
    return (okhttp3.x) c.b.h_2.a(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
  }
}
