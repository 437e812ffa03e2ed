package com.flurry.android.impl.ads.adobject;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.common.ads.AdCapability;
import com.flurry.android.impl.ads.AdStateEvent;
import com.flurry.android.impl.ads.cache.Cache;
import com.flurry.android.impl.ads.cache.CacheEntryStatus;
import com.flurry.android.impl.ads.consent.FlurryAdConsentManager;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.network.HttpRequest;
import com.flurry.android.impl.ads.core.network.HttpRequestManager;
import com.flurry.android.impl.ads.core.serializer.StringSerializer;
import com.flurry.android.impl.ads.enums.AdErrorCode;
import com.flurry.android.impl.ads.internal.AdBlockManager;
import com.flurry.android.impl.ads.protocol.v14.AdResponse;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.AdStateEventUtil;
import com.flurry.android.internal.EventBus;
import com.flurry.android.internal.YahooNativeAd;
import com.yahoo.apps.yahooapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base of the ad objects: their id, context and ad space, their state, and the fetch. A fetch
 * waits for the consent manager, asks the ad server at ad_server_url for the ad object's sections
 * (as a standard or a limited request), and keeps the ads that came as the prepared ad controller;
 * the ad object is then told, through an ad state event, that it was fetched or why not, and
 * promotes the prepared controller to its current one.
 */
public abstract class AdObjectBase implements IAdObject {
    private static final String kLogTag = AdObjectBase.class.getSimpleName();
    private static final AtomicInteger kIdCounter = new AtomicInteger();

    public enum State {
        INIT,
        READY,
        DESTROYED
    }

    protected State fState;

    private final int fId = kIdCounter.incrementAndGet();
    private final Context fContext;
    private final String fAdSpace;
    private volatile AdController fAdController;
    private volatile AdController fPreparedAdController;

    private final EventBus.Listener fAdStateListener = new EventBus.Listener() {
        @Override
        public void onEvent(Object source, Object event) {
            onAdStateEvent((AdStateEvent) event);
        }
    };

    /** adContainer: the view the ad is shown in, when the ad code shows it itself (none here). */
    protected AdObjectBase(Context context, ViewGroup adContainer, String adSpace) {
        fContext = context;
        fAdSpace = adSpace;
        EventBus.getInstance().addListener(EventBus.CHANNEL_AD_STATE, fAdStateListener);
    }

    @Override
    public int getId() {
        return fId;
    }

    @Override
    public Context getAdContext() {
        return fContext;
    }

    @Override
    public String getAdSpace() {
        return fAdSpace;
    }

    @Override
    public AdController getAdController() {
        return fAdController;
    }

    protected AdController getPreparedAdController() {
        return fPreparedAdController;
    }

    /** The fetched ads become the current ones (and stay prepared, for a replayed fetch). */
    protected void promotePreparedAd() {
        fAdController = fPreparedAdController;
    }

    /** Ads fetched while the app exits are not kept. */
    protected void setAppExit() {
        fPreparedAdController = null;
    }

    /** A tile ad is one whose ad carries an HTML renderer. */
    public boolean isTileAd() {
        return getTileAsset("htmlRenderer") != null;
    }

    /** Keeps a tile ad's renderer in the asset cache, so that the tile opens from there. */
    public void cacheTileAdAssets() {
        NativeAsset renderer = getTileAsset("htmlRenderer");
        if (renderer == null) {
            return;
        }
        FlurryAdModule.getInstance().getAssetCacheManager().put(renderer.value, Long.MAX_VALUE,
                new Cache.StatusCallback() {
                    @Override
                    public void onStatusChanged(String url, CacheEntryStatus status) {
                        Flog.p(Log.DEBUG, kLogTag, "Tile ad asset " + url + ": " + status);
                    }
                });
    }

    private NativeAsset getTileAsset(String name) {
        AdController controller = fAdController;
        if (controller == null) {
            return null;
        }
        for (NativeAsset asset : controller.getNativeAdAssets()) {
            if (asset.name.equals(name)) {
                return asset;
            }
        }
        return null;
    }

