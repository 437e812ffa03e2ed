/*
 * Builds a new Retrofit for coupon calls on each get, using the injected Context and OkHttpClient
 * with Moshi conversion and RxJava 2 call adapters.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CouponsRetrofitProvider implements Factory {
  private final CouponsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public CouponsRetrofitProvider(CouponsModule module, Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    Retrofit retrofit = (new Retrofit.Builder())
            .client(okHttpClient)
            .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .baseUrl(context.getString(R.string.COUPONS_BASE_URL))
            .build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
