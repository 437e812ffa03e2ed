/*
 * Keeps prefetched native ads in one static queue per AdSection and hands them out one at a time.
 * prefetch asks the shared NativeAdFetcher for all three ad units. onAdsFetched sorts the returned
 * ads into the queues. getAd polls the matching queue and starts a fetch for that unit when the
 * queue is empty. Results only reach the queues once prefetch has registered this cache as the
 * fetcher's listener, so prefetch must run before fetches started by getAd can refill anything.
 */
package com.yahoo.apps.yahooapp.util.aol.advertisement;

import android.content.Context;
import android.util.Log;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.yahoo.apps.yahooapp.util.aol.advertisement.NativeAdFetcher.AdListener;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NativeAdCache implements AdListener {
  /**
   * One fetcher is shared by every call, and its listener is set only in prefetch.
   */
  private static NativeAdFetcher fetcher = new NativeAdFetcher();
  public static final NativeAdCache INSTANCE = new NativeAdCache();
  /**
   * The queues are first-in, first-out, and poll removes each ad as it is handed out, so an ad is
   * served at most once.
   */
  private static final Queue<YahooNativeAdUnit> articleQueue = (Queue) new LinkedList<YahooNativeAdUnit>();
  private static final Queue<YahooNativeAdUnit> mailTopQueue = (Queue) new LinkedList<YahooNativeAdUnit>();
  private static final Queue<YahooNativeAdUnit> newsFeedQueue = (Queue) new LinkedList<YahooNativeAdUnit>();

  public enum AdSection {
    MailTop,
    NewsFeed,
    Article
  }

  /**
   * This is true only when all three queues hold at least one ad; a single empty section makes it
   * false.
   */
  public static boolean hasCachedAds() {
    return !mailTopQueue.isEmpty() && !newsFeedQueue.isEmpty() && !articleQueue.isEmpty();
  }

  private NativeAdCache() {
  }

  /**
   * The cache registers itself as the listener before fetching, so results for all three units are
   * routed into the queues through onAdsFetched.
   */
  public final synchronized void prefetch(Context context) {
    ArrayList flurryAdUnitSections = CollectionsKt.arrayListOf("NativeMailTop5", "NativeArticleTopAndroid5", "NativeNewsAndroid5");
    fetcher.setAdListener((AdListener) this);
    fetcher.fetch(context, flurryAdUnitSections);
  }

  /**
   * Returns the oldest queued ad for the section, or null. For example, an empty NewsFeed queue
   * adds only its unit name to the list, starts a fetch and returns null at once, and the fetched
   * ads serve later calls. A null section polls nothing and returns null.
   */
  public final synchronized YahooNativeAdUnit getAd(Context context, AdSection section) {
    YahooNativeAdUnit yahooNativeAdUnit = null;
    boolean z = true;
    ArrayList flurryAdUnitSections = new ArrayList();
    if (section != null) {
      switch (section) {
        case MailTop:
          yahooNativeAdUnit = (YahooNativeAdUnit) mailTopQueue.poll();
          if (yahooNativeAdUnit == null) {
            flurryAdUnitSections.add("NativeMailTop5");
            break;
          }
          break;
        case NewsFeed:
          yahooNativeAdUnit = (YahooNativeAdUnit) newsFeedQueue.poll();
          if (yahooNativeAdUnit == null) {
            flurryAdUnitSections.add("NativeNewsAndroid5");
            break;
          }
          break;
        case Article:
          yahooNativeAdUnit = (YahooNativeAdUnit) articleQueue.poll();
          if (yahooNativeAdUnit == null) {
            flurryAdUnitSections.add("NativeArticleTopAndroid5");
            break;
          }
          break;
      }
    }
    if (!flurryAdUnitSections.isEmpty()) {
      Log.d("NativeAdManagerStatic", "^^^^ flurryAdUnitSections is NOT empty - prefetchAds");
      fetcher.fetch(context, flurryAdUnitSections);
    } else {
      // An expired ad is dropped and the call repeats, polling the next one until a usable ad
      // turns up or the queue runs empty and a fetch is started.
      if (yahooNativeAdUnit == null || yahooNativeAdUnit.isExpired()) {
        z = false;
      }
      if (!z) {
        Log.d("NativeAdManagerStatic", "^^^^ ad cannot be used ");
        if (section != null) {
          return getAd(context, section);
        }
      }
    }
    return yahooNativeAdUnit;
  }

  @Override
  public final void onAdsFetched(Map<String, ? extends List<? extends YahooNativeAdUnit>> adUnitsMap) {
    Intrinsics.checkParameterIsNotNull(adUnitsMap, "adUnitsMap");
    Iterator it = adUnitsMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      String adUnitSection = (String) entry.getKey();
      List adUnits = (List) entry.getValue();
      if (adUnits != null) {
        // A key matches when the section's unit name contains it as a case-sensitive substring.
        // MailTop is tested first, then NewsFeed, then Article.
        if (StringsKt.contains((CharSequence) getSectionName(AdSection.MailTop), (CharSequence) adUnitSection, false)) {
          mailTopQueue.addAll(adUnits);
        } else if (StringsKt.contains((CharSequence) getSectionName(AdSection.NewsFeed), (CharSequence) adUnitSection, false)) {
          newsFeedQueue.addAll(adUnits);
        } else if (StringsKt.contains((CharSequence) getSectionName(AdSection.Article), (CharSequence) adUnitSection, false)) {
          articleQueue.addAll(adUnits);
        }
      }
    }
  }

  /**
   * Maps a section to its ad unit name; a null section falls back to the MailTop name.
   */
  private static String getSectionName(AdSection section) {
    if (section != null) {
      switch (section) {
        case MailTop:
          return "NativeMailTop5";
        case NewsFeed:
          return "NativeNewsAndroid5";
        case Article:
          return "NativeArticleTopAndroid5";
        default:
          break;
      }
    }
    return "NativeMailTop5";
  }
}
