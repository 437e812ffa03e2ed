/*
 * Holds the content of one native ad, such as text, images, call-to-action and video section,
 * which other code fills in through chained setters. It turns the app's notifications about shown,
 * clicked, expanded, video and feedback activity into ad events and SnoopyHelper log calls.
 * Impression tracking takes the view the app supplies and registers it with the shared Tracker on
 * the ad module's background handler, using the static impression rules of the ad unit data. When
 * a rule triggers, its listener logs a native or third-party impression or a partial-view beacon,
 * and per-key state on the ad object keeps the partial beacon and the rule lists shared. Video
 * play notifications feed the VideoViewability accumulator, which decides when video-viewed
 * beacons fire. Most events go out through sendAdEvent, which first marks this unit as the
 * controller's current one.
 */
package com.flurry.android.impl.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.AdAction;
import com.flurry.android.impl.ads.AdEvent;
import com.flurry.android.impl.ads.LegacyCommand;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.adobject.YahooNativeAdImpl;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.enums.AdActionType;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.AdEventUtil;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.impl.ads.util.ViewabilityUtil;
import com.flurry.android.impl.ads.viewability.PartialImpressionRule;
import com.flurry.android.impl.ads.viewability.StaticImpressionRule;
import com.flurry.android.impl.ads.viewability.TrackListener;
import com.flurry.android.impl.ads.viewability.Tracker;
import com.flurry.android.impl.ads.viewability.VideoViewability;
import com.flurry.android.internal.AdExtensions;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.EventBus;
import com.flurry.android.internal.FeedbackEvent;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.internal.IVideoState;
import com.flurry.android.internal.InteractionContext;
import com.flurry.android.internal.SponsoredAd;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.internal.snoopy.SnoopyHelper;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal implementation of {@link YahooNativeAdUnit} holding the data and the event handling
 * of a single ad.
 */
public class YahooNativeAdUnitImpl implements YahooNativeAdUnit {

    /**
     * Log tag used for every Flog call in this class.
     */
    private static final String TAG = YahooNativeAdUnitImpl.class.getSimpleName();

    public static final long TIME_INVALID = -1;

    private static final String TEL_PREFIX = "tel://";

    public static final String ID = "id";
    public static final String CTA_TYPE = "cta";
    public static final String CTA_CLICK_TO_CALL_TYPE = "call";
    private static final String INVENTORY_SOURCE_ID = "inventorySourceId";

    // PRE-DEFINED tokens for server look ups
    private static final String PARAM_AD_POSN = "AD_POSN";
    /**
     * Keys of the parameter maps that travel with posted events and redirects. AD_POSN and
     * AD_FEEDBACK carry the position and feedback token strings built further down.
     */
    private static final String PARAM_AD_FEEDBACK = "AD_FEEDBACK";
    private static final String PARAM_IMPR_LABEL = "impr_label";
    private static final String PARAM_CLICK_LABEL = "click_label";
    private static final String PARAM_HIDE_VIEW = "hide_view";
    private static final String PARAM_PLAYBACK_POSITION = "playbackPosition";
    private static final String PARAM_DURATION = "duration";
    private static final String PARAM_URL = "url";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_CALL_BEACON_URL = "callBeaconUrl";
    private static final String PARAM_PHONE_NUMBER = "phoneNumber";

    /**
     * Short keys for the video state that getMacrosForVideo writes and that processVideoPlay and
     * getVideoParams read back: skip available, auto-played, player height and width, muted, and
     * full screen.
     */
    private static final String PARAM_VSA = "vsa";
    private static final String PARAM_VA = "va";
    private static final String PARAM_VPH = "vph";
    private static final String PARAM_VPW = "vpw";
    private static final String PARAM_VM = "vm";
    private static final String PARAM_VE = "ve";
    private static final String PARAM_DO_NOT_PRESENT = "doNotPresent";

    /**
     * Asset names that getNormalizedMediaType and getMacrosForAdPosition look up with getAsset.
     */
    private static final String ASSET_SEC_HQ_IMAGE = "secHqImage";
    private static final String ASSET_VIDEO_URL = "videoUrl";
    private static final String ASSET_ASSET_ID = "assetId";
    /**
     * Keys read from the uiParams JSON in populateSnoopyLoggerParams.
     */
    private static final String DISPLAY_TYPE = "displayType";
    private static final String LAYOUT_TYPE = "layoutType";

    /**
     * Visibility threshold for video. processVideoPlay sets isVideoRequiredPercentVisible when the
     * measured percent is at least this, so 50 counts and 49 or the unknown value -1 do not.
     * getVideoParams reports the result as vpi.
     */
    private static final int kMinimumPercentVisible = 50;

    // Video viewability handling.
    private boolean isVideoRequiredPercentVisible = false;

    /**
     * Starts as a random UUID, so each unit has a request id before setRequestId is called. It is
     * copied into the SnoopyHelper parameter maps on impression and on dialer failure.
     */
    private String fRequestId = UUID.randomUUID().toString();

    // Fields
    private String fAdSection;
    /**
     * Required source of the ad unit, native info, assets and viewability rules. The constructor
     * rejects null, and most getters read through it.
     */
    private AdUnitData fAdUnitData;
    /**
     * Ad object that owns the controller, the context and the per-key viewability state. Several
     * paths cast it to YahooNativeAdImpl.
     */
    private IAdObject fAdObject;
    /**
     * Taken from the ad context in the constructor. Its music stream volume decides whether a
     * video counts as audible.
     */
    private AudioManager fAudioManager = null;
    /**
     * Starts as a reference to null, so clearView and getTrackingViewForVideo can call get()
     * without a null check on the reference. Being weak, it does not keep the view alive.
     */
    private WeakReference<View> fTrackingViewForVideo = new WeakReference<View>(null);
    /**
     * Recorded from the va parameter of the last video start, then echoed as va by getVideoParams
     * on every later video beacon.
     */
    private boolean videoStartAutoPlay = true;
    /**
     * Parameters set when a tracking view is registered and merged with click parameters.
     * getAdParams copies them into each static impression event.
     */
    private Map<String, String> fAdLogParams;
    /**
     * Set once the native impression of type 0 has been logged. It stops both further type 0 logs
     * and new native rule registrations.
     */
    private boolean fImpressionLogged = false;
    private int fInteractiontype;
    private URL feedbackInfoUrl;
    private String adDomain;
    private int maxAds;
    private int minAds;
    private String feedbackBeaconUrlFormat;
    private URL privacyPolicyURL;
    private int index;
    private int layoutType;
    private String creativeId;
    private String landingPageUrl;
    // The impression rule for native ad
    private StaticImpressionRule nativeImpressionRule;
    // Fires the partial viewability beacon
    private final TrackListener firePartialBeacon = new TrackListener() {
        @Override
        public void doAfterTrack() {
            // This single listener is shared by every partial rule registration.
            // firePartialViewabilityBeacon checks the per-key flag, so repeated triggers send at
            // most one beacon per key.
            firePartialViewabilityBeacon();
        }
    };

    /**
     * setTrackingViewForVideo and getTrackingViewForVideo only accept units whose media type is 1.
     */
    private int mediaType = 0;

    private AdImage appIcon;
    private AdImageImpl thumbnailImage;
    private AdImageImpl imagePortrait;
    private AdImageImpl image1200By627;
    private String summary;
    private CharSequence summaryRaw;
    private String headline;
    private CharSequence headlineRaw;
    private String lRecAdMarkUp;
    private String sponsoredText;
    private String sponsor;
    private String category;
    private String appRatingString;
    private String packageName;
    private String appName;
    private AdImageImpl image82By82;
    private AdImageImpl image627By627;
    private AdImageImpl image180By180;
    private URL shareURL;

    private String clickUrl;
    private short trackedFlags;

    private String clickURLFormat;
    private String showURLFormat;

    private AdExtensions adExtensions;

    private int downloadCountValue;
    private int ratingCount;

    private String inventorySourceId;
    private List<String> adGuIds;

    private int displayType;

    private double appRatingPercent;

    private long lastClickTime;
    private IVideoState mVideoState;
    private Long countdownTime;

    private CallToActionSection callToActionSection;

    private VideoSectionImpl videoSectionImpl;

    private int unitLayoutType;

    private String clickUrlForFlurry;
    private SponsoredAd sponsoredAd;

    /**
     * Holds a strong reference to each pending impression listener. Each listener removes itself
     * from this list when it fires.
     */
    private List<TrackListener> mTrackListeners = new ArrayList<>();

    /**
     * Elapsed-realtime stamp taken at construction. notifyClicked subtracts it from the click
     * time.
     */
    private final long creationTime;
    private int clickHitRegion = -2;

    /**
     * Builds the unit around its ad data and ad object. The order of the steps matters: the fields
     * are assigned before SnoopyHelper parameters are gathered, because that gathering reads the
     * interaction type, the section, the uiParams and the assets through those fields. The
     * AudioManager and the AdExtensions are created before setFeedbackState, which writes into the
     * extensions. A null adUnitData throws IllegalArgumentException. The adObject is dereferenced
     * straight away for its context, so it must not be null.
     */
    public YahooNativeAdUnitImpl(
        AdUnitData adUnitData, IAdObject adObject, String adUnitSection) {
        if (adUnitData == null) {
            throw new IllegalArgumentException("AdUnit is null while creating internal adUnit.");
        }

        fAdUnitData = adUnitData;
        fAdObject = adObject;
        fAdSection = adUnitSection;

        // Set SnoopyLogger params at the time Ad Unit object is created
        SnoopyHelper snoopyHelper = FlurryInternal.getInstance().getSnoopyHelper();
        // With no SnoopyHelper available, no logger parameters are stored on the ad unit data.
        // Later code that reads them checks for null.
        if (snoopyHelper != null) {
            HashMap<String, Object> snoopyLoggerParams = new HashMap<>();
            populateSnoopyLoggerParams(snoopyHelper, snoopyLoggerParams);
            // The map is stored on the controller's ad unit data, not on this unit.
            // logStaticImpression and launchDialer read it back from there.
            fAdObject.getAdController().getAdUnitData().setSnoopyLoggerParams(snoopyLoggerParams);
        }

        Context ctx = fAdObject.getAdContext();
        fAudioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        adExtensions = new AdExtensions();

        // Starts the feedback state at 0 so getFeedbackState reads an explicit value rather than
        // relying on its absent-key default.
        setFeedbackState(0);

        creationTime = SystemClock.elapsedRealtime();
    }

