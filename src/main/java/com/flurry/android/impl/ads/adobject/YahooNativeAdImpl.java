/*
 * Runs one native ad fetch through a small state machine and then exposes the parsed response and
 * the request settings. fetchAd in the INIT state counts the request, fills request fields from
 * the shared internal singleton in prepareFetch, and hands off to the base class. fetchAd in the
 * READY state only re-fires the fetched event. Outcomes arrive as ad state events through
 * onAdStateEvent: success promotes the prepared controller, builds the response, sets READY and
 * posts onFetched to the main handler; failure posts onError with the error code id. prepareFetch
 * overrides the cookie, user agent and partner fields with any non-empty singleton values.
 */
package com.flurry.android.impl.ads.adobject;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.common.ads.AdCapability;
import com.flurry.android.impl.ads.AdStateEvent;
import com.flurry.android.impl.ads.Counter;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.enums.AdErrorCode;
import com.flurry.android.impl.ads.internal.YahooNativeAdResponseImpl;
import com.flurry.android.impl.ads.internal.YahooNativeAdResponseParser;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.AdStateEventUtil;
import com.flurry.android.impl.ads.viewability.StaticImpressionRule;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.internal.OathAdTargeting;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YahooNativeAdImpl extends AdObjectBase implements YahooNativeAd {

    // prefix of the AdSpace name generated for each instance
    private static final String kDefaultOOAdSpaceName = "DefaultAdSpace";
    // used to generate dynamic ad spaces for each instance
    private static int kAdSpaceCounter = 0;

    private static final String kLogTag = YahooNativeAdImpl.class.getSimpleName();

    /**
     * Null until its setter runs; the getter returns this same list reference, so later changes by
     * the caller are visible here.
     */
    private List<Integer> fSupportedStyles = null;

    private List<String> fSupportedAssets = null;

    private List<String> fAdUnitSections = null;

    private List<String> fBucketIds = null;

    /**
     * These request strings start empty rather than null. prepareFetch overwrites them only with
     * non-empty singleton values, so a value set earlier survives when the singleton has none.
     */
    private String fBCookie = "";

    private String fUserAgent = "";

    private String fPartnerId = "";

    private String fPartnerCampaignId = "";

    /**
     * Starts as an empty list; setAdCapabilities replaces it with whatever list is passed.
     */
    private List<AdCapability> adCapabilities = new ArrayList<AdCapability>();

    /**
     * Starts non-null, and setOathAdTargeting ignores null, so getOathAdTargeting never returns
     * null.
     */
    private OathAdTargeting oathAdTargeting = new OathAdTargeting();

    private String ymadVersion = "";

    /**
     * Assigned in createAdResponse once a fetch succeeds; null before that.
     */
    private YahooNativeAdResponseImpl mAdResponse;

    /**
     * Invoked on the main handler by onAdFetched and onAdFetchFailed; both skip it when unset.
     */
    private YahooNativeAd.FetchListener fetchListener;

    /**
     * Not called in this class; it reaches the base class through getAuxiliaryFetchListener.
     */
    private YahooNativeAd.AuxiliaryFetchListener auxiliaryFetchListener;

    //Keep track of partial beacon firing
    private Map<String,Boolean> fPartialBeaconFiredMap;

    //Keep track of impression rules
    private Map<String,List<StaticImpressionRule>> fStatic3PRulesMap;

    /**
     * Maps a section name to its units and is searched by getAdUnit; null until setAdUnitsMap
     * runs.
     */
    private Map<String, List<YahooNativeAdUnit>> adUnitsMap;

    /**
     * The static counter is pre-incremented before concatenation, so the first instance gets
     * DefaultAdSpace1 and the second DefaultAdSpace2.
     */
    public YahooNativeAdImpl(Context context) {
        // each instance gets its own dynamically generated AdSpace name
        super(context, null, kDefaultOOAdSpaceName + ++kAdSpaceCounter);
        // INIT makes the first fetchAd send a real request instead of re-firing a fetched event.
        fState = State.INIT;
        // The per-partner maps are created here and never reassigned, so the beacon and rule
        // accessors can use them without null checks.
        fPartialBeaconFiredMap = new HashMap<>();
        fStatic3PRulesMap = new HashMap<>();
    }

    public void fetchAd() {

        synchronized (this) {
            // The check and the action share the object lock, so two concurrent calls cannot both
            // pass the INIT test. Any state other than INIT or READY falls through with no action.
            if (State.INIT.equals(fState)) {

                Counter.getInstance().incrementCounter("nativeAdFetch", 1);

                // prepareFetch runs before the base class fetch so the version, cookie, user agent
                // and partner fields are filled for the request.
                prepareFetch();

                fetchAdFromBase();
            } else if (State.READY.equals(fState)) {

                Flog.d(kLogTag, "InternalNativeAdObject fetched: " + this);

                AdStateEventUtil.fireOnFetched(this);
            }
        }
    }

    @Override
    public boolean isReady() {
        synchronized (this) {
            return State.READY.equals(fState);
        }
    }

    /**
     * Any ad that is not READY reports not expired; for a READY ad the current ad controller
     * decides.
     */
    @Override
    public boolean isExpired() {
        // if state is not ready, then can't check if expired
        if (!State.READY.equals(fState)) {
            return false;
        }
        // ask adcontroller for expiry
        return getAdController().isExpired();
    }

    @Override
    public YahooNativeAdResponseImpl getAdResponse() {
        return mAdResponse;
    }

    @Override
    public List<String> getAdUnitSections() {
        return fAdUnitSections;
    }

    @Override
    public List<String> getBucketIds() {
        return fBucketIds;
    }

    @Override
    public List<AdCapability> getAdCapabilities() {
        return adCapabilities;
    }

    @Override
    public String getYmadVersion() {
        return ymadVersion;
    }

    @Override
    public String getBCookie() {
        return fBCookie;
    }

    @Override
    public String getUserAgent() {
        return fUserAgent;
    }

    @Override
    public String getPartnerId() {
        return fPartnerId;
    }

    @Override
    public String getPartnerCampaignId() {
        return fPartnerCampaignId;
    }

    @Override
    public boolean isTileAd() {
        return super.isTileAd();
    }

    @Override
    public boolean isVideoAd() {
        // A non-ready ad is never a video. Otherwise the controller's native assets are scanned by
        // name, and any one named videoUrl, vastAd or portraitVideoUrl makes it a video.
        if (!fState.equals(State.READY)) {
            return false;
        }
        for (NativeAsset asset : getAdController().getNativeAdAssets()) {
            if ((asset.name.equals("videoUrl"))
                    || (asset.name.equals("vastAd"))
                    || (asset.name.equals("portraitVideoUrl")))
                return true;
        }
        return false;
    }

    @Override
    public Map<String, List<YahooNativeAdUnit>> getAdUnitsMap() {
        return adUnitsMap;
    }

    @Override
    public YahooNativeAdUnit getAdUnit(String adUnitSection, String unitId) {
        // Returns null when the map is unset, when the section is missing or empty, or when no
        // unit id equals unitId. If ids repeat, the first match in list order wins.
        if (adUnitsMap == null)
            return null;
        List<YahooNativeAdUnit> adUnits = adUnitsMap.get(adUnitSection);
        if (adUnits == null || adUnits.isEmpty())
            return null;
        for (YahooNativeAdUnit unit : adUnits) {
            if (unit.getId().equals(unitId)) {
                return unit;
            }
        }
        return null;
    }

    public int getStyle() {
        // 0 stands for "not ready" here; getTemplate returns null in the same case.
        if (!State.READY.equals(fState)) {
            return 0;
        }
        return getAdController().getNativeAdInfo().style;
    }

    public String getTemplate() {
        if (!State.READY.equals(fState)) {
            return null;
        }
        return getAdController().getNativeAdInfo().template;
    }

    public List<Integer> getSupportedStyles() {
        return fSupportedStyles;
    }

    public List<String> getSupportedAssets() {
        return fSupportedAssets;
    }

    public void setAdUnitSections(List<String> adUnitSections)
    {
        fAdUnitSections = adUnitSections;
    }

    public void setBucketIds(List<String> bucketIds)
    {
        fBucketIds = bucketIds;
    }

    public void setSupportedStyles(List<Integer> supportedStyles) {
        fSupportedStyles = supportedStyles;
    }

    public void setSupportedAssets(List<String> supportedAssets) {
        fSupportedAssets = supportedAssets;
    }

    public void setAdCapabilities(List<AdCapability> adCapabilities) {
        this.adCapabilities = adCapabilities;
    }

    public void setYmadVersion(String version) {
        ymadVersion = version;
    }

    public void setBCookie(String bcookie)
    {
        fBCookie = bcookie;
    }

    public void setUserAgent(String userAgent)
    {
        fUserAgent = userAgent;
    }

    public void setPartnerId(String partnerId) {
        fPartnerId = partnerId;
    }

    public void setPartnerCampaignId(String partnerCampaignId) {
        fPartnerCampaignId = partnerCampaignId;
    }

    public void setAdUnitsMap(Map<String, List<YahooNativeAdUnit>> adUnitsMap) {
        this.adUnitsMap = adUnitsMap;
    }

    public void setPartialBeaconFired(String pid , boolean isFired){
        fPartialBeaconFiredMap.put(pid,isFired);
    }

    public boolean getPartialBeaconFired(String pid){
        // A pid that was never set reads as false, so a partner counts as not fired until it is
        // explicitly marked true.
        return (fPartialBeaconFiredMap.get(pid)==null)?false:fPartialBeaconFiredMap.get(pid);
    }

    public List<StaticImpressionRule> getStatic3PImpressionRules(String partnerId)
    {
        // Null for a partner with no stored rules; the setter replaces any earlier list for that
        // partner.
        return fStatic3PRulesMap.get(partnerId);
    }

    public void setStatic3PImpressionRules(String partnerId, List<StaticImpressionRule> impressionRules)
    {
        fStatic3PRulesMap.put(partnerId, impressionRules);
    }

    @Override
    public void setFetchListener(FetchListener fetchListener) {
        this.fetchListener = fetchListener;
    }

    @Override
    public void setAuxiliaryFetchListener(AuxiliaryFetchListener auxiliaryFetchListener) {
        this.auxiliaryFetchListener = auxiliaryFetchListener;
    }

    @Override
    public void setOathAdTargeting(OathAdTargeting oathAdTargeting) {
        if (oathAdTargeting == null) {
            Flog.w(kLogTag, "Provided OathAdTargeting is null and will not be used");
            return;
        }
        this.oathAdTargeting = oathAdTargeting;
    }

    @Override
    public OathAdTargeting getOathAdTargeting() {
        return this.oathAdTargeting;
    }

    @Override
    protected YahooNativeAd.AuxiliaryFetchListener getAuxiliaryFetchListener() {
        return auxiliaryFetchListener;
    }

    @Override
    protected void onAdStateEvent(AdStateEvent adStateEvent) {
        // Events are matched by identity, so events for other ad objects are dropped. Events with
        // no type are dropped too, and only fetched, fetch-failed and app-exit events are acted
        // on.
        if (adStateEvent.fAdObject != this) {
            return;
        }

        if (adStateEvent.fType == null) {
            return;
        }

        switch (adStateEvent.fType) {
            case kOnFetched:
                onAdFetched();
                break;

            case kOnFetchFailed:
                onAdFetchFailed(adStateEvent);
                break;

            case kOnAppExit:
                setAppExit();
                break;

            default:
                break;
        }
    }

    private void createAdResponse() {
        // The response object is assigned before the parser runs, so the parser receives this
        // object with mAdResponse already set.
        mAdResponse = new YahooNativeAdResponseImpl(this);
        YahooNativeAdResponseParser.parseYahooNativeAd(this);
    }

    private void prepareFetch() {
        // A default version is filled only when none was set, so a value from setYmadVersion is
        // kept.
        if (TextUtils.isEmpty(getYmadVersion()))
        {
            setYmadVersion("11.7.3");
        }

        if (!TextUtils.isEmpty(FlurryInternal.getInstance().getBCookie()))
        {
            setBCookie(FlurryInternal.getInstance().getBCookie());
        }

        if (!TextUtils.isEmpty(FlurryInternal.getInstance().getUserAgent()))
        {
            setUserAgent(FlurryInternal.getInstance().getUserAgent());
        }

        if (!TextUtils.isEmpty(FlurryInternal.getInstance().getPartnerId())) {
            setPartnerId(FlurryInternal.getInstance().getPartnerId());
        }

        if (!TextUtils.isEmpty(FlurryInternal.getInstance().getPartnerCampaignId())) {
            setPartnerCampaignId(FlurryInternal.getInstance().getPartnerCampaignId());
        }
    }

    private void onAdFetched() {

        // With no prepared controller, the success turns into a fetch-failed event with
        // kMissingAdController, and the state stays unchanged.
        if (null == getPreparedAdController()) {

            AdStateEventUtil.fireOnFetchFailed(this, AdErrorCode.kMissingAdController);
            return;
        }

        // Promotion and response building both happen before READY is set, so isReady turns true
        // only after mAdResponse exists.
        promotePreparedAd();

        createAdResponse();

        synchronized (this) {
            // READY is written under the same lock that fetchAd and isReady take.
            fState = State.READY;
        }

        Counter.getInstance().incrementCounter("nativeAdReady", 1);

        if (null != fetchListener) {

            // The listener is posted to the main handler rather than called on the thread that
            // delivered the event.
            FlurryAdModule.getInstance().postOnMainHandler(
                    new Runnable() {
                        @Override
                        public void run() {

                            fetchListener.onFetched(YahooNativeAdImpl.this);
                        }
                    });
        }
    }

    private void onAdFetchFailed(final AdStateEvent adStateEvent) {

        // Only unfilled failures increment the counter; every failure still reaches onError with
        // its code's id.
        if (adStateEvent.fErrorCode == AdErrorCode.kUnfilled) {

            Counter.getInstance().incrementCounter("nativeAdUnfilled", 1);
        }

        if (null != fetchListener) {

            FlurryAdModule.getInstance().postOnMainHandler(
                    new Runnable() {
                        @Override
                        public void run() {

                            fetchListener.onError(YahooNativeAdImpl.this, adStateEvent.fErrorCode.getId());
                        }
                    });
        }
    }
}
