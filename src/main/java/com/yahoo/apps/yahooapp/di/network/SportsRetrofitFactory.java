/*
 * Builds a Retrofit for the sports module over the injected OkHttpClient, using AppConfig's proxy
 * base URL, Moshi for JSON and the RxJava2 call adapter. It is set up the same way as
 * DefaultRetrofitFactory. SportsScoreboardRetrofitFactory, by contrast, uses a separate URL that
 * can be overridden.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class SportsRetrofitFactory implements Factory<Retrofit> {
    private final SportsModule module;

    private final Provider<OkHttpClient> okHttpClient;

    private final Provider<AppConfig> yahooAppConfig;

    public SportsRetrofitFactory(SportsModule module, Provider<OkHttpClient> okHttpClient,
                                 Provider<AppConfig> yahooAppConfig) {
        this.module = module;
        this.okHttpClient = okHttpClient;
        this.yahooAppConfig = yahooAppConfig;
    }

    @Override
    public Retrofit get() {
        OkHttpClient okHttpClient = this.okHttpClient.get();
        AppConfig yahooAppConfig = this.yahooAppConfig.get();
        // The proxy URL is fetched from AppConfig each time get runs rather than stored in this
        // factory. It must be an absolute http or https URL, or baseUrl throws.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .baseUrl(yahooAppConfig.getProxyBaseUrl())
                .build();
        return Preconditions.checkNotNull(retrofit,
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
