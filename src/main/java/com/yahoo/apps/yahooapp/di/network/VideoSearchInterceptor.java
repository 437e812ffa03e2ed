/*
 * Sets the app User-Agent on each outgoing video search request and forwards it, leaving cookies
 * and other headers as they were.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.AppUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class VideoSearchInterceptor
  implements Interceptor
{
  final Context context;
  
  VideoSearchInterceptor(Context context)
  {
    this.context = context;
  }
  
  @Override
  public final Response intercept(Interceptor.Chain chain) throws IOException
  {
    Request request = chain.request();
    Request.Builder builder = request.newBuilder();
    AppUtils.Companion helpers = AppUtils.Companion;
    // header() replaces any User-Agent already present, and the method and body carry over
    // unchanged.
    return chain.proceed(builder.header("User-Agent", AppUtils.Companion.getUserAgent(context)).method(request.method(), request.body()).build());
  }
}
