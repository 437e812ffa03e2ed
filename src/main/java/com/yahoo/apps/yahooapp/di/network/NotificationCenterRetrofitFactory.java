/*
 * Supplies a Retrofit for notification center services, built over the injected OkHttpClient with
 * Moshi conversion and the RxJava2 call adapter. The base URL is taken from AppConfig's
 * preferences, with a string resource as the fallback, so it can be changed without a new build.
 * Each get call builds a new instance.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class NotificationCenterRetrofitFactory implements Factory<Retrofit> {
    private final NotificationCenterModule module;

    private final Provider<OkHttpClient> okHttpClient;

    private final Provider<AppConfig> yahooAppConfig;

    public NotificationCenterRetrofitFactory(
            NotificationCenterModule module,
            Provider<OkHttpClient> okHttpClient,
            Provider<AppConfig> yahooAppConfig) {
        this.module = module;
        this.okHttpClient = okHttpClient;
        this.yahooAppConfig = yahooAppConfig;
    }

    @Override
    public Retrofit get() {
        OkHttpClient okHttpClient = this.okHttpClient.get();
        AppConfig yahooAppConfig = this.yahooAppConfig.get();
        // A value saved under key_notification_center_base_url overrides the
        // NOTIFICATION_CENTER_BASE_URL resource. Whichever string is chosen must be an absolute
        // http or https URL, or baseUrl throws.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .baseUrl(yahooAppConfig.preferences.getString("key_notification_center_base_url",
                        yahooAppConfig.context.getString(R.string.NOTIFICATION_CENTER_BASE_URL)))
                .build();
        return Preconditions.checkNotNull(retrofit,
                "Cannot return null"
                        + " from a non-@Nullable @Provides method");
    }
}
