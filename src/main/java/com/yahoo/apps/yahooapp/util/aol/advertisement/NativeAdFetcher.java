/*
 * Requests native ads for a list of ad unit names and reports them to a single listener, retrying
 * when a request fails. fetch saves the context in a weak reference and builds a request. The
 * shared fetch listener then does one of two things. On success it forwards the unit map to the
 * AdListener and resets the retry count. On failure it destroys the failed ad and re-requests that
 * ad's sections using the saved context.
 */
package com.yahoo.apps.yahooapp.util.aol.advertisement;

import android.content.Context;

import com.flurry.android.common.ads.AdCapability;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.ad.YahooNativeAdManager;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class NativeAdFetcher {
  public static final Companion Companion = new Companion();
  private static final String TAG = NativeAdFetcher.class.getSimpleName();
  private AdListener adListener;
  /**
   * The context is held weakly, so once it is cleared, retries pass null to requestAd and send no
   * request.
   */
  private WeakReference<Context> contextRef;
  private final YahooNativeAd.FetchListener fetchListener;
  /**
   * Counts failures since the last success. retryFetch checks the count before onError increments
   * it, so errors at counts zero through three each retry, and the fifth failure in a row stops
   * retrying.
   */
  private int retryCount;

  public interface AdListener {
    void onAdsFetched(Map<String, ? extends List<? extends YahooNativeAdUnit>> map);
  }

  public static final class Companion {
    private Companion() {
    }
  }

  public NativeAdFetcher() {
    this.contextRef = new WeakReference(null);
    this.fetchListener = new YahooNativeAd.FetchListener() {
      @Override
      public final void onFetched(YahooNativeAd ad) {
        Map<String, List<YahooNativeAdUnit>> adUnitsMap = ad.getAdUnitsMap();
        // With no listener set, fetched ads are dropped, yet the retry count is still reset.
        AdListener listener = adListener;
        if (listener != null) {
          listener.onAdsFetched(adUnitsMap);
        }
        retryCount = 0;
      }

      @Override
      public final void onError(YahooNativeAd ad, int errorCode) {
        destroyAd(ad);
        retryFetch(new ArrayList((Collection) ad.getAdUnitSections()));
        retryCount = retryCount + 1;
      }
    };
  }

  public final synchronized void setAdListener(AdListener listener) {
    this.adListener = listener;
  }

  public final synchronized void fetch(Context context, ArrayList<String> arrayList) {
    Intrinsics.checkParameterIsNotNull(arrayList, "flurryAdUnitSections");
    this.contextRef = new WeakReference(context);
    requestAd(context, arrayList);
  }

  private final synchronized void requestAd(Context context, ArrayList<String> flurryAdUnitSections) {
    if (context != null) {
      // Bucket ids are left empty and carousel ads are blocked; a null context sends no request.
      YahooNativeAd yahooNativeAd = new YahooNativeAdManager.YahooNativeAdBuilder(context)
          .setBucketIds(new ArrayList())
          .setAdUnitSections((List) flurryAdUnitSections)
          .setFetchListener(this.fetchListener)
          .blockAdCapability(AdCapability.CAROUSEL)
          .build();
      YahooNativeAdManager.getInstance().fetchAd(yahooNativeAd);
    }
  }

  // Re-requests failed sections while fewer than four retries have been made
  private final synchronized void retryFetch(ArrayList<String> flurryAdUnitSections) {
    if (this.retryCount < 4) {
      requestAd((Context) this.contextRef.get(), flurryAdUnitSections);
    }
  }

  /**
   * Destroys the argument only when it is a YahooNativeAd; any other object, including null, is
   * ignored.
   */
  public static final void destroyAd(Object object) {
    if (object instanceof YahooNativeAd) {
      ((YahooNativeAd) object).destroy();
    }
  }
}