    /**
     * Fills the shared SnoopyHelper column map. It holds SDK and app identity, the interaction
     * type, the section, the normalized media type, and display type, layout template, inventory
     * source and ad id taken from the uiParams JSON.
     */
    private void populateSnoopyLoggerParams(SnoopyHelper helper, HashMap<String, Object> snoopyLoggerParams) {
        snoopyLoggerParams.put(SnoopyHelper.Column.SDK_NAME.value, helper.getSDKName());
        snoopyLoggerParams.put(SnoopyHelper.Column.SDK_VERSION.value, helper.getSDKVersion());
        snoopyLoggerParams.put(SnoopyHelper.Column.API_KEY.value, helper.getApiKey());
        snoopyLoggerParams.put(SnoopyHelper.Column.APP_ID.value, helper.getAppId());
        snoopyLoggerParams.put(SnoopyHelper.Column.AD_TYPE.value, getInteractionType());
        snoopyLoggerParams.put(SnoopyHelper.Column.ADUNIT_ID.value, getAdUnitSection());

        String uiParams = getUIParams();
        JSONObject uiParamsObj = null;
        // If the uiParams string is not valid JSON, an empty object is used instead. Every
        // optString below then returns null, and the parse helpers receive null.
        try{
            uiParamsObj = new JSONObject(uiParams);
        }
        catch(JSONException exception){
            Flog.p(Log.INFO, TAG, "Error parsing JSON: " + exception);
            uiParamsObj = new JSONObject();
        }
        // The display and layout strings are turned into ints by FlurryInternal before they are
        // stored, while the inventory source and id stay as strings.
        String displayType = uiParamsObj.optString(DISPLAY_TYPE, null);
        String layoutType = uiParamsObj.optString(LAYOUT_TYPE, null);
        int parsedDisplayType = FlurryInternal.parseDisplayType(displayType);
        int parsedLayoutType = FlurryInternal.parseUnitLayoutType(layoutType);


        snoopyLoggerParams.put(SnoopyHelper.Column.AD_UNIT_DISPLAY_TYPE.value, parsedDisplayType);
        snoopyLoggerParams.put(SnoopyHelper.Column.AD_INVENTORY_SOURCE_ID.value,uiParamsObj.optString(INVENTORY_SOURCE_ID, null));
        snoopyLoggerParams.put(SnoopyHelper.Column.AD_TEMPLATE.value, parsedLayoutType);
        snoopyLoggerParams.put(SnoopyHelper.Column.AD_ID.value, uiParamsObj.optString(ID, null));
        snoopyLoggerParams.put(SnoopyHelper.Column.AD_MEDIA_TYPE.value, getNormalizedMediaType());
    }

    @Override
    public AdUnitData getAdUnitData() {
        return fAdUnitData;
    }

    @Override
    public AdUnit getAdUnit() { return fAdUnitData.getAdUnit(); }

    @Override
    public String getInteractionType() {
        return fAdUnitData.getAdUnit().interactionType;
    }

    /**
     * A numeric interaction type set separately through setInteractionTypeVal, independent of the
     * interactionType string from the AdUnit. notifyClicked times the click only when it equals 1.
     */
    @Override
    public int getInteractionTypeVal() {
        return fInteractiontype;
    }

    public void setInteractionTypeVal(int interactiontype) {
        this.fInteractiontype = interactiontype;
    }

    @Override
    public String getDomain() {
        return fAdUnitData.getNativeAdInfo().feedbackDomain;
    }

    @Override
    public String getUIParams() {
        return fAdUnitData.getNativeAdInfo().uiParams;
    }

    @Override
    public String getAppInfo() {
        return fAdUnitData.getNativeAdInfo().appInfo;
    }

    @Override
    public long getViewabilityDuration() {
        return fAdUnitData.getAdUnit().viewabilityDurationMillis;
    }

    @Override
    public int getViewabilityPercentVisible() {
        return fAdUnitData.getAdUnit().viewabilityPercentVisible;
    }

    @Override
    public String getAdUnitSection() {
        return fAdSection;
    }

    @Override
    public String getRequestId() {
        return fRequestId;
    }

