/*
 * Static entry point that keeps SDK-wide state in static fields: the application context stored by
 * bootstrapSDK, ad data parsed by initAds, and a shared list of pending beacon URLs. fireBeacon
 * routes an ad event by its type through the logging helpers, which add tracking URLs to that list
 * and log opportunity, call, delivery and progress events. The list is passed to EventManager only
 * once a context exists. The midroll getters return a stored pod from AdStore, advance the static
 * midRollCallCount and start fetching the next pod. A single eager instance also holds an
 * OkHttpClient and a weakly referenced telemetry listener.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.content.Context;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.AdsTelemetryListener;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.PlaybackTrackerInterface;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.BeaconEvents;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.EventManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.MvidResponseParser;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.service.MidrollService;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.service.PrerollService;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.MultipleAdRequests;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * VideoAds API class for initializing the SDK and fetching preroll and midroll ads. You can also fire error beacons.
 */

public class VideoAdsSDK {

    public static final AdUtil AD_UTIL = new AdUtil();
    //Flag to check if the sdk is bootstrapped
    private static Boolean bootstrapped = false;
    public static PlaybackTrackerInterface playbackTracker;
    public static final MvidResponseParser MVID_RESPONSE_PARSER = new MvidResponseParser();
    /**
     * Pod counter starting at 1. Each midroll getter reads the current pod first and then
     * increments it, so the first call returns pod 1 and requests pod 2.
     */
    public static Integer midRollCallCount = 1;
    public static Calendar loaderStart = null;
    public static Context mApplicationContext = null;
    public static final MultipleAdRequests MULTIPLE_AD_REQUESTS = new MultipleAdRequests();
    public static boolean hasTimeOutOccured = false;
    public static Integer backGroundMidRollCallCount = 1;
    /**
     * Shared pending beacon URLs. The logging helpers append to it, and only fireBeacon empties
     * it, after handing it to EventManager.
     */
    static LinkedList<String> beacons = new LinkedList<>();
    private static final MidrollService MIDROLL_SERVICE = new MidrollService();
    private static final PrerollService PREROLL_SERVICE = new PrerollService();
    /**
     * Held weakly so the SDK does not keep the listener alive. Once the listener is collected, the
     * getter returns null.
     */
    private Reference<AdsTelemetryListener> weakAdsTelemetryListener;
    private OkHttpClient client;
    /**
     * Created eagerly when the class loads, and the private constructor prevents any other
     * instance.
     */
    private static VideoAdsSDK INSTANCE = new VideoAdsSDK();

    public static OathVideoConfig config;

    public static VideoAdsSDK getInstance() {
        return INSTANCE;
    }

    private VideoAdsSDK() {
    }

