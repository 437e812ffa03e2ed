/*
 * Keeps a first-in, first-out queue of parsed sponsored ads for each ad unit string and tops each
 * queue up to a configured target through asynchronous native-ad fetches. pollAd takes the head of
 * a queue and calls refillQueue, which calls requestAds when the queue is below its target.
 * requestAds builds one section name per wanted ad and starts a fetch unless one is already in
 * flight for that unit. FetchListener turns each returned section into a typed ad, appends the
 * results, tops the queue up again and notifies the AdListeners registered for that unit. setup
 * must run first: without a bucket id no fetch starts, and without a queue target refillQueue only
 * logs an error.
 */
package com.quatador.mobile.ads.sponsoredmoments.fetcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.ad.YahooNativeAdManager;
import com.quatador.mobile.ads.arprefetch.ArExperiencePrefetcher;
import com.quatador.mobile.ads.sponsoredmoments.ad.AdUnitParser;
import com.quatador.mobile.ads.sponsoredmoments.ad.CarouselAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.LandingPageAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.PanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.RequestAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.LargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.SponsoredMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.VideoAd;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.config.FeatureFlags;
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.mellabex.arsdk.core.ARExperienceProvider;
import com.mellabex.arsdk.core.Logger;
import com.mellabex.arsdk.core.SupportLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SponsoredAdManager {

    private static final String TAG = SponsoredAdManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null; context and
     * bucketId stay null until AdManager's set-up hands them on.
     */
    private static volatile SponsoredAdManager instance = new SponsoredAdManager();

    /**
     * One queue per ad unit string, created by the first fetch that yields an ad; pollAd returns
     * null for a unit with no entry.
     */
    private final ConcurrentHashMap<String, Queue<SponsoredMomentsAd>> adQueues = new ConcurrentHashMap<>();
    private Context context;
    /**
     * Image-prefetch budget: showAd spends one unit per ad it prefetches, and pollAd resets it to
     * slotLimit.
     */
    private int remainingSlots = 0;
    private int slotLimit = 0;
    /**
     * True while a fetch for that unit is outstanding; until either FetchListener callback clears
     * it, requestAds returns early for that unit.
     */
    private ConcurrentHashMap<String, Boolean> fetchInFlight = new ConcurrentHashMap<>();
    /**
     * Results reach listeners by matching getAdUnitString. Iteration runs over a snapshot, so
     * removing a listener during dispatch is allowed.
     */
    public List<AdListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Target queue length per ad unit, filled by setup. requestAds is reached only through
     * refillQueue, so a unit with no entry is never fetched.
     */
    private HashMap<String, Integer> queueTargets = new HashMap<>();
    /**
     * requestAds starts a fetch only when this is non-null.
     */
    private String bucketId;

    private SponsoredAdManager() {
    }

    public static SponsoredAdManager getInstance() {
        return instance;
    }

    /**
     * Requests numAds ads in one fetch by naming a section per ad: the unit string with 1 to
     * numAds appended. For example, unit smTop with 3 gives smTop1, smTop2 and smTop3.
     */
    private void requestAds(String adUnitString, int numAds) {
        Boolean inFlight = fetchInFlight.get(adUnitString);
        if (inFlight != null && inFlight) {
            return;
        }

        List<String> sections = new ArrayList<>();
        if (bucketId != null) {
            // Set before the fetch starts, so a pollAd that arrives before the callback doesn't
            // send a duplicate request.
            fetchInFlight.put(adUnitString, true);
            for (int i = 1; i <= numAds; i++) {
                sections.add(adUnitString + i);
            }

            // The listener is bound to the unit string, which is how the result finds the right
            // queue and listeners; the context comes from setup.
            YahooNativeAd ad = new YahooNativeAdManager.YahooNativeAdBuilder(this.context)
                    .setBucketIds(new ArrayList<>())
                    .setAdUnitSections(sections)
                    .setFetchListener(new FetchListener(adUnitString))
                    .build();
            YahooNativeAdManager.getInstance().fetchAd(ad);
            // Logged once per fetch, not once per requested ad.
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_REQUESTED, AnalyticsTypes.EventTrigger.UNCATEGORIZED, null);
            Log.d(TAG, "SM ad requested at " + System.currentTimeMillis() + " for adUnitString - " + adUnitString + " Num of ads requested - " + sections.size());
        }
    }

    /** AdManager's set-up: the context ads are fetched with, and the ad unit whose queue is kept at queueTarget ads. */
    public final void setup(Context context, String adUnitString, int queueTarget, String bucketId) {
        this.context = context;
        // Each call adds or replaces the target for one unit, so several units need one setup call
        // each. Context and bucket id are shared across units, and the last call wins.
        this.queueTargets.put(adUnitString, queueTarget);
        this.bucketId = bucketId;
    }

    public final void removeListener(AdListener listener) {
        listeners.remove(listener);
    }



    /**
     * Returns and removes the oldest queued ad, or null when the queue is missing or empty. Every
     * call resets the prefetch budget and refills, so polling an empty unit is what starts its
     * first fetch once setup has run.
     */
    public final SponsoredMomentsAd pollAd(String identifier) {
        Queue<SponsoredMomentsAd> queue = adQueues.get(identifier);
        remainingSlots = slotLimit;
        SponsoredMomentsAd sponsoredAd = null;
        if (queue != null && queue.size() > 0) {
            sponsoredAd = queue.poll();
        }
        // Runs even when an ad was returned. For example, with a target of 3 and 3 queued, a poll
        // leaves 2 and requests 3 more.
        refillQueue(identifier);
        return sponsoredAd;
    }

    /**
     * Requests a full target's worth of ads, not the shortfall, whenever the queue is absent or
     * shorter than the target. The in-flight check in requestAds keeps repeated calls from
     * stacking fetches.
     */
    private void refillQueue(String adUnitString) {
        Queue<SponsoredMomentsAd> queue = adQueues.get(adUnitString);
        // A missing target means setup never ran for this unit, so only an error is logged.
        if (queueTargets.get(adUnitString) == null) {
            Log.e(TAG, "Queue size not defined - Check Queue Config for: " + adUnitString);
            return;
        }

        if (queue == null || queue.size() < queueTargets.get(adUnitString)) {
            requestAds(adUnitString, queueTargets.get(adUnitString));
        }
    }

    /**
     * Builds a carousel from a multi-unit section. count reaches the list size only on the last
     * pass, and only when every unit has display type 2. For example, types 2, 2, 1 end at count 2
     * of 3 and give null; an empty list also gives null.
     */
    private static SponsoredMomentsAd buildAdFromUnits(List<YahooNativeAdUnit> adUnits) {
        SponsoredMomentsAd sponsoredAd = null;
        int count = 0;
        for (YahooNativeAdUnit adUnit : adUnits) {
            if (adUnit.getDisplayType() == 2) {
                count++;
            }

            // A fresh parser per unit; only the last unit's parser is used in the carousel branch.
            AdUnitParser parser = new AdUnitParser();
            parser.parseAdUnit(adUnit);
            AdUnitParser.AssetType assetType = parser.getPrimaryAssetType();

            if (count == adUnits.size()) {
                AdManager adManager = AdManager.getInstance();
                // Resolves the dynamic-ad switch. When AdManager is configured and its
                // FeatureFlags say to use remote config, it reads the config key, or the static
                // test value while testConfigRef is set. Otherwise it uses AdManager's local
                // config, and it is false when AdManager isn't configured.
                boolean dynamicEnabled;
                if (adManager.isConfigured()) {
                    if (adManager.remoteSettings != null && adManager.remoteSettings.isYconfigEnabled()) {
                        FeatureFlags flags = adManager.remoteSettings;
                        dynamicEnabled = flags.testConfigRef != null ? FeatureFlags.dynamicAdEnabled : flags.readFeature("sponsored_moments_dynamic_ad_enabled");
                    } else {
                        dynamicEnabled = adManager.config.dynamicAdEnabled;
                    }
                } else {
                    dynamicEnabled = false;
                }

                if (dynamicEnabled) {
                    String bgUrl = null;
                    // Only a portrait-background asset supplies a parsed URL; any other asset type
                    // goes to the summary fallback.
                    if (assetType.equals(AdUnitParser.AssetType.IMAGE_PORTRAIT_BG)) {
                        bgUrl = parser.portraitBgUrl;
                    }

                    if (bgUrl == null) {
                        try {
                            // Fallback if the BG URL is null
                            bgUrl = adUnits.get(0).getSummary().split("DYNAMIC:")[1];
                        } catch (Exception e) {
                            // Reached when the first unit's summary has no text after DYNAMIC: or
                            // can't be read. The creative id is logged as ad_id and bgUrl stays
                            // null, so no carousel is built.
                            final Map<String, Object> params = new HashMap<>();
                            params.put("ad_id", adUnits.get(0).getCreativeId());
                            AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_CAROUSEL_AD_PORTRAIT_BACKGROUND_MISSING, AnalyticsTypes.EventTrigger.UNCATEGORIZED, params);
                            e.printStackTrace();
                        }
                    }

                    // A null or empty background leaves the result null, and onFetched then logs a
                    // parse failure.
                    if (!TextUtils.isEmpty(bgUrl)) {
                        String ctaBgColor = parser.callToActionBgColor;
                        // The carousel receives every unit in the section, with the CTA colour and
                        // tag taken from the last unit's parse.
                        sponsoredAd = new CarouselAd(adUnits, bgUrl, ctaBgColor);
                        sponsoredAd.setAdTag(parser.flashSaleText);
                    }
                }
            }
        }
        return sponsoredAd;
    }



    /**
     * Prefetches images only while the budget lasts. The ad is queued whether or not it
     * prefetches.
     */
    private boolean showAd(SponsoredMomentsAd ad) {
        if (remainingSlots > 0) {
            ad.prefetchImages(context);
            remainingSlots--;
            return true;
        }
        return false;
    }

    /**
     * A listener whose getAdUnitString is null is never called. Codes sent here are 102 for an
     * empty response, 100 when the queue is still empty after a fetch, or the fetch's own error
     * code.
     */
    public interface AdListener {
        void onAdReady();

        void onAdError(int errorCode);

        String getAdUnitString();
    }

    /**
     * One per fetch, bound to the unit string whose queue and listeners it updates.
     */
    final class FetchListener implements YahooNativeAd.FetchListener {
        private final String adUnitString;

        public FetchListener(String adUnitString) {
            this.adUnitString = adUnitString;
        }

        @Override
        public final void onFetched(YahooNativeAd yahooNativeAd) {

            // Ads extracted from this response
            Queue<SponsoredMomentsAd> adMap = new LinkedList<>();
            // Cleared first so the refillQueue call below can start the next fetch for this unit.
            fetchInFlight.put(adUnitString, false);

            Map<String, List<YahooNativeAdUnit>> sections = yahooNativeAd.getAdUnitsMap();
            // If no ads received, call onAdError() for adUnitString
            if (sections == null || sections.isEmpty()) {
                for (AdListener listener : listeners) {
                    if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                        listener.onAdError(102);
                        Log.d(TAG, "onAdError done on listener - " + listener + " for adUnitString - " + adUnitString);
                    }
                }
                AdEventLogger.AdEvent event = AdEventLogger.AdEvent.SPONSORED_MOMENTS_EMPTY_AD_RESPONSE;
                logAdEvent(event);
                Log.d(TAG, "Got empty response for adUnitString - " + adUnitString);
                // Returning here also skips refillQueue, so the next fetch waits for a later
                // pollAd.
                return;
            }

            // Each section yields at most one ad: single-unit sections go through the type checks
            // below, and multi-unit sections go through buildAdFromUnits.
            for (List<YahooNativeAdUnit> adUnitList : sections.values()) {
                SponsoredMomentsAd sponsoredAd = null;
                if (adUnitList.size() == 1) {
                    YahooNativeAdUnit adUnit = adUnitList.get(0);
                    // A unit without an id, or with a layout type other than 17, yields no ad and
                    // counts as a parse failure.
                    if (adUnit.getId() != null && adUnit.getLayoutType() == 17) {
                        AdUnitParser parser = new AdUnitParser();
                        parser.parseAdUnit(adUnit);
                        AdUnitParser.AssetType assetType = parser.getPrimaryAssetType();
                        String objective = parser.objective;
                        HashMap<Integer, Hotspot> hotspots = parser.hotspots;
                        // Display type 1 needs a portrait image URL; failing that, a 1200x627
                        // image makes a large card. Any other display type yields no ad.
                        if (adUnit.getDisplayType() == 1) {
                            AdImage portraitImage = adUnit.getPortraitImage();
                            if (portraitImage != null && portraitImage.getURL() != null) {
                                // Checks run in order and the first match wins, so a unit with a
                                // video asset becomes a VideoAd even if its summary starts with
                                // 360: or PLAYABLE:.
                                if (AdUtils.hasVideoAsset(adUnit)) {
                                    Log.d(TAG, "Yahoo Video Native Ad Unit: " + adUnit.toString());
                                    Log.d(TAG, "Yahoo Video Ad Unit: " + adUnit.getCreativeId());
                                    Log.d(TAG, "Yahoo Video Unit section: " + adUnit.getVideoSection());
                                    sponsoredAd = new VideoAd(adUnit);
                                    showAd(sponsoredAd);
                                } else if (AdManager.getInstance().isEnabled() && adUnit.getSummary().startsWith("360:")) {
                                    // Both panorama routes need AdManager enabled and load their
                                    // image at once, and neither calls showAd. The parsed route
                                    // below makes no ad when its URL is missing.
                                    sponsoredAd = new PanoramaAd(adUnit);
                                    ((PanoramaAd) sponsoredAd).loadPanoramaImage(context);
                                } else if (AdManager.getInstance().isEnabled() && assetType != null
                                        && assetType.equals(AdUnitParser.AssetType.IMAGE_PANORAMA)) {
                                    String panoramaUrl = parser.panoramaUrl;
                                    if (panoramaUrl != null) {
                                        sponsoredAd = new PanoramaAd(adUnit, hotspots, parser.landingUrl, panoramaUrl);
                                        ((PanoramaAd) sponsoredAd).markPanorama();
                                        ((PanoramaAd) sponsoredAd).loadPanoramaImage(context);
                                    }
                                } else if (AdManager.getInstance().isCtaEnabled() && adUnit.getSummary().startsWith("PLAYABLE:")) {
                                    // Landing-page ads need CTA enabled and don't call showAd. The
                                    // summary prefix takes precedence over the parsed HTML
                                    // playable asset, which also needs objective INSTALL_APP and a
                                    // parsed URL.
                                    sponsoredAd = new LandingPageAd(adUnit);
                                    ((LandingPageAd) sponsoredAd).markPlayable();
                                } else if (AdManager.getInstance().isCtaEnabled() && assetType != null
                                        && assetType.equals(AdUnitParser.AssetType.HTML_PLAYABLE) && objective.equals("INSTALL_APP")) {
                                    String landingUrl = parser.htmlPlayable;
                                    if (landingUrl != null) {
                                        sponsoredAd = new LandingPageAd(adUnit, landingUrl);
                                        ((LandingPageAd) sponsoredAd).markPlayable();
                                    }
                                } else {
                                    AdManager adManager = AdManager.getInstance();
                                    // Same source order as the dynamic switch in buildAdFromUnits,
                                    // but for the AR key; false when AdManager isn't configured.
                                    boolean arEnabled = false;
                                    if (adManager.isConfigured()) {
                                        if (adManager.remoteSettings != null && adManager.remoteSettings.isYconfigEnabled()) {
                                            FeatureFlags flags = adManager.remoteSettings;
                                            arEnabled = flags.testConfigRef != null ? FeatureFlags.arAdEnabled : flags.readFeature("sponsored_moments_ar_ad_enabled");
                                        } else {
                                            arEnabled = adManager.config.arAdEnabled;
                                        }
                                    }
                                    // An HTML primary asset becomes an AR request ad only while AR
                                    // is enabled; everything else falls through to the plain ad
                                    // below.
                                    if (arEnabled && assetType != null
                                            && assetType.equals(AdUnitParser.AssetType.HTML_PRIMARY)) {
                                        RequestAd requestAd = new RequestAd(context, adUnit, parser.htmlPrimary);
                                        sponsoredAd = requestAd;
                                        // start prefetching the AR experience when the device supports it
                                        if (requestAd.request != null) {
                                            ArExperiencePrefetcher prefetcher = requestAd.request;
                                            // Prefetch starts only when support is SUPPORTED and
                                            // no provider exists yet, so the same prefetcher never
                                            // starts a second request. A failed request is logged
                                            // and the ad is still queued.
                                            if (Logger.getLogger(prefetcher.context) != SupportLevel.SUPPORTED) {
                                                Log.d(ArExperiencePrefetcher.TAG, "AR not supported.");
                                            } else if (prefetcher.arSdk != null) {
                                                Log.d(ArExperiencePrefetcher.TAG, "Already prefetching AR experience.");
                                            } else {
                                                prefetcher.arSdk = new ARExperienceProvider(prefetcher.context, prefetcher);
                                                try {
                                                    prefetcher.arSdk.requestExperience(prefetcher.experienceUrl);
                                                } catch (Exception e) {
                                                    Log.e(ArExperiencePrefetcher.TAG, "Failed to check experiences".concat(String.valueOf(e)));
                                                }
                                            }
                                        }
                                        // Marked as AR whether or not the prefetch started.
                                        requestAd.markAr();
                                        showAd(sponsoredAd);
                                    } else {
                                        // Fallback for any other asset; hotspots are attached only
                                        // to IMAGE_PORTRAIT ads with at least one hotspot.
                                        sponsoredAd = new SponsoredMomentsAd(adUnit);
                                        if (assetType.equals(AdUnitParser.AssetType.IMAGE_PORTRAIT) && hotspots != null && hotspots.size() > 0) {
                                            sponsoredAd.setHotspots(hotspots);
                                            sponsoredAd.markFromCache();
                                        }
                                        showAd(sponsoredAd);
                                    }
                                }
                                if (sponsoredAd != null) {
                                    // Every ad from the portrait-image path carries the parsed
                                    // flash-sale text as its tag; large cards don't.
                                    sponsoredAd.setAdTag(parser.flashSaleText);
                                }
                            } else if (adUnit.get1200By627Image() != null) {
                                // Needs no portrait image.
                                sponsoredAd = new LargeCardAd(adUnit);
                                sponsoredAd.markInteractive();
                                showAd(sponsoredAd);
                            }
                        }
                    }
                } else {
                    // A null carousel is logged as a parse failure like any other section.
                    sponsoredAd = buildAdFromUnits(adUnitList);
                }

                if (sponsoredAd != null) {
                    // Ads are staged per response and appended together, in the iteration order of
                    // the response's section map.
                    adMap.add(sponsoredAd);
                    Log.d(TAG, "Extracted SM ad for " + adUnitString + " with id - " + sponsoredAd);
                } else {
                    // One parse-failure event per section that produced no ad.
                    logAdEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_PARSE_FAILURE);
                    Log.d(TAG, "SM ad extraction failed for" + adUnitString);
                }
            }
            // if we have ads in the adMap received
            if (adMap.size() > 0) {
                Queue<SponsoredMomentsAd> queue = adQueues.get(adUnitString);
                if (queue == null) {
                    // The first successful fetch creates the unit's queue.
                    queue = new LinkedList<>();
                }
                queue.addAll(adMap);
                // Needed only for a new queue; an existing queue was already appended to in place.
                adQueues.put(adUnitString, queue);
                Log.d(TAG, "SM ad queue size for " + adUnitString + " is " + queue.size());
                // Tops up again at once. For example, with a target of 3, an empty queue and 2 ads
                // received, the size is 2, so 3 more are requested.
                refillQueue(adUnitString);
            } else {
                // Sections arrived but none parsed, so this is logged as an empty response in
                // addition to the per-section parse failures.
                logAdEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_EMPTY_AD_RESPONSE);
            }

            // Readiness depends on the whole queue, not on this response. If nothing new parsed
            // but earlier ads remain, listeners still get onAdReady; only an empty queue gives
            // onAdError(100).
            if (adQueues.get(adUnitString) != null && !adQueues.get(adUnitString).isEmpty()) {
                for (AdListener listener : listeners) {
                    if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                        if (adQueues.get(adUnitString) != null && !adQueues.get(adUnitString).isEmpty()) {
                            listener.onAdReady();
                            Log.d(TAG, "onAdready done for listener - " + listener + " for adUnitString - " + adUnitString);
                        }
                    }
                }
            } else {
                for (AdListener listener : listeners) {
                    if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                        listener.onAdError(100);
                        Log.d(TAG, "onAdError done on listener - " + listener + " for adUnitString - " + adUnitString);
                    }
                }
            }
        }

        /**
         * Tags the event with this fetch's unit string as its only parameter.
         */
        private void logAdEvent(AdEventLogger.AdEvent event) {
            final Map<String, Object> params = new HashMap<>();
            params.put("adUnitString", adUnitString);
            AdEventLogger.logEvent(event, AnalyticsTypes.EventTrigger.UNCATEGORIZED, params);
        }

        @Override
        public final void onError(YahooNativeAd yahooNativeAd, int errorCode) {
            // Cleared so a later pollAd can retry; this callback starts no new fetch itself.
            fetchInFlight.put(adUnitString, false);
            // Logged without the unit string, unlike the events sent through logAdEvent.
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_FETCH_FAILED, AnalyticsTypes.EventTrigger.UNCATEGORIZED, null);
            Queue<SponsoredMomentsAd> queue = adQueues.get(adUnitString);
            Log.e(TAG, "Failed to fetch SponsorMoment Ad with errorCode: " + errorCode
                    + " for " + adUnitString + ". Ad count in the queue: "
                    + (queue == null ? 0 : queue.size()));
            for (AdListener listener : listeners) {
                if (listener != null && listener.getAdUnitString() != null && listener.getAdUnitString().equals(adUnitString)) {
                    // The fetch error code is passed unchanged to this unit's listeners.
                    listener.onAdError(errorCode);
                    Log.d(TAG, "onAdError done on listener - " + listener + " for adUnitString - " + adUnitString);
                }
            }
        }
    }
}
