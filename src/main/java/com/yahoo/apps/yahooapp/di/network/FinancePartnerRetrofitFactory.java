/*
 * On each get(), resolves AppConfig and the OkHttpClient, then builds a Retrofit with Moshi body
 * conversion and RxJava 2 call adapters; the base URL is read from the config under
 * key_finance_partner_base_url, with the FINANCE_PARTNER_BASE_URL string resource passed as the
 * fallback.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class FinancePartnerRetrofitFactory
  implements Factory
{
  private final FinanceNetworkModule module;
  private final Provider<AppConfig> configProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  
  public FinancePartnerRetrofitFactory(FinanceNetworkModule module, Provider<AppConfig> configProvider, Provider<OkHttpClient> okHttpClientProvider)
  {
    this.module = module;
    this.configProvider = configProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }
  
  @Override
  public final Object get()
  {
    AppConfig appConfig = configProvider.get();
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    // Retrofit rejects a base URL whose path does not end in '/' with IllegalArgumentException, so
    // a configured or resource value must keep the trailing slash.
    Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        .baseUrl(appConfig.config.getString("key_finance_partner_base_url", appConfig.context.getString(R.string.FINANCE_PARTNER_BASE_URL))).build();
    return Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
  }
}
