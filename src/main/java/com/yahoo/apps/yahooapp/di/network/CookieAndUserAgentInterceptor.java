/*
 * Copies the incoming request through newBuilder, overwrites two headers, and passes the copy down
 * the chain; InsightsOkHttpClientFactory adds it to its client builder.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Puts the account cookies and the app's User-Agent on each outgoing request.
final class CookieAndUserAgentInterceptor
  implements Interceptor
{
  /**
   * Kept so the User-Agent can be recomputed from it inside each intercept call.
   */
  final Context context;
  
  CookieAndUserAgentInterceptor(Context context)
  {
    this.context = context;
  }
  
  @Override
  public final Response intercept(Interceptor.Chain chain) throws IOException
  {
    Request request = chain.request();
    AccountCookies accountCookies = AccountCookies.INSTANCE;
    // Fetched on every request, so a changed cookie string reaches the next call without building
    // a new client.
    String cookies = AccountCookies.getCookieString();
    // header() replaces any Cookie value the caller already set rather than adding a second header
    // line.
    Request.Builder builder = request.newBuilder().header("Cookie", cookies);
    AppUtils.Companion helpers = AppUtils.Companion;
    return chain.proceed(builder.header("User-Agent", AppUtils.Companion.getUserAgent(context)).method(request.method(), request.body()).build());
  }
}
