/*
 * Holds the static builders for the weather network chain. provideWeatherOkHttpClient builds an
 * OAuth-signing client, provideWeatherRetrofit binds a client to the WEATHER_BASE_URL resource,
 * and provideWeatherApiService turns that Retrofit into the service proxy. The Weather factories
 * each delegate to one of these methods. The client uses the same process-wide Cache as the other
 * clients here.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.model.remote.service.WeatherApiService;
import com.yahoo.apps.yahooapp.util.ApiKeyProvider;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

public final class WeatherModule {
    public static final WeatherModuleDefaults DEFAULT = new WeatherModuleDefaults((byte) 0);

    public static OkHttpClient provideWeatherOkHttpClient(final Context context, HttpLoggingInterceptor loggingInterceptor, OkHttpClientHolder httpClientBuilderFactory, PendingRequests interceptors) {
        File cacheDir = context.getCacheDir();
        // This is the shared Cache, so the 10 MiB size applies only if this call is the first to
        // create it.
        Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(cacheDir, 10485760L);
        ApiKeyProvider apiKeyProvider = ApiKeyProvider.INSTANCE;
        // Each OAuth credential is a decoded resource followed by a literal suffix
        String consumerKey = ApiKeyProvider.getDecodedResource(context, R.string.WEATHER_OAUTH_CONSUMER_KEY_P1) + "YOUR_CONSUMER_KEY_SUFFIX";
        String consumerSecret = ApiKeyProvider.getDecodedResource(context, R.string.WEATHER_OAUTH_CONSUMER_SECRET_P1) + "YOUR_CONSUMER_SECRET_SUFFIX";
        // A consumer is built on each call, so every client gets its own signing state from the
        // two credentials above.
        se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer oauth = new se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer(consumerKey, consumerSecret);
        oauth.setTokenWithSecret(oauth.getToken(), oauth.getTokenSecret());
        // Application interceptors run in the order they are added. This one sets the yt Cookie
        // and User-Agent first, so those headers are already in place when SigningInterceptor
        // signs the request.
        OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                AccountCookies accountCookies = AccountCookies.INSTANCE;
                String ytCookieString = AccountCookies.getYtCookieString();
                Request.Builder requestBuilder = request.newBuilder().header("Cookie", ytCookieString);
                AppUtils.Companion helpers = AppUtils.Companion;
                return chain.proceed(requestBuilder.header("User-Agent", AppUtils.Companion.getUserAgent(context)).method(request.method(), request.body()).build());
            }
        }).cache(cache);
        AppUtils.Companion helpers = AppUtils.Companion;
        OkHttpClient client = builder.addInterceptor(new se.akerfeldt.okhttp.signpost.SigningInterceptor(oauth)).build();
        return client;
    }

    /**
     * This builder takes its base URL from the WEATHER_BASE_URL resource instead of AppConfig, and
     * that URL must end in a slash for Retrofit.
     */
    public static Retrofit provideWeatherRetrofit(Context context, OkHttpClient okHttpClient) {
        Retrofit build = new Retrofit.Builder().baseUrl(context.getString(R.string.WEATHER_BASE_URL)).client(okHttpClient).addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build();
        return build;
    }

    /**
     * Returns the proxy without a null check; WeatherApiFactory applies one.
     */
    public static WeatherApiService provideWeatherApiService(Retrofit retrofit) {
        Object create = retrofit.create(WeatherApiService.class);
        return (WeatherApiService) create;
    }

    /**
     * Stateless nested type. DEFAULT holds an instance built through the byte-taking constructor,
     * which ignores its argument and delegates to the private one.
     */
    public static final class WeatherModuleDefaults {
        private WeatherModuleDefaults() {
        }

        public WeatherModuleDefaults(byte b) {
            this();
        }
    }
}