    /** Told every ad object's state changes; each picks its own. */
    protected abstract void onAdStateEvent(AdStateEvent adStateEvent);

    /** Told when the fetch waits; null when nobody listens. */
    protected abstract YahooNativeAd.AuxiliaryFetchListener getAuxiliaryFetchListener();

    /** Sends the ad request once the consent manager knows which kind it may be. */
    protected void fetchAdFromBase() {
        FlurryAdConsentManager consentManager = FlurryAdConsentManager.getInstance();
        if (getAuxiliaryFetchListener() != null) {
            consentManager.setAuxiliaryFetchListener(getAuxiliaryFetchListener());
        }
        consentManager.dispatchAdRequest(new FlurryAdConsentManager.ConsentResultListener() {
            @Override
            public void processStandardAdRequest() {
                requestAd(false);
            }

            @Override
            public void processLimitedAdRequest() {
                requestAd(true);
            }
        });
    }

    private void requestAd(boolean limited) {
        Uri.Builder url = Uri.parse(fContext.getString(R.string.ad_server_url)).buildUpon()
                .appendQueryParameter("limited", limited ? "1" : "0");
        final YahooNativeAd ad = this instanceof YahooNativeAd ? (YahooNativeAd) this : null;
        if (ad != null) {
            url.appendQueryParameter("sections", TextUtils.join(",", ad.getAdUnitSections()));
            if (ad.getBucketIds() != null) {
                url.appendQueryParameter("buckets", TextUtils.join(",", ad.getBucketIds()));
            }
            for (AdCapability capability : ad.getAdCapabilities()) {
                url.appendQueryParameter("blocked", capability.name());
            }
            url.appendQueryParameter("version", ad.getYmadVersion());
            if (!TextUtils.isEmpty(ad.getPartnerId())) {
                url.appendQueryParameter("partnerId", ad.getPartnerId())
                        .appendQueryParameter("partnerCampaignId", ad.getPartnerCampaignId());
            }
        }
        HttpRequest<Void, String> request = new HttpRequest<>();
        request.setUrl(url.build().toString());
        if (ad != null && !TextUtils.isEmpty(ad.getUserAgent())) {
            request.addRequestParameter("User-Agent", ad.getUserAgent());
        }
        if (ad != null && !limited && !TextUtils.isEmpty(ad.getBCookie())) {
            request.addRequestParameter("Cookie", "B=" + ad.getBCookie());
        }
        request.setResponseSerializer(new StringSerializer());
        request.setListener(new HttpRequest.Listener<Void, String>() {
            @Override
            public void result(HttpRequest<Void, String> request, String response) {
                onAdResponse(request.getResponseCode(), response);
            }
        });
        HttpRequestManager.getInstance().execute(this, request);
    }

    /** Ads the user blocked are dropped; none left means unfilled. */
    private void onAdResponse(int responseCode, String response) {
        List<AdUnitData> adUnits = new ArrayList<>();
        try {
            if (responseCode < 200 || responseCode >= 300 || response == null) {
                throw new IllegalStateException("HTTP " + responseCode);
            }
            for (AdUnit adUnit : AdResponse.fromJson(response).adUnits) {
                if (!AdBlockManager.getInstance().isBlocked(adUnit.creativeId)) {
                    adUnits.add(new AdUnitData(adUnit));
                }
            }
        } catch (Exception e) {
            Flog.p(Log.WARN, kLogTag, "Ad request failed: " + e);
            AdStateEventUtil.fireOnFetchFailed(this, AdErrorCode.kInvalidAdResponse);
            return;
        }
        if (adUnits.isEmpty()) {
            AdStateEventUtil.fireOnFetchFailed(this, AdErrorCode.kUnfilled);
            return;
        }
        fPreparedAdController = new AdController(adUnits);
        AdStateEventUtil.fireOnFetched(this);
    }

    /** The ad object hears no more state changes and drops its ads. */
    public void destroy() {
        EventBus.getInstance().removeListener(EventBus.CHANNEL_AD_STATE, fAdStateListener);
        synchronized (this) {
            fState = State.DESTROYED;
        }
        fAdController = null;
        fPreparedAdController = null;
    }
}
