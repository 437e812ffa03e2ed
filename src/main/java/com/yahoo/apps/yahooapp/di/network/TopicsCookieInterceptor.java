/*
 * Adds the signed-in account's Cookie and crumb headers plus the app User-Agent to every request
 * on the topics client, then passes the rebuilt request down the chain.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class TopicsCookieInterceptor
  implements Interceptor
{
  final Context context;
  
  TopicsCookieInterceptor(Context context)
  {
    this.context = context;
  }
  
  @Override
  public final Response intercept(Interceptor.Chain chain) throws IOException
  {
    Request request = chain.request();
    AccountCookies accountCookies = AccountCookies.INSTANCE;
    String cookieString = AccountCookies.getCookieString();
    accountCookies = AccountCookies.INSTANCE;
    String crumb = AccountCookies.getCrumb();
    // header() replaces any existing value, so Cookie and crumb set by a caller are overwritten by
    // AccountCookies values that are read anew on each request.
    Request.Builder builder = request.newBuilder().header("Cookie", cookieString).header("crumb", crumb);
    AppUtils.Companion helpers = AppUtils.Companion;
    // method(request.method(), request.body()) keeps the original verb and body on the copy.
    return chain.proceed(builder.header("User-Agent", AppUtils.Companion.getUserAgent(context)).method(request.method(), request.body()).build());
  }
}
