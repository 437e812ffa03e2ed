/*
 * Fetches several ads and collects them in two ways. The asynchronous path sends a request through
 * the shared HTTP handler. When a body arrives it splits the VAST response into one document per
 * Ad element and turns each into an ad object with the fetcher. It stores each one in the static
 * ad store under the current background mid-roll count and a 1-based ad index, then advances that
 * count. The synchronous path calls the fetcher repeatedly, dropping duplicate ads, until the
 * summed durations reach a target or the attempt limit runs out. The metadata field is set by
 * retrieveMultipleAds and read later on the response callback.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.text.TextUtils;
import android.util.Log;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MultipleAdRequests {
    private static final String TAG = MultipleAdRequests.class.getSimpleName();

    private static final Integer MARKETING_AD_BREAK = 3;

    /**
     * Created in the constructor from the application context that the SDK holds statically;
     * setFetcher can replace it.
     */
    private AdFetcher fetcher;
    private VideoAdCallMetadata mVideoAdCallMetadata;

    public MultipleAdRequests() {
        fetcher = new AdFetcher(VideoAdsSDK.mApplicationContext);
    }

    /**
     * Returns the call at once, and parsing happens later in the response callback. When called
     * directly it uses whatever metadata retrieveMultipleAds last stored, or null if it was never
     * called.
     */
    public Call retrieveMultipleAdsV2(Integer totAds) {
        String xmlRequest = buildClientAdReq();
        YHttpHandler httpHandler = YHttpHandler.getInstance();
        return httpHandler.asyncRequest(xmlRequest, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, and the ad store and counters stay unchanged.
                Log.d(TAG, "Failure to get multiple ads");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "Successful multiple ads");
                // A response body can be read only once, so it is read into a string here before
                // parsing.
                String multipleAdsContentStr = response.body().string();
                if (!TextUtils.isEmpty(multipleAdsContentStr)) {
                    parseXmlResponse(multipleAdsContentStr);
                }
            }
        });
    }

    private void parseXmlResponse(String highLevelAdManagerResponse) {
        try {
            String highLevelAdResponse = new String(highLevelAdManagerResponse.getBytes(), "UTF-8");
            // Without a closing root tag nothing is stored and the mid-roll count does not
            // advance.
            if (TextUtils.isEmpty(highLevelAdResponse) || highLevelAdResponse.indexOf("</VAST>") == -1) return;
            // Keeps the text after the '>' that ends the opening root tag, up to the closing "</VAST>".
            highLevelAdResponse = highLevelAdResponse.substring(highLevelAdResponse.indexOf(">", highLevelAdResponse.indexOf("<VAST")) + 1, highLevelAdResponse.indexOf("</VAST>"));

            Integer adIndex = 1;
            String eachAdXml = null;
            // Each pass cuts up to and including the next "</Ad>" (5 characters) and wraps it in a
            // new VAST 2.0 root, so the fetcher sees a one-ad document. A body with two Ad
            // elements runs the loop twice, with indexes 1 and 2. Text after the last "</Ad>" is
            // dropped.
            while (highLevelAdResponse.indexOf("</Ad>") != -1) {
                eachAdXml = highLevelAdResponse.substring(0, highLevelAdResponse.indexOf("</Ad>") + 5);
                StringBuffer source = new StringBuffer().append("<VAST version=\"2.0\">").append(eachAdXml.trim()).append("</VAST>");
                AdObject currentAdObj = fetcher.getAdObject(source.toString(), null, mVideoAdCallMetadata);
                AdStore.updateAdStore(currentAdObj, VideoAdsSDK.backGroundMidRollCallCount, adIndex, "midroll");
                highLevelAdResponse = highLevelAdResponse.substring(highLevelAdResponse.indexOf("</Ad>") + 5);
                adIndex++;
            }

            YLog.i("videoadsdk_", "XmlRequest:parseNetworkResponse: current adStore size:" + AdStore.adStore.size()
                    , Constants.LogSensitivity.YAHOO_SENSITIVE);
            // The count advances once per parsed response, so the next response fills new store
            // slots. An exception above skips this increment.
            VideoAdsSDK.backGroundMidRollCallCount++;
        } catch (Exception e) {
            Log.v(TAG, "Error parsing XML for Multiple ads");
        }
    }

    public Call retrieveMultipleAds(Integer totAds, VideoAdCallMetadata videoAdCallMetadata) {
        // Kept in the field so the callback, which runs later, can pass it to the fetcher.
        this.mVideoAdCallMetadata = videoAdCallMetadata;

        return retrieveMultipleAdsV2(totAds);
    }

    /**
     * Runs synchronously. Returns null when the URL is empty or the attempt limit is zero or less.
     * Otherwise it returns a list that may hold fewer ads than wanted if every attempt falls
     * short. Example: with a target of 30, ads of 15 and 10 on the first attempt give 25, so a
     * second attempt runs; a new 15-second ad there makes 40 and the loop stops with three ads.
     */
    public List<AdObject> fetchAdsSync(VideoAdCallMetadata videoAdCallMetadata, final String url,
                                       final int desiredAdBlockDuration, final int maxAttemptCoba) {
        if (TextUtils.isEmpty(url)) {
            YLog.i("videoadsdk_", "MultipleAdRequests:fetchAdsSync: url is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        if (maxAttemptCoba <= 0) {
            YLog.i("videoadsdk_", "MultipleAdRequests:fetchAdsSync: #ad attempts is invalid",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        List<AdObject> adObjectList = new ArrayList<AdObject>();
        int currentAdBlockDuration = 0;
        for (int attemptCount = 1; attemptCount <= maxAttemptCoba; ++attemptCount) {
            currentAdBlockDuration =
                    addAdObjects(fetcher.getAdObjects(videoAdCallMetadata, url), adObjectList,
                            currentAdBlockDuration, desiredAdBlockDuration);

            if (currentAdBlockDuration >= desiredAdBlockDuration) {
                // we have sufficient Ads, break out of here.
                break;
            }
        }

        return adObjectList;
    }

    private int addAdObjects(final List<AdObject> adObjectList, List<AdObject> resultAdObjectList,
                             int currentAdBlockDuration, int desiredAdBlockDuration) {
        // A null or empty fetch still uses up an attempt but leaves the total unchanged.
        if (CollectionUtil.isNullOrEmpty(adObjectList)) {
            YLog.i("videoadsdk_", "MultipleAdRequests:addAdObjects: list of AdObjects is " +
                            "null or empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return currentAdBlockDuration;
        }

        for (AdObject adObject : adObjectList) {
            currentAdBlockDuration =
                    addAdObject(adObject, resultAdObjectList, currentAdBlockDuration,
                            desiredAdBlockDuration);
        }

        return currentAdBlockDuration;
    }

    private int addAdObject(AdObject adObject, List<AdObject> adObjectList, int currentAdBlockDuration,
                            int desiredAdBlockDuration) {
        if (adObject == null) {
            YLog.i("videoadsdk_", "MultipleAdRequests:addAdObject: ad object is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return currentAdBlockDuration;
        }

        // Ads with a null ID are never treated as duplicates.
        if (adObject.getAdId() != null) {
            for (AdObject adObjectElement : adObjectList) {
                if (adObjectElement.getAdId() != null) {
                    if (adObject.getAdId().equalsIgnoreCase(adObjectElement.getAdId())) {
                        // An ad is a duplicate when its ID matches an earlier one ignoring case
                        // and its creative IDs are both null, the same reference, or equal
                        // ignoring case. A duplicate is skipped and its duration is not added.
                        if ((adObject.getVastCreativeId() == adObjectElement.getVastCreativeId()) ||
                                adObject.getVastCreativeId() != null &&
                                        adObject.getVastCreativeId().equalsIgnoreCase(adObjectElement.getVastCreativeId())) {

                            //Don't log success here since this is a duplicate ad object.
                            return currentAdBlockDuration;
                        }
                    }
                }
            }
        }

        // The whole creative duration is counted, even if it exceeds the desired ad block duration.
        adObjectList.add(adObject);
        currentAdBlockDuration += adObject.getDuration();

        return currentAdBlockDuration;
    }

    private String buildClientAdReq() {
        return "";
    }

    /**
     * Replaces the fetcher made in the constructor, and later calls on both paths use the new one.
     */
    public void setFetcher(AdFetcher fetcher) {
        this.fetcher = fetcher;
    }
}
