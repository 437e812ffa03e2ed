/*
 * Builds the Retrofit for video search, taking its base URL from the VIDEO_SEARCH_BASE_URL string
 * resource rather than from AppConfig. It needs a Context only for that lookup. The client comes
 * from the injected provider, and each get() creates a new Retrofit with Moshi and RxJava 2
 * support.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ProvideVideoSearchRetrofitFactory
  implements Factory
{
  private final VideoSearchModule module;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  public ProvideVideoSearchRetrofitFactory(VideoSearchModule module, Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider)
  {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }
  
  @Override
  public final Object get()
  {
    Context context = contextProvider.get();
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    // Retrofit rejects the resource value unless its path ends with a slash.
    Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).baseUrl(context.getString(R.string.VIDEO_SEARCH_BASE_URL)).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
