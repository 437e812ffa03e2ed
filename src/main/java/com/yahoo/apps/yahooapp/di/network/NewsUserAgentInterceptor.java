/*
 * Keeps a Context so intercept() can compute the user agent for each request; its behaviour
 * matches MorningBriefUserAgentInterceptor step for step.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the account cookie and the app's user agent to every request.
 */
final class NewsUserAgentInterceptor implements Interceptor {
    final Context context;

    NewsUserAgentInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The cookie and user agent are fetched inside intercept(), so each request gets the
        // values current at the moment it is sent.
        String cookie = AccountCookies.getCookieString();
        String userAgent = AppUtils.Companion.getUserAgent(this.context);
        // header() overwrites any Cookie or User-Agent the caller set instead of adding a
        // duplicate; the method and body are kept.
        Request newRequest = request.newBuilder().
            header("Cookie", cookie).
            header("User-Agent", userAgent).
            method(request.method(), request.body()).
            build();
        return chain.proceed(newRequest);
    }
}
