/*
 * Builds the networking pieces shared by the client factories: a logging interceptor, a holder
 * that hands out client builders, and an OkHttpClient whose requests carry the app user agent and
 * account cookie. The client starts from a builder taken from the holder. A header interceptor and
 * a disk cache in the app's cache directory are then added to it.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.AccountCookies;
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

/**
 * Module providing the following components:
 * 1. HttpLoggingInterceptor.
 * 2. OkHttpClientHolder.
 * 3. OkHttpClient.
 */
public final class HttpClientModule {

  /**
   * Function to create and provide logging interceptor.
   */
  public static HttpLoggingInterceptor provideLoggingInterceptor() {
    return new HttpLoggingInterceptor();
  }

  /**
   * Provide a builder factory to create multiple clients for DI.
   */
  public static OkHttpClientHolder provideHttpClientBuilderFactory() {
    return new OkHttpClientHolder();
  }

  /**
   * Provides an OkHttpClient to build API services with.
   */
  public static OkHttpClient provideOkHttpClient(
          Context context,
          HttpLoggingInterceptor loggingInterceptor,
          OkHttpClientHolder httpClientBuilderFactory,
          PendingRequests interceptors
  ) {
    File cacheDir = context.getCacheDir();
    // The size works out to 10 * 1024 * 1024 = 10485760 bytes, the same figure the other client
    // providers pass for the same cache directory.
    Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(cacheDir, (10 * 1024 * 1024));

    OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder();

    Interceptor interceptor = (new Interceptor() {
      @Override
      public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The cookie string is read inside intercept(), once per request rather than once at build
        // time, so later calls pick up a changed cookie.
        String cookieString = AccountCookies.getYtCookieString();
        // header() replaces any existing User-Agent or Cookie value instead of appending a second
        // one; the request's method and body are carried over unchanged.
        return chain.proceed(request.newBuilder().
                header("User-Agent", AppUtils.Companion.getUserAgent(context)).
                header("Cookie", cookieString).
                method(request.method(), request.body()).
                build());
      }
    });
    builder
            .addInterceptor(interceptor)
            .cache(cache);
    return builder.build();
  }
}
