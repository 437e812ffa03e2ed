package com.yahoo.apps.yahooapp.di.network;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

/**
 * Provides the i.s instance for web search, built on the injected okhttp3.x client. The base URL
 * comes from the WEB_SEARCH_BASE_URL string resource.
 */
public final class RetrofitFactory2 implements c.b.d_2
{
  private final WebSearchUtil module;
  private final javax.a.a_2<Context> contextProvider;
  private final javax.a.a_2<okhttp3.x> okHttpClientProvider;
  
  public RetrofitFactory2(WebSearchUtil module,
  javax.a.a_2<Context> contextProvider,
  javax.a.a_2<okhttp3.x> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }
  
  @Override
  public final Object get() {
    Context context = this.contextProvider.get();
    okhttp3.x okHttpClient = this.okHttpClientProvider.get();
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(okHttpClient, "okHttpClient");
    // The resource is read again on every get(), so each instance uses the current value.
    i.s retrofitInstance = new i.s.a_2()
        .a(okHttpClient)
        .a((i.f_2.a_2) i.b.b.a_2.a())
        .a((i.c_2.a_2) new i.a.a.h_2())
        .a(context.getString(com.yahoo.apps.yahooapp.R.string.WEB_SEARCH_BASE_URL))
        .a();
    Intrinsics.checkExpressionValueIsNotNull(retrofitInstance, "Retrofit.Builder()\n     …RL))\n            .build()");
    return (i.s) c.b.h_2.a(
        retrofitInstance, "Cannot return null from a non-@Nullable @Provides method");

  }
}