    /**
     * Replaces the generated UUID. Snoopy maps built afterwards carry the new id.
     */
    @Override
    public void setRequestId(String requestId) {
        fRequestId = requestId;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Registers a single carousel card view for the native rule of type 0 only. Unlike the
     * container path, it registers no partial rule and no third-party rules. A null view returns
     * at once. A null adParam gives empty log parameters; otherwise the card's position macros are
     * stored for the impression event. The old tracking view is detached synchronously before
     * registration is handed to the background handler.
     */
    @Override
    public void setTrackingViewForCarouselCard(View finalTargetView, AdParams adParam) {
        if (finalTargetView == null) {
            return;
        }

        Flog.p(Log.INFO, TAG, "Setting card level tracking view:" + finalTargetView
            + " for ADUnit:" + fAdUnitData.getId());
        if (adParam == null) {
            fAdLogParams = new HashMap<String, String>();
        } else {
            fAdLogParams = getMacrosForAdPosition(adParam);
        }

        prepareNativeImpressionRule();
        // The runnable keeps only a weak reference, so a view dropped before the handler runs is
        // simply skipped.
        final WeakReference<View> trackingViewWeakReference = new WeakReference<View>(finalTargetView);
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                View finalTargetView = trackingViewWeakReference.get();
                if (finalTargetView == null) {
                    return;
                }
                // Registers only while the native rule is still unfinished and no native
                // impression has been logged. This prevents a second native impression after the
                // card is re-bound.
                if (nativeImpressionRule != null
                    && !nativeImpressionRule.isFinish()
                    && !fImpressionLogged) {
                    nativeImpressionRule.updateTrackingView(finalTargetView);
                    Flog.p(Log.DEBUG, TAG, "Set card level tracking view for static viewability of type: " + nativeImpressionRule.getType());

                    // When the rule is satisfied, the listener drops itself from mTrackListeners
                    // and logs an impression of the rule's type.
                    TrackListener listener = new TrackListener() {
                        @Override
                        public void doAfterTrack() {
                            mTrackListeners.remove(this);
                            logStaticImpression(nativeImpressionRule.getType());
                        }
                    };
                    mTrackListeners.add(listener);
                    Tracker.getInstance().registerTracker(nativeImpressionRule, listener);
                }
            }
        });
    }

    /**
     * Finds the first rule of type 0 in the ad unit's static viewability, once, and caches it. It
     * then detaches whatever view that rule was tracking, so the next updateTrackingView starts
     * fresh. If no rule of type 0 exists, the field stays null and the card path registers
     * nothing.
     */
    private void prepareNativeImpressionRule(){
        if (nativeImpressionRule == null) {
            // find native impression rule
            for (StaticImpressionRule rule : getAdUnitData().getViewability().getStaticViewability().getRules()){
                if (rule.getType() == 0){
                    nativeImpressionRule = rule;
                    break;
                }
            }
        }

        if (nativeImpressionRule != null){
            nativeImpressionRule.removeTrackingView();
        }
    }

    /**
     * Registers a container view for three kinds of tracking: the partial-view rule, the native
     * rule of type 0, and the third-party static rules. It is synchronized with the other
     * view-setting and removal methods. The rule lists are prepared on the caller's thread.
     * prepareViewabilityRules posts a reset task before this method posts its registration task,
     * so on a handler that runs tasks in order, old views are detached before new ones are
     * attached. A null view returns without changes.
     */
    @Override
    public synchronized void setTrackingViewForImpression(View targetView, Map<String, String> adParamParsed) {
        if (targetView == null) {
            return;
        }

        Flog.p(Log.INFO, TAG, "Setting container level tracking view:" + targetView
            + " for ADUnit:" + fAdUnitData.getId());
        // Stores the parsed macros directly, without copying. notifyShown passes a fresh map built
        // by getMacrosForAdPosition.
        if (adParamParsed == null) {
            fAdLogParams = new HashMap<String, String>();
        } else {
            fAdLogParams = adParamParsed;
        }

        prepareViewabilityRules();

        final WeakReference<View> trackingViewWeakReference = new WeakReference<View>(targetView);
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Only YahooNativeAdImpl keeps the per-key partial flag and rule lists, so other
                // ad objects get no tracking here.
                if (!(fAdObject instanceof YahooNativeAdImpl)) {
                    return;
                }
                View currentView = trackingViewWeakReference.get();
                if (currentView == null) {
                    return;
                }
                // Check for partial viewability
                YahooNativeAdImpl adImpl = (YahooNativeAdImpl) fAdObject;
                // A new PartialImpressionRule wraps the view each time, but the shared listener
                // sends only while the key's partial flag is still unset.
                if (!adImpl.getPartialBeaconFired(getImpressionKey())) {
                    Flog.p(Log.DEBUG, TAG, "Set container level tracking view for partial viewability");
                    Tracker.getInstance().registerTracker(new PartialImpressionRule(currentView), firePartialBeacon);
                }

                // Check for static viewability conditions -- native tracker
                if (nativeImpressionRule != null
                    && !nativeImpressionRule.isFinish()
                    && !fImpressionLogged) {
                    // Same guard as the card path: the native rule gets the view only while it is
                    // unfinished and no native impression has been logged.
                    nativeImpressionRule.updateTrackingView(currentView);
                    Flog.p(Log.DEBUG, TAG, "Set container level tracking view for static viewability of type: " + nativeImpressionRule.getType());

                    TrackListener listener = new TrackListener() {
                        @Override
                        public void doAfterTrack() {
                            mTrackListeners.remove(this);
                            logStaticImpression(nativeImpressionRule.getType());
                        }
                    };
                    mTrackListeners.add(listener);
                    Tracker.getInstance().registerTracker(nativeImpressionRule, listener);
                }

                // Check for static viewability conditions -- configure 3P trackers
                List<StaticImpressionRule> impressionRules = adImpl.getStatic3PImpressionRules(getImpressionKey());
                // Without stored third-party rules, there is nothing more to register.
                if (impressionRules == null || impressionRules.isEmpty()){
                    return;
                }

                // Each unfinished third-party rule gets the view and its own listener. Rules that
                // have already finished are left alone, so their impressions are not repeated.
                for (final StaticImpressionRule rule : impressionRules) {
                    if (rule.isFinish()) {
                        continue;
                    }

                    rule.updateTrackingView(currentView);
                    Flog.p(Log.DEBUG, TAG, "Set container level tracking view for static viewability of type: " + rule.getType());

                    // rule is captured as final so each listener logs the type of its own rule.
                    TrackListener listener = new TrackListener() {
                        @Override
                        public void doAfterTrack() {
                            mTrackListeners.remove(this);
                            logStaticImpression(rule.getType());
                        }
                    };

                    mTrackListeners.add(listener);
                    Tracker.getInstance().registerTracker(rule, listener);
                }
            }
        });
    }

    /**
     * Splits the ad unit's static rules the first time a key has no stored list. Rules of type 0
     * go into nativeImpressionRule, and all other rules are stored on the ad object as the key's
     * third-party list. If several rules have type 0, the last one wins here, whereas
     * prepareNativeImpressionRule takes the first. On every call it then schedules the reset that
     * detaches views from those rules.
     */
    private void prepareViewabilityRules() {
        if (!(fAdObject instanceof YahooNativeAdImpl)) {
            return;
        }

        YahooNativeAdImpl adImpl = (YahooNativeAdImpl) fAdObject;

        // configure impression rules for 3P
        if (adImpl.getStatic3PImpressionRules(getImpressionKey()) == null) {
            // The list is stored even when it is empty, so a later call finds a non-null list and
            // does not split the rules again.
            List<StaticImpressionRule> impressionRules = new ArrayList<>();

            for (StaticImpressionRule rule : getAdUnitData().getViewability().getStaticViewability().getRules()) {
                if (rule.getType() == 0){
                    nativeImpressionRule = rule;
                }else {
                    impressionRules.add(rule);
                }
            }

            adImpl.setStatic3PImpressionRules(getImpressionKey(), impressionRules);
        }

        // unregister the tracking views from the impression rules
        resetTrackingViewInImpressionRules();
    }

    /**
     * Key for the partial flag and the third-party rule lists on the ad object. With display type
     * 2, every unit of the same section shares one key. Otherwise the key is the ad unit data's
     * toString, giving separate state per ad unit.
     */
    private String getImpressionKey() {
        return getDisplayType() == 2 ? fAdSection : fAdUnitData.toString();
    }

    /**
     * Accepts a view only for media type 1. A null view or any other media type leaves the current
     * reference untouched. The previous view is cleared first, which also removes its touch
     * listener.
     */
    @Override
    public synchronized void setTrackingViewForVideo(View targetView) {
        if (targetView == null || getMediaType() != 1) {
            return;
        }

        removeTrackingViewForVideo();

        Flog.p(Log.DEBUG, TAG, "Set tracking view for video tracking");

        fTrackingViewForVideo = new WeakReference<View>(targetView);
    }

    @Override
    public synchronized View getTrackingViewForVideo() {
        // A non-video unit logs an error and returns null. hasWindowFocus then reports false, and
        // processVideoPlay falls back to a visibility of -1.
        if (getMediaType() != 1) {
            Flog.p(Log.ERROR, TAG, "This is not a video ad");
            return null;
        }

        if (fTrackingViewForVideo != null) {
            return fTrackingViewForVideo.get();
        }

        return null;
    }

    private void removeTrackingViewForVideo() {
        Flog.p(Log.DEBUG, TAG, "Remove video tracking view");
        clearView(fTrackingViewForVideo);
    }

    /**
     * Posts a task that detaches views from the native rule and from every third-party rule of the
     * current key. Rules are only detached, never unregistered or marked finished, so registering
     * a new view lets them carry on. The native rule is released even for ad objects that are not
     * YahooNativeAdImpl.
     */
    private void resetTrackingViewInImpressionRules() {

        /** Unregister native and 3P ad trackers **/
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Always release the native ad tracker
                if (nativeImpressionRule != null) {
                    nativeImpressionRule.removeTrackingView();
                }

                if (!(fAdObject instanceof YahooNativeAdImpl)) {
                    return;
                }

                /** Release all 3P trackers **/
                YahooNativeAdImpl adImpl = (YahooNativeAdImpl) fAdObject;
                List<StaticImpressionRule> impressionRules = adImpl.getStatic3PImpressionRules(getImpressionKey());

                if (impressionRules == null || impressionRules.isEmpty()) {
                    return;
                }
                for (final StaticImpressionRule rule : impressionRules) {
                    rule.removeTrackingView();
                }
            }
        });
    }

    /**
     * Looks up an asset by exact name and returns the first match, wrapped in a new
     * YahooNativeAdAsset on each call. An empty or null name and an unknown name both return null.
     */
    @Override
    public YahooNativeAdAsset getAsset(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        for (NativeAsset adAsset : fAdUnitData.getNativeAdAssets()) {
            if (adAsset.name.equals(name)) {
                return new YahooNativeAdAsset(adAsset);
            }
        }

        return null;
    }

    /**
     * Wraps every native asset in order into a new list, which is empty when the ad has no assets.
     */
    @Override
    public List<YahooNativeAdAsset> getAssetList() {
        List<YahooNativeAdAsset> yahooNativeAdAssets = new ArrayList<YahooNativeAdAsset>();

        for (NativeAsset adAsset : fAdUnitData.getNativeAdAssets()) {
            yahooNativeAdAssets.add(new YahooNativeAdAsset(adAsset));
        }

        return yahooNativeAdAssets;
    }

    /**
     * A unit counts as a tile ad only when its ad object is a YahooNativeAdImpl that reports a
     * tile ad and its layout type is not 17. Layout 17 turns the tile path off even for tile ad
     * objects.
     */
    @Override
    public boolean isTileAd() {
        boolean isUntuity = (layoutType == 17);
        boolean isYahooNativeAdObjectTile = (fAdObject instanceof YahooNativeAdImpl && ((YahooNativeAdImpl) fAdObject).isTileAd());
        return !isUntuity && isYahooNativeAdObjectTile;
    }

    /**
     * For tile ads only, returns the value of the first asset named htmlRenderer from the
     * controller's asset list. The result is null for non-tile ads or when no such asset exists.
     */
    @Override
    public String getTileAdRendererUrl() {
        if (isTileAd()) {
            for (NativeAsset nativeAsset : fAdObject.getAdController().getNativeAdAssets()) {
                if (nativeAsset.name.equals("htmlRenderer")) {
                    return nativeAsset.value;
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as the renderer URL, but for the asset named adView.
     */
    @Override
    public String getTileAdAssetsJson() {
        if (isTileAd()) {
            for (NativeAsset nativeAsset : fAdObject.getAdController().getNativeAdAssets()) {
                if (nativeAsset.name.equals("adView")) {
                    return nativeAsset.value;
                }
            }
        }

        return null;
    }

    /**
     * Defers to the ad object when it implements YahooNativeAd. Any other ad object returns false.
     */
    @Override
    public boolean isVideoAd() {
        if (fAdObject instanceof  YahooNativeAd){
            return ((YahooNativeAd) fAdObject).isVideoAd();
        }else{
            return false;
        }
    }

    @Override
    public boolean isExpired() {
        if (fAdObject instanceof  YahooNativeAd) {
            return fAdObject.isExpired();
        }

        return false;
    }

    // Processor methods
    // ================
    private void processAdClick(Map<String, String> inAdLogParams, boolean hideViewParam) {
        // Merges the click parameters into fAdLogParams, schedules the native impression if it has
        // not been logged yet, then posts EV_CLICKED. A click therefore also counts as a view.
        prepareMacro(inAdLogParams);
        processLogStaticImpressionAfterClicked();
        // A caller's map is reused, so hide_view is written into the caller's map. It was put in
        // after the merge, so it never reaches fAdLogParams.
        Map<String, String> eventParams = inAdLogParams == null ? new HashMap<String, String>() : inAdLogParams;
        if (hideViewParam) {
            eventParams.put(PARAM_HIDE_VIEW, "true");
        }

        // A tile ad opens its own activity. If the launch succeeds, hide_view is forced to true
        // even when the caller passed false.
        if (isTileAd()) {
            if (LaunchUtils.launchTileAdActivity(fAdObject.getAdContext(), fAdObject.getId())) {
                eventParams.put(PARAM_HIDE_VIEW, "true");
            }
        }

        sendAdEvent(AdEventType.EV_CLICKED, eventParams);
    }

    /**
     * Adds the given parameters to the stored log parameters, overwriting keys that already exist.
     * Null input changes nothing; a null stored map is created first.
     */
    private void prepareMacro(Map<String, String> inAdParams) {
        if (inAdParams == null) {
            return;
        }

        if(fAdLogParams == null) {
            fAdLogParams = new HashMap<String, String>();
        }

        fAdLogParams.putAll(inAdParams);
    }

    /**
     * Records the call parameters, schedules the native impression, posts the call beacon event,
     * and only then opens the dialer. The beacon is therefore sent even when dialing fails.
     */
    private void processCallClick(Map<String, String> inAdLogParams) {
        prepareMacro(inAdLogParams);
        processLogStaticImpressionAfterClicked();
        sendAdEvent(AdEventType.EV_CALL_CLICK_BEACON, inAdLogParams);
        launchDialer(inAdLogParams);
    }

    /**
     * Sends the click through the action handler as a redirect to the given URL instead of posting
     * EV_CLICKED directly. When the caller passes a map, the URL lands in that same map, which the
     * event then carries too. A null map gives the event null and the redirect a new map.
     */
    private void processClickWithUrl(Map<String, String> inAdLogParams, String url) {
        Map<String, String> redirectParams = inAdLogParams == null ? new HashMap<String, String>() : inAdLogParams;
        redirectParams.put(PARAM_URL, url);
        AdEvent adEvent = new AdEvent(
            AdEventType.EV_CLICKED, inAdLogParams,
            fAdObject.getAdContext(), fAdObject, fAdObject.getAdController());
        AdAction adAction = new AdAction(AdActionType.AC_PROCESS_REDIRECT, redirectParams, adEvent);
        LegacyCommand command = new LegacyCommand(adAction);
        FlurryAdModule.getInstance().getActionHandler().performCommand(command, 0);
    }

    @Override
    public void processEndCardImpression(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.INTERNAL_EV_NATIVE_END_CARD_IMPRESSION, inAdLogParams);
    }

    /**
     * Updates the video viewability accumulator with audibility, visibility, position and
     * duration, then fires a viewed beacon for every rule whose shouldFire returns true. Type 0
     * rules post EV_VIDEO_VIEWED and other types post EV_VIDEO_VIEWED_3P. Without video
     * viewability data it does nothing.
     */
    private void processVideoPlay(Map<String, String> inAdLogParams) {

        VideoViewability videoViewability = getAdUnitData().getViewability().getVideoViewability();
        if (videoViewability == null){
            return;
        }
        // Both values parse with Long.valueOf. getMacrosForVideo always writes them, so
        // notifyVideoEvent supplies them as decimal strings.
        long playbackPos = Long.valueOf(inAdLogParams.get(PARAM_PLAYBACK_POSITION));
        long duration = Long.valueOf(inAdLogParams.get(PARAM_DURATION));
        boolean isFullScreen = "1".equals(inAdLogParams.get(PARAM_VE));
        // Any vm value other than "0" counts as muted here. The video counts as audible only when
        // it is not muted and the music stream volume is above zero.
        boolean muted = "0".equals(inAdLogParams.get(PARAM_VM)) ? false : true;
        int currentSystemVolume = fAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean isAudibleOn = !muted && currentSystemVolume > 0;

        // Full screen counts as 100 percent. Without window focus, -1 is passed on to the
        // accumulator and to the threshold test.
        int visibilityPercentage = -1;
        if (isFullScreen) {
            visibilityPercentage = 100;
        } else if (hasWindowFocus()) {
            visibilityPercentage = ViewabilityUtil.getVisiblePercent(getTrackingViewForVideo());
        }else {
            // Since this activity doesn't have window focus, we can't get the visiblity
            // percentage, therefore, defaulting to -1.
        }
        // Example: a measured 62 percent gives true, while 40 or -1 gives false. getVideoParams
        // reports the flag on later beacons as vpi 1 or 2.
        isVideoRequiredPercentVisible = (visibilityPercentage < kMinimumPercentVisible ? false : true);

        float playbackPosition = playbackPos;
        videoViewability.update(isAudibleOn, visibilityPercentage, playbackPosition, duration);
        List<VideoViewability.Rule> videoViewabilityRuleList = videoViewability.getRules();

        // Each rule decides separately, so one play update can send several beacons.
        for (VideoViewability.Rule vvRule : videoViewabilityRuleList) {
            if (vvRule.shouldFire(isFullScreen, isAudibleOn, visibilityPercentage, playbackPosition)){

                int vt = vvRule.getType();
                Flog.p(Log.DEBUG, TAG, "Fire video viewability impression for type " + vvRule.getType());
                // getVideoParams writes into the same map on each iteration, so a vt put for an
                // earlier rule is still in the map for the next one.
                sendAdEvent(vt==0?AdEventType.EV_VIDEO_VIEWED:AdEventType.EV_VIDEO_VIEWED_3P, getVideoParams(vt, inAdLogParams));

            }
        }
    }
    /**
     * Tells the accumulator that playback stopped. Without video viewability data it does nothing.
     */
    private void processVideoPause() {

        VideoViewability videoViewability = getAdUnitData().getViewability().getVideoViewability();
        if (videoViewability == null){
            return;
        }
        videoViewability.onPause();

    }

    /**
     * Reports false when there is no video tracking view or the unit is not a video, so
     * processVideoPlay cannot measure visibility.
     */
    private boolean hasWindowFocus() {
        View view = getTrackingViewForVideo();
        if (view == null) {
            return false;
        }

        return view.hasWindowFocus();
    }

    /**
     * Resets the video viewability accumulator, so the play updates after a replay are measured
     * from a clean state. The parameters are only used for logging.
     */
    private void processVideoReplay(Map<String, String> inAdLogParams) {
        Flog.p(
            Log.INFO, TAG, "Video re-play: for AdUnitId:" + fAdUnitData.getId()
                + " for AdUnit:" + fAdUnitData.toString()
                + " for AdUnitSection:" + fAdSection);

        VideoViewability videoViewability = getAdUnitData().getViewability().getVideoViewability();
        if (videoViewability != null) {
            videoViewability.reset();
        }
    }

    /**
     * Stores whether this start was auto-played. That flag fills va on every later video beacon
     * until the next start.
     */
    private void processVideoStart(Map<String, String> inAdLogParams) {
        String startauto = inAdLogParams.get(PARAM_VA);
        videoStartAutoPlay = "1".equals(startauto);
        sendAdEvent(AdEventType.EV_VIDEO_START, getVideoParams(-1, inAdLogParams));
    }

    /**
     * The quartile methods each post one event with the shared video beacon parameters and no rule
     * type, so no vt key is added.
     */
    private void processVideoFirstQuartile(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.EV_VIDEO_FIRST_QUARTILE, getVideoParams(-1, inAdLogParams));
    }

    private void processVideoSecondQuartile(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.EV_VIDEO_MIDPOINT, getVideoParams(-1, inAdLogParams));
    }

    private void processVideoThirdQuartile(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.EV_VIDEO_THIRD_QUARTILE, getVideoParams(-1, inAdLogParams));
    }

    private void processVideoCompleted(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.EV_VIDEO_COMPLETED, getVideoParams(-1, inAdLogParams));
    }

    /**
     * The feedback and privacy methods post their event with the given macros unchanged.
     */
    private void processFeedbackInfo(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.EV_AD_FEEDBACK_INFO, inAdLogParams);
    }

    private void processFeedbackHide(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.EV_AD_FEEDBACK_HIDE, inAdLogParams);
    }

    private void processFeedbackSubmit(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.EV_AD_FEEDBACK_SUBMIT, inAdLogParams);
    }

    private void processPrivacyClick(Map<String, String> inAdLogParams) {
        sendAdEvent(AdEventType.EV_PRIVACY, inAdLogParams);
    }

    /**
     * Posts the native impression of type 0 to the background handler. logStaticImpression ignores
     * it once an impression has been logged, so repeated clicks do not send duplicates.
     */
    @Override
    public void processLogStaticImpressionAfterClicked() {
        /** Log the native static impression after the ad is clicked **/
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                logStaticImpression(0);

            }
        });
    }

    /**
     * Create Video Params from parameter map for Video Viewability Beacon.
     *
     * @param ruleType Rule type
     * @param inAdParams Params map
     * @return Params map for Video Viewability Beacon
     */
    private Map<String, String> getVideoParams(int ruleType, Map<String, String> inAdParams) {

        // Check for full screen video.
        boolean isFullScreen = "1".equals(inAdParams.get(PARAM_VE));

        // Check for audible video.
        boolean muted = "1".equals(inAdParams.get(PARAM_VM));
        // Unlike processVideoPlay, only a vm value of exactly "1" counts as muted here. Audibility
        // again also needs a music volume above zero.
        int currentSystemVolume = fAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean isAudibleOn = !muted && currentSystemVolume > 0;

        // Writes the beacon values into the caller's map and returns that same map, not a copy.
        inAdParams.put("va", videoStartAutoPlay ? "1" : "0");
        // vpi is 1 when the video is full screen, or when the last play update saw at least 50
        // percent; otherwise it is 2. Before any play update, the flag is still false.
        inAdParams.put("vpi", isFullScreen || isVideoRequiredPercentVisible ? "1" : "2");
        inAdParams.put("vm", muted ? "1" : "0");
        // api is 1 when the video is audible and 2 otherwise.
        inAdParams.put("api", isAudibleOn ? "1" : "2");

        // The accumulator is read here without a null check, while processVideoPlay returns early
        // when it is null.
        VideoViewability videoViewability = getAdUnitData().getViewability().getVideoViewability();
        // The three time totals are cut to whole milliseconds by the long casts, so 1500.9 becomes
        // "1500".
        inAdParams.put("atv", String.valueOf((long)videoViewability.getAudioOnAndFullViewMillis()));
        inAdParams.put("vag", String.valueOf((long)videoViewability.getTotalTimeViewable50Millis()));
        inAdParams.put("via", String.valueOf((long)videoViewability.getMaxTimeContinuouslyViewable50Millis()));
        inAdParams.put("vhj", videoViewability.isTotalTimeViewable100AtLeastHalfVideoDuration() ? "1" : "0");

        // vt is added only for rule types above zero. Non-beacon events pass -1 and the native
        // rule passes 0, so neither gets vt.
        if (ruleType > 0) {
            inAdParams.put("vt", String.valueOf(ruleType));
        }

        return inAdParams;
    }

    /**
     * Opens the system dialer with the phone number from the parameters. If the map is missing or
     * has no number, or starting the activity throws any RuntimeException, it records the dialer
     * URL and the request id in the stored SnoopyHelper map and logs error 1030011 instead.
     */
    private void launchDialer(Map<String, String> inAdLogParams) {
        boolean success = false;
        if(inAdLogParams != null && !inAdLogParams.isEmpty() && inAdLogParams.containsKey(PARAM_PHONE_NUMBER)) {
            try {

                // The number is joined to the prefix without any validation or encoding.
                Uri uri = Uri.parse(TEL_PREFIX + inAdLogParams.get(PARAM_PHONE_NUMBER));
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(uri);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK under Android's rules. An Activity context keeps the
                // intent's existing flags.
                if (!(fAdObject.getAdContext() instanceof Activity)) {
                    i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                fAdObject.getAdContext().startActivity(i);
                success = true;
            } catch (final RuntimeException e) {
                // Any runtime failure from parsing or from starting the activity is treated as a
                // failed dial.
                success = false;
            }
        } else {
            success = false;
        }

        if(!success) {

            // The SnoopyHelper map is updated in place on the ad unit data, so the dialer URL and
            // the request id stay in it for later logs.
            HashMap<String, Object> snoopyLoggerParams = fAdObject.getAdController().getAdUnitData().getSnoopyLoggerParams();
            if(snoopyLoggerParams != null) {
                String dialerURL =  "";

                // A map without the number key yields null here. A null map leaves the empty
                // string.
                if(inAdLogParams != null) {
                    dialerURL = (String)inAdLogParams.get(PARAM_PHONE_NUMBER);
                }

                snoopyLoggerParams.put(SnoopyHelper.Params.DIALER_URL.value, dialerURL);
                snoopyLoggerParams.put(SnoopyHelper.Column.REQUEST_ID.value, getRequestId());
            }

            if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
                FlurryInternal.getInstance().getSnoopyHelper().logError(fAdObject.getAdController().getAdUnitData().getSnoopyLoggerParams(), 1030011);
            }
        }
    }

    /**
     * Common exit for most events of this unit. A null parameter map becomes an empty one. The
     * controller's current unit is set to this section and ad unit id before posting, so the event
     * is posted while this unit is current.
     */
    private void sendAdEvent(AdEventType eventType, Map<String, String> eventParams){
        Flog.p(
            Log.INFO, TAG, "Sending EventType:" + eventType
                + " for AdUnitId:" + fAdUnitData.getId()
                + " for AdUnitSection:" + fAdSection);
        Map<String, String> internalEventParams = eventParams == null
            ? new HashMap<String, String>() : eventParams;

        // set current ad unit before firing an event
        fAdObject.getAdController().setCurrentAdUnit(fAdSection, fAdUnitData.getId());
        // The event is posted with the ad object's context and controller and a final argument of
        // 0.
        Context context = fAdObject.getAdContext();
        AdEventUtil.postEvent(eventType, internalEventParams,
            context, fAdObject, fAdObject.getAdController(), 0);
    }

    /**
     * Removes the touch listener from the referenced view and clears the reference. If the view
     * has already been collected, the reference is left as it is.
     */
    private void clearView(WeakReference<View>viewHolder) {
        View view = viewHolder.get();
        if (view != null) {
            view.setOnTouchListener(null);
            viewHolder.clear();
        }
    }

    /**
     * The existing comment gives the codes. The video asset is checked first, so an ad with both a
     * video and a high-quality image reports 102.
     */
    private int getNormalizedMediaType() {
        int mediaType;

        // 102 for a video asset, 100 for a high quality image asset, 101 otherwise
        if (getAsset(ASSET_VIDEO_URL) != null) {
            mediaType = 102;
        } else if (getAsset(ASSET_SEC_HQ_IMAGE) != null) {
            mediaType = 100;
        } else {
            mediaType = 101;
        }

        return mediaType;
    }

    /**
     * trigger as partial impression
     */
    private void firePartialViewabilityBeacon() {
        // Sends EV_PARTIAL_VIEWED once per impression key and then sets the key's flag on the ad
        // object. Ad objects that are not YahooNativeAdImpl never send it. Because the flag is
        // keyed, display-type-2 units of one section share a single partial beacon.
        if (!(fAdObject instanceof  YahooNativeAdImpl)) {
            return;
        }

        YahooNativeAdImpl adImpl = (YahooNativeAdImpl)fAdObject;
        if (adImpl.getPartialBeaconFired(getImpressionKey())) {
            return;
        }
        AdUnitData adUnitData = fAdObject.getAdController().getAdUnitData();
        Flog.p(
            Log.INFO, TAG, "Fire partial viewability for AdUnitId: " + adUnitData.getId()
                + "for AdUnit: " + adUnitData.toString());

        // An immutable empty map is passed, so the partial event carries none of the stored log
        // parameters.
        sendAdEvent(AdEventType.EV_PARTIAL_VIEWED, Collections.<String, String>emptyMap());
        adImpl.setPartialBeaconFired(getImpressionKey(), true);
    }

    /**
     * Posts EV_NATIVE_IMPRESSION for type 0 and EV_STATIC_VIEWED_3P with vt for any other type.
     * Only type 0 is deduplicated by fImpressionLogged; third-party types rely on their rules
     * finishing. For type 0 it also logs ad action 1001 to the SnoopyHelper, marks the impression
     * as logged and caches tile ad assets.
     */
    private void logStaticImpression(int type) {
        if (type == 0 && fImpressionLogged) {
            return;
        }

        Flog.p(Log.INFO, TAG, "Log static impression for type " + type);
        sendAdEvent(
            type == 0 ? AdEventType.EV_NATIVE_IMPRESSION : AdEventType.EV_STATIC_VIEWED_3P,
            getAdParams(type));

        if (type == 0) {
            Flog.p(Log.INFO, TAG, "Log snoopy ad show");
            // The SnoopyHelper map is copied, so the request id added here does not change the
            // shared map on the ad unit data. When no shared map exists, an empty map is logged.
            HashMap<String, Object> snoopyLoggerParams = new HashMap<>();
            if (fAdObject.getAdController().getAdUnitData().getSnoopyLoggerParams() != null){
                snoopyLoggerParams.putAll(fAdObject.getAdController().getAdUnitData().getSnoopyLoggerParams());
                snoopyLoggerParams.put(SnoopyHelper.Column.REQUEST_ID.value, getRequestId());
            }
            if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
                FlurryInternal.getInstance().getSnoopyHelper().logAdAction(snoopyLoggerParams, 1001);
            }

            // Set only after the event and the SnoopyHelper log, and before the cast below.
            fImpressionLogged = true;

            // The cast assumes the ad object is a YahooNativeAdImpl.
            YahooNativeAdImpl yahooNativeAd = (YahooNativeAdImpl) fAdObject;
            yahooNativeAd.cacheTileAdAssets();
        }
    }

    /**
     * Returns a fresh copy of the stored log parameters, with vt for non-native types and AD_PS 3
     * for tile ads. Copying keeps those additions out of fAdLogParams. Example: type 2 on a
     * non-tile ad with stored AD_POSN gives AD_POSN plus vt=2.
     */
    private Map<String, String> getAdParams(int type) {
        Map<String, String> eventParams = fAdLogParams == null ? new HashMap<String, String>() : new HashMap<String, String>(fAdLogParams);
        if (type != 0) {
            eventParams.put("vt", String.valueOf(type));
        }

        if (isTileAd()) {
            eventParams.put("AD_PS", "3");
        }

        return eventParams;
    }

    @Override
    public VideoSection getVideoSection() {
        return videoSectionImpl;
    }

    @Override
    public void setCountdownTime(Long countdownTime) {
        this.countdownTime = countdownTime;
    }

    @Override
    public Long getCountdownTime() {
        return countdownTime;
    }

    @Override
    public IVideoState getVideoState() {
        return mVideoState;
    }

    @Override
    public void setVideoState(IVideoState state) {
        mVideoState = state;
    }

    public void setVideoSectionImpl(VideoSectionImpl videoSectionImpl) {
        this.videoSectionImpl = videoSectionImpl;
    }

    @Override
    public String getClickUrlForFlurry() {
        return clickUrlForFlurry;
    }

    @Override
    public void setClickUrlForFlurry(String clickUrlForFlurry) {
        this.clickUrlForFlurry = clickUrlForFlurry;
    }

    /**
     * True only when the call-to-action type is exactly "call" and a non-empty phone number is
     * present. Sections built with the two-argument constructor have a null number, so they always
     * fail this check.
     */
    @Override
    public boolean isCallActionAvailable() {
        return callToActionSection != null
            && callToActionSection.getCallToActionType() != null
            && !callToActionSection.getCallToActionType().isEmpty()
            && callToActionSection.getCallToActionType().equals(CTA_CLICK_TO_CALL_TYPE)
            && callToActionSection.getCallToActionPhoneNumber() != null
            && !callToActionSection.getCallToActionPhoneNumber().isEmpty();
    }

    /**
     * True when the call-to-action type is exactly "cta". The phone number is not consulted.
     */
    @Override
    public boolean isDynamicNonCallCTAAvailable() {
        return callToActionSection != null
            && callToActionSection.getCallToActionType() != null
            && callToActionSection.getCallToActionType().equals(CTA_TYPE);
    }

    @Override
    public CallToActionSection getCallToActionSection() {
        return this.callToActionSection;
    }

    @Override
    public void setCallToActionSection(CallToActionSection section) {
        callToActionSection = section;
    }

    // Internal implementation of public methods in YahooNativeAdUnit

    @Override
    public void notifyShown(AdParams adParams, View adView) {

        // Units with layout type 16, or with no view, register no impression tracking. Otherwise
        // the position macros become the stored log parameters for the impression.
        if ((getLayoutType() != 16) && (adView != null)) {
            final Map<String, String> eventParams = getMacrosForAdPosition(adParams);

            setTrackingViewForImpression(adView, eventParams);
        }
    }

    @Override
    public void notifyAdExpanded(AdParams adParams, View adView) {
        logExpandCollapse(true, adParams, adView);
    }

    @Override
    public void notifyAdCollapsed(AdParams adParams, View adView) {
        logExpandCollapse(false, adParams, adView);
    }

    /**
     * Re-registers impression tracking for the view, posts EV_AD_EXPANDED or EV_AD_COLLAPSED with
     * no parameters, then logs ad action 1210 with interaction type 6 to the SnoopyHelper. The
     * event is posted directly rather than through sendAdEvent, so the controller's current unit
     * is not set on this path.
     */
    private void logExpandCollapse(boolean isExpand, AdParams adParams, View adView) {
        notifyShown(adParams, adView);

        Flog.i(TAG, "Expand logged");

        AdEventType type = isExpand ? AdEventType.EV_AD_EXPANDED : AdEventType.EV_AD_COLLAPSED;
        Map<String, String> internalParams = Collections.emptyMap();
        AdEventUtil.postEvent(type, internalParams, fAdObject.getAdContext(), fAdObject, fAdObject.getAdController(), 0);

        // Interaction type 6 is also stored as the click hit region before the instrumentation
        // string is built from this unit.
        int interactionType = 6;
        setClickHitRegion(interactionType);
        long ts = SystemClock.elapsedRealtime();
        InteractionContext interactionContext = new InteractionContext(ts, interactionType);
        String instrumentation = interactionContext.valueForAd(this);
        // Log Snoopy event
        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1210, instrumentation, "", true);
        }

    }

    /**
     * Detaches the impression rules from their views on the background handler and clears the
     * video view together with its touch listener. Tracking listeners that are still pending stay
     * registered.
     */
    @Override
    public synchronized void notifyRemoved() {
        resetTrackingViewInImpressionRules();
        removeTrackingViewForVideo();
    }

    /**
     * Routes a click in one of two ways. A non-empty click URL for Flurry goes through the
     * redirect action. Otherwise EV_CLICKED is posted, with hide_view set for sponsored ads or
     * when the app asked not to present the ad. For interaction type 1 it first logs the time
     * since creation: a unit created at elapsed time 10000 and clicked at 12500 logs "2500" as ad
     * action 1002. adParams must be non-null on every path that builds macros.
     */
    @Override
    public void notifyClicked(AdParams adParams) {
        if (getInteractionTypeVal() == 1) {
            long creationTime = getCreationTime();
            long currentTime = SystemClock.elapsedRealtime();
            long duration = currentTime - creationTime;
            if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
                FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1002, String.valueOf(duration), "", true);
            }
        }

        if (!TextUtils.isEmpty(getClickUrlForFlurry())) {
            final Map<String, String> eventParams = getMacrosForAdPosition(adParams);
            processClickWithUrl(eventParams, getClickUrlForFlurry());
        }
        else {
            // Sponsored ads and ads that are not presented hide the view.
            if (getSponsoredAdAsset() != null || adParams.isDoNotPresent()) {
                processAdClick(getMacrosForAdPosition(adParams), true);
            }
            else {
                processAdClick(getMacrosForAdPosition(adParams), false);
            }
        }
    }

    /**
     * Maps app event codes to report events: 10 share, 11 save, 12 internal click with the app's
     * message as click_label, 13 internal impression with the message as impr_label, 14 closed.
     * Any other code returns without sending.
     */
    @Override
    public void notifyEvent(int eventType, AdParams adParams) {
        AdEventType type;
        Map<String, String> eventParams = new HashMap<String, String>();
        switch (eventType) {
            case 10:
                type = AdEventType.EV_AD_REPORT_SHARE;
                break;
            case 11:
                type = AdEventType.EV_AD_REPORT_SAVE;
                break;
            case 12:
                type = AdEventType.EV_AD_REPORT_CLICK_INTERNAL;
                eventParams.put(PARAM_CLICK_LABEL, adParams.getEventMesg());
                break;
            case 13:
                type = AdEventType.EV_AD_REPORT_IMPR_INTERNAL;
                eventParams.put(PARAM_IMPR_LABEL, adParams.getEventMesg());
                break;
            case 14:
                type = AdEventType.EV_AD_CLOSED;
                break;
            default:
                // Ignoring other event types for now.
                return;
        }
        sendAdEvent(type, eventParams);
    }

    /**
     * Does nothing without a call-to-action section. A section with a usable phone number sends
     * the call beacon and opens the dialer; any other section is handled as a normal click.
     */
    @Override
    public void notifyCallToActionClicked(AdParams adParams) {
        if (getCallToActionSection() != null) {
            if(isCallActionAvailable()) {
                String callBeaconUrl = getCallToActionSection().getCallToActionBeaconUrl();
                HashMap<String, String> callClickInfo = new HashMap<>();
                callClickInfo.put(PARAM_TYPE, getCallToActionSection().getCallToActionType());
                callClickInfo.put(PARAM_CALL_BEACON_URL, callBeaconUrl);
                callClickInfo.put(PARAM_PHONE_NUMBER, getCallToActionSection().getCallToActionPhoneNumber());
                processCallClick(callClickInfo);
            }else{
                notifyClicked(adParams);
            }
        }
    }

    /**
     * The no-argument form passes null, which is replaced by a context stamped now with
     * interaction type -1.
     */
    @Override
    public void notifyAdIconClicked() {
        notifyAdIconClicked(null);
    }
    
    @Override
    public void notifyAdIconClicked(InteractionContext interactionContext) {
        // The ad action 1011 log uses this context's instrumentation, and then a privacy event is
        // posted with empty parameters.
        if (interactionContext == null) {
            interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), -1);
        }
        String instrumentation = interactionContext.valueForAd(this);
        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1011, instrumentation, "", true);
        }
        Map<String, String> eventParams = new HashMap<String, String>();

        processPrivacyClick(eventParams);
    }

    /**
     * Hiding moves the feedback state to 2, logs ad actions 1501 and 1506, and blocks this ad
     * through AdBlockManager. It then broadcasts a feedback start event on the EventBus and posts
     * the hide beacon.
     */
    @Override
    public void notifyHideIconClicked(InteractionContext interactionContext) {
        setFeedbackState(2);
        if (interactionContext == null) {
            interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), -1);
        }
        String instrumentation = interactionContext.valueForAd(this);
        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1501, instrumentation, "", true, true);
        }

        // The second log adds the ad domain under the bd key to the instrumentation.
        instrumentation = interactionContext.valueForAd(this, new String[]{"bd"}, new String[]{getAdDomain()});
        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1506, instrumentation, "", true, true);
        }

        AdBlockManager.getInstance().block(this);

        EventBus.getInstance().sendEvent(
            0, this, new FeedbackEvent("fdb_start", getAdDomain(), null, null, this));

        FeedbackEvent fdb = new FeedbackEvent("fdb_start", getAdDomain(), null, null, this);
        // The token is "(type$" plus the event's type plus ")". For a type t it reads (type$t).
        Map<String, String> adParams = getMacrosForAdFeedback("(type$" + fdb.type + ")");
        processFeedbackHide(adParams);
    }

    /**
     * Submitting feedback moves the state to 3 and logs ad action 1502 with the feedback's own
     * action string. The AD_FEEDBACK macro carries type, option and comment; with type a, option b
     * and text c it reads (type$a,subo$b,cmnt$c).
     */
    @Override
    public void notifyFeedback(FeedbackEvent feedback) {
        setFeedbackState(3);
        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1502, feedback.getAdAction(), "", true, true);
        }
        Map<String, String> adParams = getMacrosForAdFeedback(
                "(type$" + feedback.type + ",subo$" + feedback.option + ",cmnt$" + feedback.text + ")");
        processFeedbackSubmit(adParams);
    }

    /**
     * Logs ad action 1504 twice, first with the interaction instrumentation and then with the
     * action string of a submit-type feedback event. It then posts EV_AD_FEEDBACK_INFO with an
     * empty comment field.
     */
    @Override
    public void notifyFeedbackLearnMoreClicked(InteractionContext interactionContext) {
        if (interactionContext == null) {
            interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), -1);
        }
        String instrumentation = interactionContext.valueForAd(this);
        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1504, instrumentation, "", true);
        }

        FeedbackEvent feedback = new FeedbackEvent("fdb_submit", getAdDomain(), interactionContext.valueForAd(this), null, this);

        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1504, feedback.getAdAction(), "", true, true);
        }

        Map<String, String> adParams = getMacrosForAdFeedback(
                "(type$" + feedback.type + ",subo$" + feedback.option + ",cmnt$)");
        processFeedbackInfo(adParams);
    }

    /**
     * Works like the learn-more path, except that the second log uses ad action 1503. The same
     * EV_AD_FEEDBACK_INFO event is posted.
     */
    @Override
    public void notifyFeedbackInfoClicked(InteractionContext interactionContext) {
        if (interactionContext == null) {
            interactionContext = new InteractionContext(SystemClock.elapsedRealtime(), -1);
        }
        String instrumentation = interactionContext.valueForAd(this);
        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1504, instrumentation, "", true);
        }

        FeedbackEvent feedback = new FeedbackEvent("fdb_submit", getAdDomain(), interactionContext.valueForAd(this), null, this);

        if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
            FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1503, feedback.getAdAction(), "", true, true);
        }

        Map<String, String> adParams = getMacrosForAdFeedback(
                "(type$" + feedback.type + ",subo$" + feedback.option + ",cmnt$)");
        processFeedbackInfo(adParams);
    }

    /**
     * Dispatches player events: 4 start, 6 quartile, 8 play update, 9 replay, 15 pause. Codes 4
     * and 6 also log ad actions 1601 and 1602 to the SnoopyHelper. Every other code is ignored.
     */
    @Override
    public void notifyVideoEvent(int eventType, AdParams adParams) {
        switch (eventType) {
            case 4:
                String instrumentation = buildInstrumentationForVideoStart(adParams);
                if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
                    FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1601, instrumentation, "", false, false);
                }
                processVideoStart(getMacrosForVideo(adParams));
                break;
            case 6:
                instrumentation = buildInstrumentationForVideoQuartile(adParams);
                if (FlurryInternal.getInstance().getSnoopyHelper() != null) {
                    FlurryInternal.getInstance().getSnoopyHelper().logAdAction(this, 1602, instrumentation, "", false, false);
                }
                // Only 25, 50, 75 and 100 send a quartile event. Any other value has still been
                // logged to the SnoopyHelper above but sends nothing.
                switch (adParams.getQuartile()) {
                    case 25:
                        processVideoFirstQuartile(getMacrosForVideo(adParams));
                        break;
                    case 50:
                        processVideoSecondQuartile(getMacrosForVideo(adParams));
                        break;
                    case 75:
                        processVideoThirdQuartile(getMacrosForVideo(adParams));
                        break;
                    case 100:
                        processVideoCompleted(getMacrosForVideo(adParams));
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                // Each dispatch builds a fresh macro map from the player state, so mutations made
                // by getVideoParams do not carry over between events.
                processVideoPlay(getMacrosForVideo(adParams));
                break;
            case 9:
                processVideoReplay(getMacrosForVideo(adParams));
                break;
            case 15:
                processVideoPause();
                break;
            default:
                // We don't care about other events at this time.
                break;
        }
    }

    @Override
    public String getClickURLFormat() {
        return clickURLFormat;
    }

    @Override
    public String getShowURLFormat() {
        return showURLFormat;
    }

    /**
     * The setters return this so the fields can be filled in one chained expression.
     */
    public YahooNativeAdUnit setClickURLFormat(String clickURLFormat) {
        this.clickURLFormat = clickURLFormat;
        return this;
    }

    public YahooNativeAdUnit setShowURLFormat(String showURLFormat) {
        this.showURLFormat = showURLFormat;
        return this;
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    @Override
    public String getLRECAdMarkUp() { return lRecAdMarkUp; }

    @Override
    public SponsoredAd getSponsoredAdAsset() {
        return sponsoredAd;
    }

    public YahooNativeAdUnit setSponsoredText(String sponsoredText) {
        this.sponsoredText = sponsoredText;
        return this;
    }

    @Override
    public String getSponsoredText() {
        return sponsoredText;
    }

    public YahooNativeAdUnit setAdGuIds(List<String> adGuIds) {
        this.adGuIds = adGuIds;
        return this;
    }

    @Override
    public List<String> getAdGuIds() {
        return adGuIds;
    }

    /**
     * Prefers the styled text made from the HTML form and falls back to the plain headline.
     * getRichSummary follows the same rule.
     */
    @Override
    public CharSequence getRichHeadline() {
        if (headlineRaw != null) {
            return headlineRaw;
        } else {
            return headline;
        }
    }

    public YahooNativeAdUnit setHeadline(String headline) {
        this.headline = headline;
        return this;
    }

    public YahooNativeAdUnit setLRECAdMarkUp(String markUp) {
        this.lRecAdMarkUp = markUp;
        return this;
    }

    /**
     * Parses the HTML into styled text with Html.fromHtml. A null argument leaves the previous
     * rich headline in place, so it cannot be cleared through this setter.
     */
    public YahooNativeAdUnit setHeadlineRaw(String headlineRaw) {
        if (headlineRaw != null) {
            this.headlineRaw = Html.fromHtml(headlineRaw);
        }
        return this;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public CharSequence getRichSummary() {
        if (summaryRaw != null) {
            return summaryRaw;
        } else {
            return summary;
        }
    }

    public YahooNativeAdUnit setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public YahooNativeAdUnit setSummaryRaw(String summaryRaw) {
        if (summaryRaw != null) {
            this.summaryRaw = Html.fromHtml(summaryRaw);
        }
        return this;
    }

    /**
     * The state is kept in the AdExtensions under FEEDBACK_STATE. It is 0 from the constructor, 2
     * after hide and 3 after feedback submit.
     */
    @Override
    public void setFeedbackState(int state) {
        adExtensions.put("FEEDBACK_STATE", state);
    }

    public YahooNativeAdUnit setAdDomain(String adDomain) {
        this.adDomain = adDomain;
        return this;
    }

    @Override
    public String getAdDomain() {
        return adDomain;
    }

    public YahooNativeAdUnit setFeedbackBeaconUrlFormat(String feedbackBeaconUrlFormat) {
        this.feedbackBeaconUrlFormat = feedbackBeaconUrlFormat;
        return this;
    }

    @Override
    public String getFeedbackBeaconUrlFormat() {
        return feedbackBeaconUrlFormat;
    }

    public YahooNativeAdUnit setFeedbackInfoUrl(URL feedbackInfoUrl) {
        this.feedbackInfoUrl = feedbackInfoUrl;
        return this;
    }

    @Override
    public URL getFeedbackInfoUrl() {
        return feedbackInfoUrl;
    }

    /**
     * Returns 0 when no state is stored. Otherwise it unboxes the stored value, which
     * setFeedbackState always stores as an int.
     */
    @Override
    public int getFeedbackState() {
        if (!adExtensions.containsKey("FEEDBACK_STATE")) {
            return 0;
        } else {
            return (Integer) adExtensions.get("FEEDBACK_STATE");
        }
    }

    public YahooNativeAdUnit set1200By627Image(AdImageImpl imgx) {
        this.image1200By627 = imgx;
        return this;
    }

    public YahooNativeAdUnitImpl setPortraitImage(AdImageImpl imgx) {
        this.imagePortrait = imgx;
        return this;
    }

    @Override
    public AdImage getPortraitImage() {
            return imagePortrait;
    }

    @Override
    public AdImageImpl get1200By627Image() {
        return image1200By627;
    }

    public YahooNativeAdUnit setThumbnailImage(AdImageImpl imgx) {
        this.thumbnailImage = imgx;
        return this;
    }

    public YahooNativeAdUnit set180By180Image(AdImageImpl imgx) {
        this.image180By180 = imgx;
        return this;
    }

    @Override
    public AdImage get180By180Image() {
        return image180By180;
    }

    public YahooNativeAdUnit set82By82Image(AdImageImpl imgx) {
        this.image82By82 = imgx;
        return this;
    }

    @Override
    public AdImage get82By82Image() {
        return image82By82;
    }

    public YahooNativeAdUnit set627By627Image(AdImageImpl imgx) {
        this.image627By627 = imgx;
        return this;
    }

    @Override
    public AdImage get627By627Image() {
        return image627By627;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public YahooNativeAdUnit setCreativeId(String creativeId) {
        this.creativeId = creativeId;
        return this;
    }

    @Override
    public int getLayoutType() {
        return layoutType;
    }

    @Override
    public YahooNativeAdUnit setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        return this;
    }

    public YahooNativeAdUnit setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public int getMediaType(){
        return mediaType;
    }

    @Override
    public String getSponsor() {
        return sponsor;
    }

    public YahooNativeAdUnit setSponsor(String sponsor) {
        this.sponsor = sponsor;
        return this;
    }

    public YahooNativeAdUnit setSponsoredAdAsset(SponsoredAd sponsoredAd) {
        this.sponsoredAd = sponsoredAd;
        return this;
    }

    @Override
    public short getTrackedFlags() {
        return trackedFlags;
    }

    @Override
    public void setTrackedFlags(short trackedFlags) {
        this.trackedFlags = trackedFlags;
    }

    @Override
    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    @Override
    public YahooNativeAdUnit setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
        return this;
    }

    @Override
    public YahooNativeAdUnit setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    @Override
    public String getId() {
        // Requires a creative id of at least four characters. For example, abcd1234 yields 1234,
        // and a null creative id yields null.
        return (getCreativeId() == null) ? null : getCreativeId().substring(4); // skip the 4-character prefix of creativeId
    }

    public int getAdObjectId() {
        return fAdObject.getId();
    }

    /**
     * Prints only the interaction type, for example {Ad[type=x]} when the type is x.
     */
    @Override
    public String toString() {
        return "{Ad[type=" + getInteractionType() + "]}";
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public YahooNativeAdUnit setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    @Override
    public double getRatingPercent() {
        return appRatingPercent;
    }

    @Override
    public YahooNativeAdUnit setRatingPercent(double appRatingPercent) {
        this.appRatingPercent = appRatingPercent;
        return this;
    }

    @Override
    public AdImage getAppIcon() {
        return appIcon;
    }

    @Override
    public YahooNativeAdUnit setAppIcon(AdImage appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getRatingString() {
        return appRatingString;
    }

    @Override
    public YahooNativeAdUnit setRatingString(String appRatingString) {
        this.appRatingString = appRatingString;
        return this;
    }

    @Override
    public YahooNativeAdUnit setCategory(String category) {
        this.category = category;
        return this;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public YahooNativeAdUnit setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    @Override
    public int getDownloadCountValue() {
        return downloadCountValue;
    }

    @Override
    public YahooNativeAdUnit setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
        return this;
    }

    @Override
    public int getRatingCount() {
        return ratingCount;
    }

    @Override
    public YahooNativeAdUnit setDownloadCountValue(int downloadCount) {
        this.downloadCountValue = downloadCount;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public YahooNativeAdUnit setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    public URL getShareURL() {
        return shareURL;
    }

    public void setShareURL(URL shareURL) {
        this.shareURL = shareURL;
    }

    @Override
    public URL getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public void setPrivacyPolicyURL(URL url) {
        this.privacyPolicyURL = url;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    /**
     * Fixed at construction from SystemClock.elapsedRealtime, so it shares a time base with the
     * click timestamps in notifyClicked.
     */
    public long getCreationTime() { return creationTime; }

    @Override
    public String getInventorySourceId() {
        return inventorySourceId;
    }

    @Override
    public YahooNativeAdUnit setInventorySourceId(String inventorySourceId) {
        this.inventorySourceId = inventorySourceId;
        return this;
    }

    @Override
    public int getClickHitRegion() {
        return clickHitRegion;
    }

    @Override
    public void setClickHitRegion(int clickPoint) {
        clickHitRegion = clickPoint;
    }

    public YahooNativeAdUnit setDisplayType(int displayType) {
        this.displayType = displayType;
        return this;
    }

    @Override
    public YahooNativeAdUnit setUnitLayoutType(int unitLayoutType) {
        this.unitLayoutType = unitLayoutType;
        return this;
    }

    @Override
    public YahooNativeAdUnit setMinAds(int minAds) {
        this.minAds = minAds;
        return this;
    }

    @Override
    public YahooNativeAdUnit setMaxAds(int maxAds) {
        this.maxAds = maxAds;
        return this;
    }

    @Override
    public int getDisplayType(){
        return this.displayType;
    }

    @Override
    public int getMinAds() {
        return minAds;
    }

    @Override
    public int getMaxAds() {
        return maxAds;
    }

    /**
     * This method converts all the YahooNativeAdUnitImpl macro parameters as well as the application defined macros in
     * the parameters to a hashmap of key-value parameters, where the keys are ad server look-up strings.
     *
     * @param adParamParsed the User defined AdParams
     * @return a Map of parameters mapping Ad Server look up names to their String values.
     */
    private Map<String, String> getMacrosForAdPosition(AdParams adParamParsed) {

        // Builds the AD_POSN token. Example: position 3, carousel position 1 and an assetId asset
        // with value x give pp=m,pi=3,st=c,si=1,sa=x. A pencil display at position 3 without that
        // asset gives pp=m,pi=3,st=p.
        StringBuilder adPositionTokens = new StringBuilder();

        adPositionTokens.append("pp=m,pi=");
        // Include the position of the Ad in the stream.
        adPositionTokens.append(adParamParsed.getPosition());

        // A carousel display adds its slot only when the carousel position is present and not
        // negative, so a negative or null slot leaves the token without st and si.
        if (adParamParsed.getAdDisplay() == AdParams.AdDisplay.CAROUSEL) {
            // Include the carousel position only if present.
            if (adParamParsed.getCarouselPosition() != null && adParamParsed.getCarouselPosition() >= 0) {
                adPositionTokens.append(",st=c,si=");
                adPositionTokens.append(adParamParsed.getCarouselPosition());
            }
        } else if (adParamParsed.getAdDisplay() == AdParams.AdDisplay.PENCIL) {
            adPositionTokens.append(",st=p");
        }

        YahooNativeAdAsset sa = getAsset(ASSET_ASSET_ID);

        if (sa != null) {
            adPositionTokens.append(",sa=");
            adPositionTokens.append(sa.getValue());
        }

        Map<String, String> adPositionInfo = new HashMap<String, String>();
        adPositionInfo.put(PARAM_AD_POSN, adPositionTokens.toString());

        // doNotPresent and the tile flag AD_PS 3 go in as separate keys next to AD_POSN.
        if (adParamParsed.isDoNotPresent()) {
            adPositionInfo.put(PARAM_DO_NOT_PRESENT, "true");
        }

        if (isTileAd()) {
            adPositionInfo.put("AD_PS", "3");
        }

        // The app's own parameters are added last, so they overwrite any key of the same name
        // built above.
        Map<String, String> appDefinedParams = adParamParsed.getAdditionalParamsMap();
        if (!appDefinedParams.isEmpty()){
            adPositionInfo.putAll(appDefinedParams);
        }
        return adPositionInfo;
    }

    /**
     * Wraps a feedback token in a new single-entry map under AD_FEEDBACK.
     */
    private static Map<String, String> getMacrosForAdFeedback(String feedback) {
        Map<String, String> adParams = new HashMap<String, String>();
        adParams.put(PARAM_AD_FEEDBACK, feedback);
        return adParams;
    }

    /**
     * Flattens the player state into string parameters. Booleans become 1 or 0, sizes become
     * decimal strings, and the playback position and duration become decimal longs.
     * processVideoPlay parses the last two back with Long.valueOf.
     */
    private static Map<String, String> getMacrosForVideo(AdParams adParams) {
        Map<String, String> videoParams = new HashMap<String, String>();

        videoParams.put(PARAM_VSA, adParams.isSkipAvailable() ? "1" : "0");
        videoParams.put(PARAM_VA, adParams.isAutoPlayed() ? "1" : "0");
        videoParams.put(PARAM_VPH, Integer.toString(adParams.getPlayerHeight()));
        videoParams.put(PARAM_VPW, Integer.toString(adParams.getPlayerWidth()));
        videoParams.put(PARAM_VM, adParams.isMuted() ? "1" : "0");
        videoParams.put(PARAM_VE, adParams.isVideoFullScreen() ? "1" : "0");

        videoParams.put(PARAM_PLAYBACK_POSITION, Long.toString(adParams.playbackPosition()));
        videoParams.put(PARAM_DURATION, Long.toString(adParams.getDuration()));

        return videoParams;
    }
    /**
     * Builds a small JSON object. An auto-played video that has not started yet gives
     * {"fs":false,"ap":true,"st":true}; a manual start that has already started gives
     * {"ap":false,"fs":true,"st":false}.
     */
    private String buildInstrumentationForVideoStart(AdParams adParam) {
        StringBuilder instrumentationStr = new StringBuilder();
        instrumentationStr.append("{");
        if (adParam.isAutoPlayed()){
            instrumentationStr.append("\"fs\":false,\"ap\":true");
        }else{
            instrumentationStr.append("\"ap\":false,\"fs\":true");
        }
        if(!adParam.isVideoStarted()){
            instrumentationStr.append(",\"st\":true");
        }else{
            instrumentationStr.append(",\"st\":false");
        }
        instrumentationStr.append("}");
        return instrumentationStr.toString();
    }

    private String buildInstrumentationForVideoQuartile(AdParams adParam) {
        StringBuilder instrumentationStr = new StringBuilder();
        // Integer division turns the quartile percent into a count: 25 gives 1, 75 gives 3, 100
        // gives 4, and 30 also gives 1.
        int q = adParam.getQuartile() / 25;
        instrumentationStr.append("{");
        instrumentationStr.append("\"q\":".concat(String.valueOf(q)));
        if (adParam.isVideoFullScreen()){
            instrumentationStr.append(",\"fs\":true");
        }else{
            instrumentationStr.append(",\"fs\":false");
        }
        instrumentationStr.append("}");
        return instrumentationStr.toString();
    }

    public void onDestroy() {
    }

    /**
     * Plain holder for call-to-action data. isCallActionAvailable and notifyCallToActionClicked
     * read the type, phone number and beacon URL from it.
     */
    public static class CallToActionSectionImpl implements CallToActionSection {
        private String callToActionType, callToActionText, callToActionPhoneNumber, callToActionBeaconUrl;

        /**
         * This constructor leaves the phone number and beacon URL null, so such a section can only
         * take the normal click path.
         */
        public CallToActionSectionImpl(String callToActionType, String callToActionText) {
            this.callToActionType = callToActionType;
            this.callToActionText = callToActionText;
        }

        public CallToActionSectionImpl(String callToActionType, String callToActionText, String callToActionPhoneNumber, String callToActionBeaconUrl) {
            this.callToActionType = callToActionType;
            this.callToActionText = callToActionText;
            this.callToActionPhoneNumber = callToActionPhoneNumber;
            this.callToActionBeaconUrl = callToActionBeaconUrl;
        }
        @Override
        public String getCallToActionType() {
            return callToActionType;
        }

        @Override
        public String getCallToActionText() {
            return callToActionText;
        }

        @Override
        public String getCallToActionPhoneNumber() {
            return callToActionPhoneNumber;
        }

        @Override
        public String getCallToActionBeaconUrl() {
            return callToActionBeaconUrl;
        }

        /**
         * True for any non-null, non-empty beacon URL. The URL's format is not checked.
         */
        @Override
        public boolean validateBeaconUrl() {
            return callToActionBeaconUrl != null && !callToActionBeaconUrl.isEmpty();
        }
    }

    /**
     * Holder for the video section's URLs, size, beacon formats, loop flag and end-card data. All
     * fields are final and set in the constructor.
     */
    public static class VideoSectionImpl implements VideoSection {
        private final URL url;
        private final int width;
        private final int height;
        private final String startURLFormat;
        private final String viewableURLFormat;
        private final String quartile25URLFormat;
        private final String quartile50URLFormat;
        private final String quartile75URLFormat;
        private final String quartile100URLFormat;
        private final boolean isAutoLoop;
        private final int videoViewabilitySec;
        private final int requiredMinPixelsPercent;
        private final URL prePlayUrl;
        private final String postPlayOverlayString;
        private final String videoEndCardUrl;
        private final String[] videoEndCardBlacklist;

        /**
         * Stores each argument as given, including the end-card array.
         */
        public VideoSectionImpl(URL url, int width, int height, String startURLFormat, String viewableURLFormat, String quartile25URLFormat, String quartile50URLFormat,
                                String quartile75URLFormat, String quartile100URLFormat, boolean isAutoLoop, int videoViewabilitySec, int requiredMinPixelsPercent,
                                URL prePlayUrl, String postPlayOverlayString, String videoEndCardUrl, String[] videoEndCardBlacklist) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.startURLFormat = startURLFormat;
            this.viewableURLFormat = viewableURLFormat;
            this.quartile25URLFormat = quartile25URLFormat;
            this.quartile50URLFormat = quartile50URLFormat;
            this.quartile75URLFormat = quartile75URLFormat;
            this.quartile100URLFormat = quartile100URLFormat;
            this.isAutoLoop = isAutoLoop;
            this.videoViewabilitySec = videoViewabilitySec;
            this.requiredMinPixelsPercent = requiredMinPixelsPercent;
            this.prePlayUrl = prePlayUrl;
            this.postPlayOverlayString = postPlayOverlayString;
            this.videoEndCardUrl = videoEndCardUrl;
            this.videoEndCardBlacklist = videoEndCardBlacklist;
        }

        @Override
        public String getStartURLFormat() {
            return startURLFormat;
        }

        @Override
        public String getViewableURLFormat() {
            return viewableURLFormat;
        }

        @Override
        public String getQuartile25URLFormat() {
            return quartile25URLFormat;
        }

        @Override
        public String getQuartile50URLFormat() {
            return quartile50URLFormat;
        }

        @Override
        public String getQuartile75URLFormat() {
            return quartile75URLFormat;
        }

        @Override
        public String getQuartile100URLFormat() {
            return quartile100URLFormat;
        }

        @Override
        public boolean getIsAutoLoop() {
            return isAutoLoop;
        }

        @Override
        public int getVideoViewabilitySec() {
            return videoViewabilitySec;
        }

        @Override
        public int getRequiredMinPixelsPercent() {
            return requiredMinPixelsPercent;
        }

        @Override
        public URL getURL() {
            return url;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public URL getPrePlayUrl() {
            return prePlayUrl;
        }

        @Override
        public String getPostPlayOverlayString() {
            return postPlayOverlayString;
        }

        @Override
        public String getVideoEndCardUrl() {
            return videoEndCardUrl;
        }

        @Override
        public String[] getVideoEndCardBlacklist() {
            return videoEndCardBlacklist;
        }
    }
}
