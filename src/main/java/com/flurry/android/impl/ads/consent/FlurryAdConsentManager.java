/*
 * Decides whether ad requests are served as standard or limited, based on the user's consent and,
 * when needed, a remote geo check of whether the user is in the EU. A single shared instance
 * registers for consent updates in init, and app foreground and background events from the host
 * mark session boundaries. Incoming requests are held in a waiting list until the manager is ready
 * and no geo check is running, then replayed through processAdRequest. Every state change is made
 * inside tasks posted to the FlurryAdModule background handler. A change in request type or
 * consent clears the ad and asset caches.
 */
package com.flurry.android.impl.ads.consent;

import android.util.Log;

import com.flurry.android.Consent;
import com.flurry.android.FlurryAdModule;
import com.flurry.android.FlurryAgent;
import com.flurry.android.bridge.analytics.AnalyticsBridge;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.network.HttpRequest;
import com.flurry.android.impl.ads.core.network.HttpRequestManager;
import com.flurry.android.impl.ads.core.network.HttpStreamRequest;
import com.flurry.android.impl.ads.core.serializer.StringSerializer;
import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.oath.OathConsent;
import com.yahoo.apps.yahooapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class FlurryAdConsentManager implements AnalyticsBridge.Consent.ConsentObserverListener {
    private static final String TAG = FlurryAdConsentManager.class.getSimpleName();
    /**
     * Sent as a request parameter named Origin with the value FlurrySDK; the response must be JSON
     * whose boolean under the key result says whether the user is in the EU.
     */
    private static final String GEO_CHECK_ORIGIN = "Origin";
    private static final String ORIGIN_STRING = "FlurrySDK";
    private static final String GEO_CHECK = "result";
    /**
     * Total HTTP attempts per geo check cycle, counted by tryCount; initGeoCheck resets the count,
     * so every new cycle gets two attempts again.
     */
    private static final int MAX_RETRY = 2;
    private static FlurryAdConsentManager sInstance;

    enum GeoCheckState {
        NOT_REQUIRED,
        CHECKING,
        SUCCEED,
        FAILED
    }

    enum AdRequestType {
        UNKNOWN,
        STANDARD,
        LIMITED
    }

    public interface ConsentResultListener {
        void processStandardAdRequest();

        void processLimitedAdRequest();
    }

    private GeoCheckState geoCheckState;
    private AdRequestType curAdRequestType;
    private Consent curConsent;
    /**
     * Listeners that arrived before the manager was ready or while a geo check ran; they are
     * replayed once, in arrival order, and then dropped.
     */
    private List<ConsentResultListener> adRequestWaitingList;
    /**
     * Set when consent changes before a geo check result is known, so that
     * processCachedRequestAfterGeoCheck compares consent and clears caches instead of only
     * recomputing the type.
     */
    private boolean isConsentUpdatedDuringGeoCheck;
    private boolean isUserFromEu;
    /**
     * Captured at background time together with lastBackgroundTime and compared on the next
     * foreground to decide whether the session continues.
     */
    private long continueSessionMillis;
    private long lastBackgroundTime;
    private int tryCount;
    /**
     * False from construction and after every background event; requests that arrive meanwhile are
     * held rather than answered.
     */
    private boolean isConsentManagerReady;
    private YahooNativeAd.AuxiliaryFetchListener auxiliaryFetchListener;

    private FlurryAdConsentManager() {
        geoCheckState = GeoCheckState.NOT_REQUIRED;
        curAdRequestType = AdRequestType.UNKNOWN;
        adRequestWaitingList = new ArrayList<>();
        isConsentUpdatedDuringGeoCheck = false;
        // Defaults to true, but it only matters once geoCheckState is SUCCEED, when the service
        // result overwrites it.
        isUserFromEu = true;
        // The -1 sentinels make the first onAppForeGround take the new-session path, because
        // lastBackgroundTime > 0 fails.
        continueSessionMillis = -1;
        lastBackgroundTime = -1;
        isConsentManagerReady = false;
    }

    /**
     * Lazily creates the single instance; the synchronized method lets concurrent first callers
     * share one object.
     */
    public static synchronized FlurryAdConsentManager getInstance() {
        if (sInstance == null) {
            sInstance = new FlurryAdConsentManager();
        }
        return sInstance;
    }

    /**
     * Stores the consent current at startup as the baseline that isConsentChanged later compares
     * against.
     */
    public final void init() {
        AnalyticsBridge.Consent.registerConsentObserver(this);
        curConsent = FlurryAgent.getFlurryConsent();
    }

    public final void onAppForeGround() {
        // Example: backgrounded at t=100000 with continueSessionMillis 10000 and foregrounded at
        // t=104000, the 4000 ms gap is under the limit, so held requests are replayed with the
        // existing type and no geo check runs.
        if (lastBackgroundTime > 0 &&
                System.currentTimeMillis() - lastBackgroundTime < continueSessionMillis) {
            Flog.p(Log.DEBUG, TAG, "Stay on existed session: process on-hold ad request");
            FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
                @Override
                public void safeRun() {
                    processAdRequestWaitingList();
                }
            });
        } else {
            Flog.p(Log.DEBUG, TAG, "New session starts: refresh consent status");
            checkConsentStatusWhenNewSessionCreated();
        }

        Flog.i(TAG, "Consent manager is ready");
        // Ready is set right away, before the posted tasks run; a request posted after them sees
        // either the new type or the CHECKING state.
        isConsentManagerReady = true;
    }

    public final void onAppBackground() {
        lastBackgroundTime = System.currentTimeMillis();
        continueSessionMillis = AnalyticsBridge.Session.getContinueSessionMillis();
        isConsentManagerReady = false;
        Flog.i(TAG, "Store consent states");
    }

    private void checkConsentStatusWhenNewSessionCreated() {
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // A running check is left alone; its completion will drain the waiting list.
                if (geoCheckState == GeoCheckState.CHECKING) {
                    Flog.p(Log.DEBUG, TAG, "Geo check is under process");
                } else if (shouldDoGeoCheck()) {
                    Flog.p(Log.DEBUG, TAG, "Geo check is required");
                    initGeoCheck();
                } else {
                    Flog.p(Log.DEBUG, TAG, "Geo check is not required");
                    // Resetting to NOT_REQUIRED is what lets a later consent update start a fresh
                    // geo check this session.
                    geoCheckState = GeoCheckState.NOT_REQUIRED;
                    refreshAndCheckAdRequestType();
                    processAdRequestWaitingList();
                }
            }
        });
    }

    public final void dispatchAdRequest(final ConsentResultListener listener) {
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // If the first geo check fails, it will be done again for every ad request.
                if (geoCheckState == GeoCheckState.FAILED) {
                    Flog.p(Log.DEBUG, TAG, "Geo check failed, restart geo check");
                    // initGeoCheck sets CHECKING, so the check below also holds this same request
                    // until the new check finishes.
                    initGeoCheck();
                }

                if (!isConsentManagerReady || geoCheckState == GeoCheckState.CHECKING) {
                    Flog.p(Log.DEBUG, TAG, "Hold ad request until Flurry geo check has completed");

                    // The fetch listener is told why the request is delayed: the message tells a
                    // manager that is not ready yet apart from a running geo check.
                    if (auxiliaryFetchListener != null) {
                        if (!isConsentManagerReady) {
                            auxiliaryFetchListener.delayedFetch(102, "Hold ad request until Flurry consent manager is ready");
                        } else {
                            auxiliaryFetchListener.delayedFetch(103, "Hold ad request until geo check is complete");
                        }
                    }
                    adRequestWaitingList.add(listener);

                    return;
                }

                Flog.p(Log.DEBUG, TAG, "Process ad request");
                processAdRequest(listener);
            }
        });
    }

    @Override
    public final void notifyConsentUpdate() {
        Flog.i(TAG, "Consent is updated");
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (geoCheckState == GeoCheckState.CHECKING) {
                    Flog.p(Log.DEBUG, TAG, "Geo check is under process");
                    isConsentUpdatedDuringGeoCheck = true;
                } else if (shouldDoGeoCheck() && !hasCheckedGeoInCurrentSession()) {
                    Flog.p(Log.DEBUG, TAG, "Geo check is required");
                    isConsentUpdatedDuringGeoCheck = true;
                    initGeoCheck();
                } else {
                    Flog.p(Log.DEBUG, TAG, "Geo check is not required");
                    // Without a geo check, the cache is cleared right away if consent differs from
                    // the stored baseline.
                    updateAdRequestTypeAndCleanAdCache();
                }
            }
        });
    }

    private void initGeoCheck() {
        Flog.p(Log.DEBUG, TAG, "Init geo check");
        geoCheckState = GeoCheckState.CHECKING;
        tryCount = 0;
        doGeoCheck();
    }

    /**
     * Any state other than NOT_REQUIRED counts as checked, including a FAILED check.
     */
    private boolean hasCheckedGeoInCurrentSession() {
        return geoCheckState != GeoCheckState.NOT_REQUIRED;
    }

    /**
     * Requests the geo check service to find out whether the user is in the EU,
     * trying at most MAX_RETRY times before reporting a failure.
     */
    private void doGeoCheck() {
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                // After two attempts without a usable answer the check ends as FAILED, which makes
                // dispatchAdRequest restart it on the next ad request.
                if (tryCount >= MAX_RETRY) {
                    Flog.p(Log.DEBUG, TAG, "Http request for geo check failed");
                    notifyGeoCheckFail();
                    return;
                }

                HttpRequest<Void, String> httpRequest = new HttpRequest<>();
                // The consent service named by the ad_geo_check_url setting
                httpRequest.setUrl(FlurryAdModule.getInstance().getApplicationContext().getString(R.string.ad_geo_check_url));
                httpRequest.setRequestMethod(HttpStreamRequest.RequestMethod.kPost);
                // Passed as the request priority to HttpRequestManager.
                httpRequest.setPriority(100000);
                httpRequest.addRequestParameter(GEO_CHECK_ORIGIN, ORIGIN_STRING);
                httpRequest.setResponseSerializer(new StringSerializer());
                httpRequest.setListener(new HttpRequest.Listener<Void, String>() {
                    @Override
                    public void result(HttpRequest<Void, String> request, String response) {
                        int responseCode = request.getResponseCode();
                        Flog.p(Log.DEBUG, TAG, "Response code: " + responseCode);

                        // A 2xx response with a missing, non-boolean or unparsable result field
                        // falls through to the retry below, the same as a non-2xx code.
                        if (responseCode >= 200 && responseCode < 300) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean isUserFromEu = jsonObject.getBoolean(GEO_CHECK);
                                notifyGeoCheckSuccess(isUserFromEu);
                                Flog.p(Log.DEBUG, TAG, "isUserFromEu: " + isUserFromEu);
                                return;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        Flog.p(Log.DEBUG, TAG, "Geo check failed, restart geo check");
                        doGeoCheck();
                    }
                });
                // Counted before execute, so the attempt counts even if the request never returns
                // a usable result.
                tryCount++;
                HttpRequestManager.getInstance().execute(FlurryAdConsentManager.this, httpRequest);
            }
        });
    }

    private void notifyGeoCheckSuccess(final boolean isUserFromEu) {
        Flog.p(Log.DEBUG, TAG, "Geo check succeed, isUserFromEu: " + isUserFromEu);
        FlurryAdModule.getInstance().postOnBackgroundHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                geoCheckState = GeoCheckState.SUCCEED;
                FlurryAdConsentManager.this.isUserFromEu = isUserFromEu;
                processCachedRequestAfterGeoCheck();
            }
        });
    }

    private void notifyGeoCheckFail() {
        Flog.p(Log.DEBUG, TAG, "Geo check failed");
        // Runs on the background handler already, inside doGeoCheck's task, so it sets state
        // without posting again.
        geoCheckState = GeoCheckState.FAILED;
        processCachedRequestAfterGeoCheck();
    }

    private void processCachedRequestAfterGeoCheck() {
        Flog.p(Log.DEBUG, TAG, "Process ad request after geo check");

        // If consent changed during the check, compare it with the baseline and clear caches on a
        // change; otherwise only the standard or limited type is recomputed, clearing caches if it
        // flips.
        if (isConsentUpdatedDuringGeoCheck) {
            updateAdRequestTypeAndCleanAdCache();
            isConsentUpdatedDuringGeoCheck = false;
        } else {
            refreshAndCheckAdRequestType();
        }

        processAdRequestWaitingList();
    }

    private void processAdRequestWaitingList() {
        if (!adRequestWaitingList.isEmpty()) {
            Flog.p(Log.DEBUG, TAG, "Process cached ad request, size: " + adRequestWaitingList.size());
            // Listeners are called in place and the list is cleared only after the loop, so every
            // held request is answered with the type just computed.
            for (ConsentResultListener listener : adRequestWaitingList) {
                processAdRequest(listener);
            }
            adRequestWaitingList.clear();
        }
    }

    private void refreshAndCheckAdRequestType() {
        Flog.p(Log.DEBUG, TAG, "Refresh ad request type, previous type: " + curAdRequestType.name());
        AdRequestType newAdRequestType = shouldDoStandardAdRequest() ?
                AdRequestType.STANDARD : AdRequestType.LIMITED;

        // UNKNOWN means no ads have been requested under any type yet, so nothing cached needs
        // clearing; a switch, for example from LIMITED to STANDARD, clears it.
        if (curAdRequestType != AdRequestType.UNKNOWN && curAdRequestType != newAdRequestType) {
            cleanAdCache();
        }

        curAdRequestType = newAdRequestType;
        Flog.p(Log.DEBUG, TAG, "Refresh ad request type, new type: " + curAdRequestType.name());
    }

    private void updateAdRequestTypeAndCleanAdCache() {
        // The baseline consent is refreshed only when it differs and the type is already known;
        // while the type is UNKNOWN the startup baseline stays.
        if (curAdRequestType != AdRequestType.UNKNOWN && isConsentChanged()) {
            Flog.p(Log.DEBUG, TAG, "New consent is different with previous one");

            if (auxiliaryFetchListener != null) {
                auxiliaryFetchListener.clearingCacheDueToConsentChange();
            }

            cleanAdCache();
            curConsent = FlurryAgent.getFlurryConsent();
        }

        curAdRequestType = shouldDoStandardAdRequest() ? AdRequestType.STANDARD : AdRequestType.LIMITED;
        Flog.i(TAG, "Ad request type: " + curAdRequestType.name());
    }

    private boolean isConsentChanged() {
        Consent newConsent = FlurryAgent.getFlurryConsent();

        // A null consent counts as changed only if the baseline was non-null; a non-null consent
        // is compared with equals against the baseline.
        if (newConsent == null) {
            return curConsent != null;
        } else {
            return !newConsent.equals(curConsent);
        }
    }

    private void cleanAdCache() {
        Flog.i(TAG, "Clean ad cache");

        // Blows away ad placement cache
        FlurryAdModule.getInstance().getAdCacheManager().destroy();

        // Blows away ad templates & assets
        FlurryAdModule.getInstance().getAssetCacheManager().clear();
    }

    private void processAdRequest(final ConsentResultListener listener) {
        // Anything other than STANDARD, including UNKNOWN, is served as a limited request.
        if (curAdRequestType == AdRequestType.STANDARD) {
            Flog.p(Log.DEBUG, TAG, "Process standard ad request");
            listener.processStandardAdRequest();
        } else {
            Flog.p(Log.DEBUG, TAG, "Process limited ad request");
            listener.processLimitedAdRequest();
        }
    }

    private boolean shouldDoGeoCheck() {
        // A geo check is needed only when consent neither enables LICN nor places the user in GDPR
        // scope; either of those already fixes the request type.
        return !isLICNEnabled() && !isGdprScope();
    }

    private boolean isLICNEnabled() {
        Consent consent = FlurryAgent.getFlurryConsent();
        return consent != null && consent instanceof OathConsent && ((OathConsent) consent).isLICNEnabled();
    }

    private boolean isGdprScope() {
        Consent consent = FlurryAgent.getFlurryConsent();
        return consent != null && consent.isGdprScope();
    }
  
    private boolean isGeoCheckSucceed() {
        return geoCheckState == GeoCheckState.SUCCEED;
    }

    private boolean shouldDoStandardAdRequest() {
        // Since && binds tighter than ||, a standard request needs LICN, GDPR scope, or a
        // successful geo check that found the user outside the EU; a FAILED or unfinished check
        // yields limited.
        return isLICNEnabled() || isGdprScope() || isGeoCheckSucceed() && !isUserFromEu;
    }

    /**
     * This function sets auxiliary fetch listener
     */
    public final void setAuxiliaryFetchListener(YahooNativeAd.AuxiliaryFetchListener listener) {
        // May be null; each use checks for null before calling it.
        auxiliaryFetchListener = listener;
    }
}
