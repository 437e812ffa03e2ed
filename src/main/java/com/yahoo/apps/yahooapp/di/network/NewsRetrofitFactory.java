/*
 * Builds the Retrofit instance for the news services over the injected OkHttpClient, with Moshi
 * conversion and RxJava2 call adapting. Its base URL can be overridden at runtime through
 * AppConfig's preferences.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class NewsRetrofitFactory implements Factory<Retrofit> {
    private final NewsModule module;

    private final Provider<OkHttpClient> okHttpClient;

    private final Provider<AppConfig> yahooAppConfig;

    public NewsRetrofitFactory(NewsModule module, Provider<OkHttpClient> okHttpClient,
                               Provider<AppConfig> yahooAppConfig) {
        this.module = module;
        this.okHttpClient = okHttpClient;
        this.yahooAppConfig = yahooAppConfig;
    }

    @Override
    public Retrofit get() {
        OkHttpClient okHttpClient = this.okHttpClient.get();
        AppConfig yahooAppConfig = this.yahooAppConfig.get();
        // A URL stored under key_news_base_url wins; when that key is absent, the NEWS_BASE_URL
        // string resource is used instead. The resource is read on every call even when the
        // preference is set, because it is evaluated first as the default argument.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .baseUrl(yahooAppConfig.preferences.getString("key_news_base_url",
                        yahooAppConfig.context.getString(R.string.NEWS_BASE_URL)))
                .build();
        return Preconditions.checkNotNull(retrofit,
                "Cannot return null "
                        + "from a non-@Nullable @Provides method");
    }
}
