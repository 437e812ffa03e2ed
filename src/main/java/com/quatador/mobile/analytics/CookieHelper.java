/*
 * Holds the cookie state for the analytics SDK. init stores the provider, caches its current
 * result right away and records how long that read took, then sets a completion listener on the
 * provider. When the provider completes, the listener moves the work onto the shared single
 * executor. There it replaces the cached result on status 0 and passes the primary cookie value,
 * or null, to the optional callback. Until a result with a primary cookie is stored,
 * getCookieValue returns null.
 */
package com.quatador.mobile.analytics;

import android.os.SystemClock;

import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieResult;
import com.yahoo.mobile.client.share.concurrent.SingletonExecutor;
import com.yahoo.mobile.client.share.logging.Log;

final class CookieHelper {
  static CookieProvider bCookieProvider;
  static CookieResult cookie;

  /**
   * Maps a provider status code to an error: 0 gives null (no error), 3 and 4 both give the
   * invalid-format error, and 5 gives match-not-found. Every other code, negatives included, gives
   * the unknown error; for example 4 becomes SNOOPY_ERR_BC_INVALID_FORMAT.
   */
  static SnoopyError toSnoopyError(int error) {
    SnoopyError snoopyError = null;
    switch (error) {
      case 0:
        snoopyError = null;
        break;
      case 3:
      case 4:
        snoopyError = SnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
        break;
      case 5:
        snoopyError = SnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
        break;
      default:
        snoopyError = SnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
        break;
    }
    return snoopyError;
  }

  /**
   * Throws IllegalStateException for a null provider before any static state changes; a later call
   * replaces the stored provider and sets a listener on the new one.
   */
  static void init(CookieProvider provider, final CookieCallback callback) {
    if (provider == null) {
      throw new IllegalStateException("BCookieProvider cannot be null. Cannot start Snoopy sdk");
    }
    bCookieProvider = provider;
    // elapsedRealtime is used so that wall-clock changes cannot skew the measured read time.
    final long getCachedCookieStartt = SystemClock.elapsedRealtime();
    setCookie(bCookieProvider.getCookieResult());
    PerformanceUtil.putCustomParam("getCachedCookieDataInit", SystemClock.elapsedRealtime() - getCachedCookieStartt);

    bCookieProvider.setCompletionListener(new CookieProvider.CompletionListener() {
      @Override
      public void onCompleted(final int status, final CookieProvider provider) {
        Log.debug("YIDCookie", "BCookieProvider completion callback");
        // Runs on the shared executor rather than on the provider's calling thread, so
        // onCookieReady is called from that executor.
        Runnable task = new Runnable() {
          @Override public void run() {

            String value = null;
            // status 0 means the cookie was obtained
            if (status == 0) {
              // The cache is updated before the value is read, so the callback sees the new
              // cookie.
              setCookie(provider.getCookieResultCopy());
              value = getCookieValue();
            }
            // On any non-zero status the callback gets null, even when an earlier cookie is still
            // cached.
            if (callback != null) {
              toSnoopyError(status);
              callback.onCookieReady(value);
            }
          }
        };
        SingletonExecutor.getInstance().execute(task);
      }
    });
  }

  /**
   * Gives null when no result is cached or the result has no primary cookie.
   */
  static String getCookieValue() {
    String primaryCookieValue = null;
    if (cookie != null && cookie.primaryCookie != null) {
      primaryCookieValue = cookie.primaryCookie.getValue();
    }
    return primaryCookieValue;
  }

  /**
   * Synchronized on the class, so the write from init and the write from the executor task cannot
   * overlap.
   */
  synchronized static void setCookie(CookieResult result) {
    cookie = result;
  }

  /**
   * Callback interface to convey bcookie_id
   */
  interface CookieCallback {
      /**
       * Called when the device BCookie_id is ready.
       *
       * @param bcookie_id Primary Bcookie id;
       *                   null indicates error in obtaining bCookieId.
       */
      void onCookieReady(String bcookie_id);
  }

}
