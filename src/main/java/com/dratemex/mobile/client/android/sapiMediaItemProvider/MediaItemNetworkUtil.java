/*
 * Builds the request URLs for media item lookups and wraps each one in a fetch request that
 * carries the service from SapiOkHttp, the item's network headers and a callback listener. Each
 * request method chooses the id list and listener type, gets a URL from getUrl (which goes to
 * createSapiUrl) or getRecommendedMediaItemsUrl, and hands that same URL to both the listener and
 * the request. Parameter values come from the SapiMediaItemProviderConfig singleton, the media
 * item and the default locale. createSapiUrl also pushes the item's location into the SapiOkHttp
 * instance as a side effect.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.MediaItemCallbackListenerWithRecommendationInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsCallbackListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.RecommendedMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemsFetchRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MediaItemNetworkUtil {
    private static final String TAG = MediaItemNetworkUtil.class.getSimpleName();
    /**
     * Mime type that selects the DRM branch in getContentFormatParam; it is also prefixed to other
     * formats when DRM is enabled.
     */
    private static final String DRM_FORMAT = "mpd";

    static SapiMediaItemRequest requestSingleSapiMediaItemWithAds(SapiMediaItem mediaItem,
                                                                  int imageSizes,
                                                                  VideoAPITelemetryListener videoAPITelemetryListener,
                                                                  MediaItemResponseListener mediaItemResponseListener) {

        // Wraps the identifier's one id in a list so it goes through the same comma-joining path
        // as multiple ids.
        List<String> uuidList = Collections.singletonList(mediaItem.getMediaItemIdentifier().getId());
        String assembledUrl = getUrl(uuidList, mediaItem);
        MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(mediaItem,
                mediaItemResponseListener,
                videoAPITelemetryListener,
                assembledUrl);

        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                assembledUrl,
                callbackListener,
                mediaItem.getNetworkHeaders());
    }

    static SapiMediaItemRequest requestMultipleMediaItemsWithAds(SapiMediaItem mediaItem,
                                                                 List<String> uuidList,
                                                                 int imageSizes,
                                                                 VideoAPITelemetryListener videoAPITelemetryListener,
                                                                 MediaItemResponseListener mediaItemResponseListener) {
        // A null or empty id list still produces a request, built by
        // fakeSapiMediaItemsFetchRequest with an empty id segment.
        if(uuidList == null || uuidList.isEmpty()) {
            return fakeSapiMediaItemsFetchRequest(mediaItem, imageSizes, videoAPITelemetryListener, mediaItemResponseListener);
        }

        // All ids are joined into one URL, so a single request fetches the whole list.
        String assembledUrl = getUrl(uuidList, mediaItem);
        MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(mediaItem,
                mediaItemResponseListener,
                videoAPITelemetryListener,
                assembledUrl);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                assembledUrl,
                callbackListener,
                mediaItem.getNetworkHeaders());
    }

    static SapiMediaItemRequest requestMultipleMediaItemsWithAdsAndRecommendedMediaItemsInstrumentation(SapiMediaItem mediaItem,
                                                                                                        List<SapiMediaItem> recommendedMediaItemList,
                                                                                                        int imageSizes,
                                                                                                        VideoAPITelemetryListener videoAPITelemetryListener,
                                                                                                        MediaItemResponseListener mediaItemResponseListener) {
        final String assembledUrl;
        
        // Without recommendations the plain listener is used; otherwise the ids are taken from the
        // recommended items and the instrumenting listener also gets the original list.
        if(recommendedMediaItemList == null || recommendedMediaItemList.isEmpty()) {
            return fakeSapiMediaItemsFetchRequest(mediaItem, imageSizes, videoAPITelemetryListener, mediaItemResponseListener);
        }

        final List<String> uuidList = SapiMediaItemsListUtil.getUUidListFromSapiMediaItemsList(recommendedMediaItemList);

        assembledUrl = getUrl(uuidList, mediaItem);

        // Unlike MediaItemCallbackListener, this constructor takes the telemetry listener before
        // the response listener.
        MediaItemCallbackListenerWithRecommendationInstrumentation callbacck =
                new MediaItemCallbackListenerWithRecommendationInstrumentation(mediaItem,
                        videoAPITelemetryListener,
                        mediaItemResponseListener, assembledUrl, recommendedMediaItemList);

        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                assembledUrl,
                callbacck,
                mediaItem.getNetworkHeaders());
    }

    private static SapiMediaItemRequest fakeSapiMediaItemsFetchRequest(SapiMediaItem mediaItem,
                                                                       int imageSizes,
                                                                       VideoAPITelemetryListener videoAPITelemetryListener,
                                                                       MediaItemResponseListener mediaItemResponseListener) {
        // An empty list makes createSapiUrl put an empty string in the base URL where the ids
        // would go.
        String assembledUrl = getUrl(new ArrayList<String>(), mediaItem);
        MediaItemCallbackListener callbackListener = new MediaItemCallbackListener(mediaItem,
                mediaItemResponseListener,
                videoAPITelemetryListener,
                assembledUrl);
        return new SapiMediaItemsFetchRequest(SapiOkHttp.getSapiService(), assembledUrl, callbackListener, mediaItem.getNetworkHeaders());
    }

    static SapiMediaItemRequest requestRecommendedMediaItems(SapiMediaItem mediaItem,
                                                             int imageSizes,
                                                             VideoAPITelemetryListener videoAPITelemetryListener,
                                                             MediaItemResponseListener mediaItemResponseListener,
                                                             int start, int count) {

        // Paging comes from start and count; the URL is null when the item has no identifier, and
        // that value is passed on unchanged to the listener and the request.
        String assembledUrl = getRecommendedMediaItemsUrl(mediaItem, imageSizes, start, count);
        RecommendedMediaItemsCallbackListener callbackListener = new RecommendedMediaItemsCallbackListener(mediaItem,
                videoAPITelemetryListener,
                mediaItemResponseListener,
                assembledUrl);

        return new RecommendedMediaItemsFetchRequest(SapiOkHttp.getSapiService(),
                assembledUrl,
                callbackListener,
                mediaItem.getNetworkHeaders());
    }

    /**
     * Builds the main lookup URL; every request method here except requestRecommendedMediaItems
     * goes through it.
     */
    protected static String getUrl(List<String> uuidList, SapiMediaItem mediaItem) {
        return createSapiUrl(uuidList, mediaItem);
    }

    protected static String getRecommendedMediaItemsUrl(final SapiMediaItem mediaItem,
                                                        final int inputImageSizes,
                                                        final int startIndex,
                                                        final int itemsCountNeeded) {

        if (mediaItem == null || mediaItem.getMediaItemIdentifier() == null) {
            return null;
        }

        final SapiMediaItemIdentifier sapiMediaItemIdentifier = mediaItem.getMediaItemIdentifier();
        // Starts from the identifier's recommendation base URL, then adds one of video_uuid,
        // channel_id or channel_alias, picked in that priority among non-empty values; if all
        // three are empty none is added.
        final Uri.Builder finalUrlStringBuilder = Uri.parse(sapiMediaItemIdentifier.getRecommendedMediaItemsBaseUrl()).buildUpon();

        if (!TextUtils.isEmpty(sapiMediaItemIdentifier.getId())) {
            finalUrlStringBuilder.appendQueryParameter("video_uuid", sapiMediaItemIdentifier.getId());
        } else if (!TextUtils.isEmpty(sapiMediaItemIdentifier.getChannelId())) {
            finalUrlStringBuilder.appendQueryParameter("channel_id", sapiMediaItemIdentifier.getChannelId());
        } else if (!TextUtils.isEmpty(sapiMediaItemIdentifier.getChannelName())) {
            finalUrlStringBuilder.appendQueryParameter("channel_alias", sapiMediaItemIdentifier.getChannelName());
        }

        // Config values are read from the singleton on each call, so a config change shows up in
        // the next URL that is built.
        finalUrlStringBuilder
                .appendQueryParameter("start", String.valueOf(startIndex))
                .appendQueryParameter("count", String.valueOf(itemsCountNeeded))
                .appendQueryParameter("dev_type", getSapiMediaItemProviderConfig().getDevType())
                .appendQueryParameter("man", getSapiMediaItemProviderConfig().getDeviceManufacturer())
                .appendQueryParameter("class", getSapiMediaItemProviderConfig().getDeviceClass())
                .appendQueryParameter("site", getSapiMediaItemProviderConfig().getSite())
                .appendQueryParameter("image_sizes", String.valueOf(inputImageSizes))
                .appendQueryParameter("region", getSapiMediaItemProviderConfig().getRegion())
                .appendQueryParameter("pver", getSapiMediaItemProviderConfig().getPlayerVersion())
                .appendQueryParameter("lang", getLanguageTag())
                .appendQueryParameter("expn", mediaItem.getExperienceName())
                .appendQueryParameter("appBundle", getSapiMediaItemProviderConfig().getContext().getPackageName());

        // customInfo must be non-null here; a missing or empty session id skips its parameter.
        if(!TextUtils.isEmpty(mediaItem.getCustomInfo().get(Constants.KEY_VIDEO_SESSION_ID))) {
            finalUrlStringBuilder.appendQueryParameter("ps", mediaItem.getCustomInfo().get(Constants.KEY_VIDEO_SESSION_ID));
        }

        if(!TextUtils.isEmpty(mediaItem.getCustomInfo().get(Constants.KEY_PLAYER_SESSION_ID))) {
            finalUrlStringBuilder.appendQueryParameter("plid", mediaItem.getCustomInfo().get(Constants.KEY_PLAYER_SESSION_ID));
        }

        // Here custom options are appended before ad_debug, the reverse of the order used in
        // createSapiUrl.
        Uri.Builder builderWithCustomOptionsAppended = ifPresentAppendCustomOptions(mediaItem, finalUrlStringBuilder);
        ifPresentAppendAdDebugFrom(mediaItem.getMediaItemIdentifier(), builderWithCustomOptionsAppended);

        return builderWithCustomOptionsAppended
                .build()
                .toString();
    }

    private static String createSapiUrl(List<String> uuidList,
                                        SapiMediaItem mediaItem) {
        // Turns account id, site, device type and container size into strings, then delegates to
        // the full overload.
        String accountId = String.valueOf(getSapiMediaItemProviderConfig().getYvapAdId());
        String clientId = getSapiMediaItemProviderConfig().getSite();
        String devType = getSapiMediaItemProviderConfig().getDevType();
        String width = String.valueOf(mediaItem.getContainerWidth());
        String height = String.valueOf(mediaItem.getContainerHeight());

        return createSapiUrl(uuidList, accountId, clientId, width, height, devType, mediaItem);
    }

    private static String createSapiUrl(List<String> uuidList, String accountId, String clientId,
                                        String width, String height, String devType,
                                        final SapiMediaItem mediaItem) {
        // A null item or identifier yields a null URL.
        if (mediaItem == null || mediaItem.getMediaItemIdentifier() == null) {
            return null;
        }

        // Joins ids with commas and no trailing separator, e.g. [a, b, c] becomes a,b,c; a null or
        // empty list gives an empty string.
        StringBuilder uuidListString = new StringBuilder();

        if (uuidList != null) {
            for (int i = 0; i < uuidList.size(); i++) {
                uuidListString.append(uuidList.get(i));
                if (i < uuidList.size() - 1) {
                    uuidListString.append(",");
                }
            }
        }

        // The base URL is used as a format string, and the joined ids fill its placeholder.
        String urlWithIdSubseqTbdAppended =
                String.format(mediaItem.getMediaItemIdentifier().getBaseUrl(), uuidListString);

        String contentFormatParam = getContentFormatParam(mediaItem.getMimeType());
        Location location = mediaItem != null ? mediaItem.getLocation() : null;

        // Only a non-null location is passed to SapiOkHttp; a null one leaves it untouched.
        if(location != null) {
            SapiOkHttp.getInstance().setLocation(location);
        }

        // Width and height are the container size as read when the URL is built.
        Uri.Builder finalUrlStringBuilder = Uri.parse(urlWithIdSubseqTbdAppended).buildUpon()
                .appendQueryParameter("acctid", accountId)
                .appendQueryParameter("format", contentFormatParam)
                .appendQueryParameter("site", clientId)
                .appendQueryParameter("width", width)
                .appendQueryParameter("height", height)
                .appendQueryParameter("rt", "android_app")
                .appendQueryParameter("devtype", devType)
                .appendQueryParameter("man", getSapiMediaItemProviderConfig().getDeviceManufacturer())
                .appendQueryParameter("class", getSapiMediaItemProviderConfig().getDeviceClass())
                .appendQueryParameter("region", getSapiMediaItemProviderConfig().getRegion());

        // deviceId is sent only while ads opt-out is off, whereas dnt always carries the opt-out
        // flag as true or false.
        if (!getSapiMediaItemProviderConfig().isAdsOptOut()) {
            finalUrlStringBuilder.appendQueryParameter("deviceId", getSapiMediaItemProviderConfig().getEffectiveDeviceId());
        }

        finalUrlStringBuilder.appendQueryParameter("dnt", String.valueOf(getSapiMediaItemProviderConfig().isAdsOptOut()))
                .appendQueryParameter("pspid", getSapiMediaItemProviderConfig().getApplicationSpaceId())
                .appendQueryParameter("hlspre", String.valueOf(getSapiMediaItemProviderConfig().isHlsPreEnabled()))
                .appendQueryParameter("pver", getSapiMediaItemProviderConfig().getPlayerVersion())
                .appendQueryParameter("lang", getLanguageTag())
                .appendQueryParameter("androidVersion", Integer.toString(getSapiMediaItemProviderConfig().getIceBreakerVersion()))
                .appendQueryParameter("expn", mediaItem.getExperienceName())
                .appendQueryParameter("ads", "yvap,vrm2")
                .appendQueryParameter("appBundle", getSapiMediaItemProviderConfig().getContext().getPackageName());

        if(!TextUtils.isEmpty(mediaItem.getCustomInfo().get(Constants.KEY_VIDEO_SESSION_ID))) {
            finalUrlStringBuilder.appendQueryParameter("ps", mediaItem.getCustomInfo().get(Constants.KEY_VIDEO_SESSION_ID));
        }

        if(!TextUtils.isEmpty(mediaItem.getCustomInfo().get(Constants.KEY_PLAYER_SESSION_ID))) {
            finalUrlStringBuilder.appendQueryParameter("plid", mediaItem.getCustomInfo().get(Constants.KEY_PLAYER_SESSION_ID));
        }

        // A zero aspect ratio counts as unset and omits aspectr.
        if(Float.compare(mediaItem.getAspectRatio(), 0.0f) != 0) {
            finalUrlStringBuilder.appendQueryParameter("aspectr", String.valueOf(mediaItem.getAspectRatio()));
        }

        ifPresentAppendAdDebugFrom(mediaItem.getMediaItemIdentifier(), finalUrlStringBuilder);

        // With the lightray flag on, vpa=1 and the protocol list are added.
        if (getSapiMediaItemProviderConfig().isIsLightRayAvailable()) {
            finalUrlStringBuilder.appendQueryParameter("vpa", Integer.toString(1))
                    .appendQueryParameter("protocol", "http,lightray");
        }

        // cdn is sent only when the config holds a non-empty value.
        if (!TextUtils.isEmpty(getSapiMediaItemProviderConfig().getCdn())) {
            finalUrlStringBuilder = finalUrlStringBuilder.appendQueryParameter("cdn", getSapiMediaItemProviderConfig().getCdn());
        }

        // Custom options are appended after the default parameters from the config.
        finalUrlStringBuilder = ifPresentAppendCustomOptions(mediaItem, finalUrlStringBuilder);

        // appendEncodedPath puts this string into the URI path, which Uri.Builder places before
        // the query rather than among the query parameters.
        if (!TextUtils.isEmpty(mediaItem.getMediaItemIdentifier().getQueryString())) {
            finalUrlStringBuilder = finalUrlStringBuilder.appendEncodedPath(mediaItem.getMediaItemIdentifier().getQueryString());
        }

        Uri finalUri = finalUrlStringBuilder.build();

        Log.info(TAG, "SAPI_URL: " + finalUri.toString());
        return finalUri.toString();
    }

    /**
     * Appends each custom option in the map's iteration order; appendQueryParameter adds rather
     * than replaces, so an option whose key matches a default parameter makes that key appear
     * twice.
     */
    private static Uri.Builder ifPresentAppendCustomOptions(final SapiMediaItem mediaItem, Uri.Builder finalUrlStringBuilder) {
        if (mediaItem.getCustomOptionsMap() != null && !mediaItem.getCustomOptionsMap().isEmpty()) {
            for (Map.Entry<String, String> entry : mediaItem.getCustomOptionsMap().entrySet()) {
                finalUrlStringBuilder = finalUrlStringBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return finalUrlStringBuilder;
    }

    private static void ifPresentAppendAdDebugFrom(final SapiMediaItemIdentifier sapiMediaItemIdentifier, final Uri.Builder uriBuilder) {
        // Added whenever the value is non-null, even if it is empty.
        if (sapiMediaItemIdentifier.getAdDebug() != null) {
            uriBuilder.appendQueryParameter("ad_debug", sapiMediaItemIdentifier.getAdDebug());
        }
    }

    /**
     * Builds a comma-separated, preference-ordered format list. The default is m3u8, or
     * fmp4,m3u8,mp4 with FMP4 on. A known mime type puts its own format first and adds the others
     * only when FMP4 is on, and unknown types keep the default. With DRM enabled, mpd is prefixed
     * unless the type is already mpd. E.g. mp4 with FMP4 and DRM on gives mpd,mp4,fmp4,m3u8, and
     * mpd with FMP4 on gives mpd,m3u8,fmp4,mp4.
     */
    public static String getContentFormatParam(String contentType) {
        boolean fmp4Enabled = getSapiMediaItemProviderConfig().getFeatureManager().isFMP4Enabled();
        boolean drmEnabled = getSapiMediaItemProviderConfig().getFeatureManager().isDRMEnabled();

        String format = "m3u8";
        if (fmp4Enabled) {
            format = "fmp4,m3u8,mp4";
        }

        if (!TextUtils.isEmpty(contentType)) {
            switch (contentType) {
                case "hls":
                    format = "m3u8";
                    if (fmp4Enabled) {
                        format += ",fmp4,mp4";
                    }
                    break;
                case DRM_FORMAT:
                    format = DRM_FORMAT;
                    if (fmp4Enabled) {
                        format += ",m3u8,fmp4,mp4";
                    }
                    break;
                case "mp4":
                    format = "mp4";
                    if (fmp4Enabled) {
                        format += ",fmp4,m3u8";
                    }
                    break;
                case "hls-fmp4":
                    format = "fmp4";
                    if (fmp4Enabled) {
                        format += ",m3u8,mp4";
                    }
                    break;
                default:
                    break;
            }
        }

        if (drmEnabled && !DRM_FORMAT.equals(contentType)) {
            format = DRM_FORMAT + "," + format;
        }

        return format;
    }


    private static String getLanguageTag() {
        // API 21 and later return BCP 47 tags such as en-US; older versions join language and
        // country with a hyphen, which gives en- when the country is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Locale.getDefault().toLanguageTag();
        } else {
            return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
    }

    private static SapiMediaItemProviderConfig getSapiMediaItemProviderConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

}
