/*
 * Wraps an image URL for Glide so that its request carries the account cookies as a Cookie header.
 */
package com.yahoo.apps.yahooapp.view.util;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.yahoo.apps.yahooapp.account.AccountCookies;

public final class CookieGlideUrl {
  public static final CookieGlideUrl.Companion companion = new CookieGlideUrl.Companion((byte) 0);

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }

    /**
     * Builds a GlideUrl for the given url that sends the account cookies.
     */
    public static GlideUrl toGlideUrl(String url) {
      // The cookie string is read on each call, so a GlideUrl built before the cookies change
      // keeps the old value.
      LazyHeaders headers = (new LazyHeaders.Builder()).addHeader("Cookie", AccountCookies.getYtCookieString()).build();
      return new GlideUrl(url, headers);
    }
  }
}
