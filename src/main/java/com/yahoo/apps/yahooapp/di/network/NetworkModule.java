/*
 * Module type whose nested interceptor OkHttpClientProvider adds to each client it builds, so
 * requests through those clients carry session and client headers.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class NetworkModule {

    /**
     * Adds the account cookies and the app's user agent to every request.
     */
    static final class CookieUserAgentInterceptor implements Interceptor {
        /**
         * Kept for the user-agent lookup, which runs on every request.
         */
        final Context context;

        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();
            // The cookie string is fetched on every intercept, so changes in AccountCookies apply
            // to the next request without rebuilding the client.
            String cookies = AccountCookies.getCookieString();

            // header replaces any Cookie or User-Agent value the caller set instead of appending
            // another.
            Request.Builder builder = request.newBuilder()
                    .header("Cookie", cookies);
            Request newRequest = builder
                    .header("User-Agent", AppUtils.Companion.getUserAgent(context))
                    .method(request.method(), request.body())
                    .build();
            Response proceed = chain.proceed(newRequest);
            return proceed;
        }

        CookieUserAgentInterceptor(Context context) {
            this.context = context;
        }
    }
}
