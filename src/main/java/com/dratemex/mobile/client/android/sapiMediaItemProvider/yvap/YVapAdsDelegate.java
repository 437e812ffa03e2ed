/*
 * Adapts the preroll task to AdsDelegate: getAdBreak cancels any earlier task, starts a new one
 * and forwards its break to the listener. After the listener returns, the task's AdObject is kept
 * so later player events can be passed on to it. Each notify method does nothing until that
 * AdObject is set.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;

public class YVapAdsDelegate implements AdsDelegate<SapiMediaItem> {

    private PreRollVideoAdInfoAsyncTask adInfoAsyncTask;
    private AdObject yvapAdObject;

    @Override
    public void getAdBreak(final SapiMediaItem mediaItem, final AdBreakResponseListener responseListener) {
        // Cancelling the previous task clears its callback, so a late result from it does not
        // reach a listener.
        cancel();
        adInfoAsyncTask = new PreRollVideoAdInfoAsyncTask(mediaItem, new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(SapiMediaItem mediaItem, SapiBreak sapiBreak) {
                // The listener receives null when there is no ad; yvapAdObject is set only
                // afterwards, so it still holds the previous value while the listener runs.
                responseListener.onAdBreakAvailable(sapiBreak);
                yvapAdObject = adInfoAsyncTask.getAdObject();
            }
        });
        adInfoAsyncTask.execute();
    }

    /**
     * Maps the ad call's outcome type to the matching report; any type not listed, including "ad",
     * is reported as an ad error.
     */
    public void notifyAdNotStarted() {
        if (yvapAdObject != null) {
            String type = yvapAdObject.getType();
            switch (type) {
                case "noad":
                    notifyNoAd();
                    break;
                case "default_error":
                    notifyDefaultError();
                    break;
                case "third_party_no_ad":
                    notifyThirdPartyNoAd();
                    break;
                default:
                    notifyAdError();
            }
        }
    }

    @Override
    public void cancel() {
        if (adInfoAsyncTask != null) {
            adInfoAsyncTask.cancel(true);
        }
    }


    public void notifyAdStarted() {
        if (yvapAdObject != null)
            yvapAdObject.notifyAdStarted();
    }

    public void notifyAdUrlClicked() {
        if (yvapAdObject != null)
            yvapAdObject.notifyAdUrlClicked();
    }

    private void notifyDefaultError() {
        if (yvapAdObject != null)
            yvapAdObject.notifyDefaultError();
    }

    private void notifyAdError() {
        if (yvapAdObject != null)
            yvapAdObject.notifyAdError();
    }

    private void notifyNoAd() {
        if (yvapAdObject != null)
            yvapAdObject.notifyNoAd();
    }

    private void notifyThirdPartyNoAd() {
        if (yvapAdObject != null)
            yvapAdObject.notifyThirdPartyNoAd();
    }

    /**
     * The playhead position is passed through in milliseconds.
     */
    public void notifyAdProgress(long adPlayheadInMillis) {
        if (yvapAdObject != null)
            yvapAdObject.notifyAdProgress(adPlayheadInMillis);
    }

    public void notifyAdComplete() {
        if (yvapAdObject != null)
            yvapAdObject.notifyAdComplete();
    }

    public void notifyAdResumed() {
        if (yvapAdObject != null)
            yvapAdObject.notifyAdResumed();
    }

    public void notifyAdPause() {
        if (yvapAdObject != null)
            yvapAdObject.notifyAdPause();
    }

    public void notifyAdPlayBackError() {
        if (yvapAdObject != null)
            yvapAdObject.notifyAdPlayBackError();
    }
}
