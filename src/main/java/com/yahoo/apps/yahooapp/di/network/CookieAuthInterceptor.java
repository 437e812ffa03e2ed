/*
 * Copies each outgoing request, stamps it with the account cookie string, the crumb and the app's
 * User-Agent, and passes it down the chain. The values are read from AccountCookies and AppUtils
 * on every request, so a changed cookie or crumb applies from the next call on.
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
 * <p>
 *     Adds the account cookie, crumb and User-Agent headers to each request.
 * </p>
 */
final class CookieAuthInterceptor implements Interceptor {
    private final Context context;

    CookieAuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder credentials = request.newBuilder();
        AccountCookies accountCookies = AccountCookies.INSTANCE;
        String cookie = AccountCookies.getCookieString();
        // header replaces any value already stored under the same name. OkHttp rejects a null
        // value, so a missing cookie or crumb makes the request fail with an exception.
        credentials.header("Cookie", cookie);
        accountCookies = AccountCookies.INSTANCE;
        String crumb = AccountCookies.getCrumb();
        credentials.header("crumb", crumb);

        String userAgent = AppUtils.Companion.getUserAgent(this.context);
        credentials.header("User-Agent", userAgent);

        credentials.method(request.method(), request.body());
        return chain.proceed(credentials.build());
    }
}
