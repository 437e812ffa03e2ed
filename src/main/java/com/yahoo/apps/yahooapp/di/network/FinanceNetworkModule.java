/*
 * Holds an OkHttp interceptor that copies each request, sets two headers on the copy and sends
 * only the copy onward through the chain.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class FinanceNetworkModule {

	/** Adds the account cookies and the app's user agent to every request. */
	static final class UserAgentInterceptor
			implements Interceptor
	{
		final Context context;

		UserAgentInterceptor(Context paramContext)
		{
			context = paramContext;
		}

		@Override
		public final Response intercept(Interceptor.Chain chain)
				throws IOException
		{
			Request request = chain.request();
			// header replaces any Cookie or User-Agent already present instead of adding a second
			// one, the original method and body are carried over, and both values are read afresh
			// per request, so a changed cookie string applies from the next call.
			return chain.proceed(
					request.newBuilder().header("Cookie", AccountCookies.INSTANCE.getCookieString()).header("User-Agent", AppUtils.Companion.getUserAgent(context))
							.method(request.method(), request.body()).build());
		}
	}
}