    /**
     * initilize the sdk before using it
     */
    public static Boolean bootstrapSDK(VideoAdBootStrapMetadata initVideoAds) {
        // Both failure paths return false without touching the stored context or the bootstrapped
        // flag, so an earlier successful bootstrap stays in effect.
        if (initVideoAds == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization metadata is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        if (initVideoAds.getContext() == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization Context is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        // This context gates delivery: fireBeacon and fireInstrumentationBeacon send nothing while
        // it is null.
        mApplicationContext = initVideoAds.getContext();
        bootstrapped = true;
        return true;
    }

    public static void setPlaybackTracker(PlaybackTrackerInterface tracker) {
        playbackTracker = tracker;
    }

    /**
     * This method should be called as soon as the SDK receives the mvid JSON.
     *
     * @param mvidResponse
     */
    public static void initAds(String mvidResponse) {
        // The reset runs even if the new response later fails to parse. A false result from
        // parseAdObject is only logged; nothing is thrown or returned to the caller.
        AdUtil.resetAll();
        if (!MVID_RESPONSE_PARSER.parseAdObject(mvidResponse)) {

            YLog.i("videoadsdk_", "VideoAdsSDK:initAds: mvidParsing has error", Constants.LogSensitivity.YAHOO_SENSITIVE);

        }
    }

    /**
     * Fires the beacon for the given AddObject.
     *
     * @param adObject
     */

    public static void fireBeacon(AdObject adObject) {
        // A switch on a String throws NullPointerException when the value is null, so getType must
        // not return null here.
        switch (adObject.getType()) {
            case "ad":
                final AdObject adObjectToProcess = adObject;
                if (adObjectToProcess.isGeminiAd()) {
                    logForGeminiAd(adObjectToProcess);
                } else {
                    logForAllOtherAd(adObjectToProcess);
                }
                break;
            case "noad":
                // A "noad" object that has redirect URLs queues nothing and logs nothing, but the
                // shared list is still flushed below.
                if (adObject.getDmnredirectUrls() == null || adObject.getDmnredirectUrls().isEmpty()) {
                    beacons.addAll(AdUtil.updateCscBeaconWithUUID(adObject));
                    logForFallBack(adObject);
                }
                break;
            case "error":
                logForFallBack(adObject);
                break;
            case "third_party_no_ad":
                beacons.addAll(AdUtil.errorBeaconswithEob(adObject, Constants.ErrorTypes.ThirdPartyNoAd));
                logForFallBack(adObject);
                break;
            // Unknown types only log an ad opportunity and add no URLs to the list.
            default:
                BeaconEvents.logAdOpportunity(adObject.getLogging());
                break;
        }
        YLog.i("videoadsdk_", "VideoAdsSDK:fireBeacon: FireBeaconSubmitted eventType is " + adObject.getEventType() + " beacons are" + beacons, Constants.LogSensitivity.YAHOO_SENSITIVE);
        // Beacons are handed to EventManager only after bootstrapSDK has stored a context. Before
        // that, they are only added to the shared list. Once handed over, the list is emptied so
        // that no beacon is sent twice.
        if (mApplicationContext != null) {
            EventManager.getInstance().processEvent(mApplicationContext, beacons);
            beacons.clear();
        }
    }

    /**
     * Order matters: the opportunity is logged first, then the ad-call events for every stored
     * fallback ad, and this ad's own call last.
     */
    public static void logForFallBack(AdObject adObject) {
        BeaconEvents.logAdOpportunity(adObject.getLogging());
        fireBeaconForFallback();
        BeaconEvents.logAdCall(adObject.getLogging());
    }

    /**
     * Queues the break-start URL when present, then follows the same sequence as logForFallBack.
     * It finishes with a start-error event only when the error event type equals the PlayBackError
     * name; otherwise it logs the ad as delivered.
     */
    public static void logUptoAdDelivered(AdObject adObject) {
        if (adObject.getBreakStart() != null) {
            beacons.add(adObject.getBreakStart());
        }
        BeaconEvents.logAdOpportunity(adObject.getLogging());
        fireBeaconForFallback();
        BeaconEvents.logAdCall(adObject.getLogging());

        if (Constants.ErrorTypes.PlayBackError.toString().equals(adObject.getErrorEventType())) {
            BeaconEvents.logAdStartError(adObject.getLogging());
        } else {
            BeaconEvents.logAdDelivered(adObject.getLogging());
        }
    }

    public static void logUptoAdComplete(AdObject adObject) {
        // The quartile is set from the event type first, so the progress or completion event
        // logged below carries it.
        adObject.getLogging().setQuartile(Constants.Tracking.getQuartile(adObject.getEventType()));
        beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), adObject.getEventType()));
        // An impression or start event also queues the creativeView and fullscreen tracking URLs,
        // in addition to the URLs for the event itself.
        if (Constants.VastXMLElements.IMPRESSION.getCode().equals(adObject.getEventType()) || (Constants.Tracking.start.toString().equals(adObject.getEventType()))) {
            beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), "creativeView"));
            beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), "fullscreen"));
        }
        if (Constants.Tracking.complete.toString().equals(adObject.getEventType())) {
            BeaconEvents.logAdCompletion(adObject.getLogging());
        } else {
            BeaconEvents.logAdProgress(adObject.getLogging());
        }
    }

    /**
     * The three checks are separate ifs, not else-ifs, so an event type that belongs to more than
     * one set runs every matching branch.
     */
    public static void logForGeminiAd(AdObject adObject) {
        if (Constants.GeminiAdJSONNodes.BEACON.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.getGeminiImpressionBeacons(adObject));
            logUptoAdDelivered(adObject);
        }
        if (Constants.Tracking.contains(adObject.getEventType())) {
            logUptoAdComplete(adObject);
        }
        if (Constants.GeminiAdJSONNodes.Action.contains(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getAction(), adObject.getEventType()));
        }
    }

    public static void logForAllOtherAd(AdObject adObject) {
        // An impression queues the URLs from updateCscBeaconWithUUID, then logs the full sequence
        // up to delivery.
        if (Constants.VastXMLElements.IMPRESSION.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.updateCscBeaconWithUUID(adObject));
            logUptoAdDelivered(adObject);
        }
        if (Constants.VastXMLElements.Action.contains(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getAction(), adObject.getEventType()));
        }

        // Click tracking uses the ad's own click-tracking list rather than looking up URLs by
        // event name.
        if (Constants.VastXMLElements.CLICK_TRACKING.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getClickTracking()));
        }
        if (Constants.Tracking.contains(adObject.getEventType())) {
            logUptoAdComplete(adObject);
        }
    }

    /**
     * Fires the beacons in LIFO order from the AdStore
     */
    public static void fireBeaconForFallback() {
        // Each pass removes the entry at the last position of the key order. With keys A, B, C,
        // the ad-call fallback events are logged for C, then B, then A.
        while (!AdStore.adStoreFallBack.isEmpty()) {
            int key = AdStore.adStoreFallBack.size();
            Map<String, AdObject> adStoreFallBack = AdStore.adStoreFallBack;
            AdObject ad = adStoreFallBack.remove(adStoreFallBack.keySet().toArray()[key - 1]);
            BeaconEvents.logAdCallFallBack(ad.getLogging());
        }
        AdStore.adStoreFallBack.clear();
    }

    /**
     * @param type         error type
     * @param errorType    error message
     * @param opportunityId for which ad error occurred
     */
    public static void fireInstrumentationBeacon(String type, Constants.ErrorTypes errorType, String opportunityId) {
        // Uses its own local list, not the shared beacons list. For any type other than "noad" an
        // empty list is passed on, and without a context the built URLs are discarded rather than
        // kept.
        LinkedList<String> beaconList = new LinkedList<>();

        if ("noad".equals(type)) {
            AdObject ad = AdStore.getAdWithKey(opportunityId);
            beaconList.addAll(AdUtil.errorBeaconswithEob(ad, errorType));
        }

        if (mApplicationContext != null) {
            EventManager.getInstance().processEvent(mApplicationContext, beaconList);
        }
    }

    /**
     * Returns true if the SDk is initialised.
     */
    public static Boolean isInitialised() {
        // Becomes true only after a bootstrapSDK call that passes both null checks; nothing in
        // this class sets it back to false.
        return bootstrapped;
    }

    /**
     * Returns the Adbreaks encountered in the MVID. Output will be
     * empty if there are no adBreaks in MVID.
     */
    public static LinkedHashMap<Integer, String> getAdBreaksForContent() {
        // When the parser holds breaks, the parser's own map object is returned, so changes made
        // by the caller are seen by the parser. Otherwise a fresh empty map is returned.
        LinkedHashMap<Integer, String> adBreaks = new LinkedHashMap<Integer, String>();
        if (MvidParserObject.adBreaks != null && !MvidParserObject.adBreaks.isEmpty()) {
            adBreaks = MvidParserObject.adBreaks;
        }
        return adBreaks;
    }

    /**
     * Returns the midroll ads stored for the current pod and starts retrieving the ads for the next pod.
     * The passed call count is not used; the SDK's own midRollCallCount selects the pod.
     *
     * @return LinkedHashMap containing adpod
     */
    public static LinkedHashMap<String, VideoAdCallResponse> getMidRollAds(Integer midrollCallCount, VideoAdCallMetadata videoadsMetadata) {
        // The pod is looked up with the static counter, not the parameter, because the names
        // differ in case.
        LinkedHashMap<String, VideoAdCallResponse> ad = AdStore.getMidRollAdsFor(midRollCallCount);
        midRollCallCount = midRollCallCount + 1;
        // The fetch for the next pod starts after the current pod has been taken, using the
        // already incremented count.
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, videoadsMetadata);
        return ad;
    }

    /**
     * Returns the midroll ads stored for live content and starts retrieving the ads for the next pod.
     *
     * @return LinkedHashMap containing adpod
     */

    public static LinkedHashMap<String, VideoAdCallResponse> fillMidRollAds(VideoAdCallMetadata videoadsMetadata) {
        // Live pods are not looked up by count, but the counter is still advanced so the next
        // fetch targets a new pod number.
        LinkedHashMap<String, VideoAdCallResponse> ads = AdStore.getMidRollAdsForLive();
        midRollCallCount = midRollCallCount + 1;
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, videoadsMetadata);
        return ads;
    }

    /**
     * Returns the best prefetched combination of midroll ads that can be filled in the given time
     * and starts retrieving the ads for the next pod.
     *
     * @param time      nextTimeout
     * @param videoAdCallMetadata metadata for the next ad request
     */

    public static LinkedHashMap<String, VideoAdCallResponse> getBestMidRollAds(long time, VideoAdCallMetadata videoAdCallMetadata) {
        // The time value limits which prefetched ads AdStore combines. The counter advance and
        // next fetch match the other midroll getters.
        LinkedHashMap<String, VideoAdCallResponse> midads = AdStore.findBestCombination(time);
        midRollCallCount = midRollCallCount + 1;
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, videoAdCallMetadata);
        return midads;
    }

    public static List<AdObject> cueLiveMidRollAds(VideoAdCallMetadata videoadsMetadata, String entryId, int position, int size, int captureTime, String causedEvent, int maxAds) {
        // Null metadata makes this return null rather than an empty list, so callers must check
        // for null.
        if (videoadsMetadata == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:cueLiveMidRollAds: VideoAdCallMetadata is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }
        return MIDROLL_SERVICE.getMidrollAds(videoadsMetadata, entryId, position, size, captureTime, causedEvent, maxAds);
    }

    public static AdObject getPrerollAd(VideoAdCallMetadata videoAdsMetadata) {
        // The metadata is passed through without the null check that cueLiveMidRollAds applies.
        return PREROLL_SERVICE.getAd(videoAdsMetadata);
    }

    public static MidrollService getMidrollService() {
        return MIDROLL_SERVICE;
    }

    /**
     * Stored statically, so every caller shares the one config, unlike the HTTP client and
     * listener, which live on the singleton instance.
     */
    public static void setConfig(OathVideoConfig delegateConfig) {
        config = delegateConfig;
    }

    public static OathVideoConfig getConfig() {
        return config;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public AdsTelemetryListener getAdsTelemetryListener() {
        // Null before any listener has been set, and also after a set listener has been garbage
        // collected.
        if (weakAdsTelemetryListener == null) {
            return null;
        }
        return weakAdsTelemetryListener.get();
    }

    public void setAdsTelemetryListener(AdsTelemetryListener adsTelemetryListener) {
        // Each call replaces the previous reference. Passing null stores a reference that yields
        // null.
        weakAdsTelemetryListener = new WeakReference<>(adsTelemetryListener);
    }
}
