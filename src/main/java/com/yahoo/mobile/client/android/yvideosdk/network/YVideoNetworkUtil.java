/*
 * Builds request URLs for a streams API and a related-videos API, and wraps each URL in a fetch
 * request paired with a callback listener. The video request methods turn input options and an id
 * list into a URL through getUrl. getUrl either returns a failover URL or calls createSapiUrl,
 * which joins the ids into the streams URL and appends device, config, format and custom query
 * parameters. All URL building reads the static FeatureManager set by the constructor. An instance
 * must therefore exist before the static getContentFormatParam is called, and each new instance
 * replaces the manager that every other instance uses.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.net.Uri;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.RelatedVideosFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiRelatedVideoCallbackListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiVideoCallbackListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiVideoCallbackListenerWithRelatedVideoInstrumentation;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.VideosFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.YVideoListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Deprecated
public class YVideoNetworkUtil {
    private static final String DRM_FORMAT = "mpd";
    /**
     * Static but assigned in the constructor, so static code such as getContentFormatParam sees
     * the FeatureManager of the most recently built instance; it stays null until an instance is
     * built.
     */
    private static FeatureManager mFeatureManager;

    YVideoNetworkUtil(FeatureManager featureManager) {
        mFeatureManager = featureManager;
    }

    YVideoFetchRequest requestSingleVideoWithAds(InputOptions inputOptions,
                                                 OathVideoConfig videoConfig,
                                                 int imageSizes,
                                                 VideoResponseListener advertisingCallbackListener,
                                                 NetworkInstrumentationListener networkInstrumentationListener,
                                                 int failoverCount) {
        // The single UUID becomes a one-element immutable list, so getUrl can use it as the first
        // id when it looks up a failover URL.
        final List<String> videoId = Collections.singletonList(inputOptions.getVideoUUid());
        String encodedUrl = getUrl(failoverCount, videoId, videoConfig, inputOptions);
        // The listener is built with the same id list and encoded URL as the request, so both
        // describe one call.
        SapiVideoCallbackListener sapiVideoCallbackListener =
                new SapiVideoCallbackListener(videoId, inputOptions.getLocation(), advertisingCallbackListener,
                        networkInstrumentationListener, encodedUrl);
        return new VideosFetchRequest(encodedUrl, sapiVideoCallbackListener);
    }

    YVideoFetchRequest requestMultipleVideoWithAds(List<String> videoIdList,
                                              OathVideoConfig videoConfig,
                                              int imageSizes,
                                              VideoResponseListener advertisingCallbackListener,
                                              NetworkInstrumentationListener networkInstrumentationListener,
                                              int failoverCount,
                                              InputOptions inputOptions) {
        // A null or empty list does not fail: it falls back to a request with an empty id list,
        // whose URL carries no ids and never uses the failover URL.
        if (videoIdList != null && !videoIdList.isEmpty()) {
            String encodedUrl = getUrl(failoverCount, videoIdList, videoConfig, inputOptions);
            final SapiVideoCallbackListener sapiVideoCallbackListener =
                    new SapiVideoCallbackListener(videoIdList, inputOptions.getLocation(), advertisingCallbackListener,
                            networkInstrumentationListener, encodedUrl);
            return new VideosFetchRequest(encodedUrl, sapiVideoCallbackListener);
        } else {
            return fakeYVideoFetchRequest(videoConfig, imageSizes, advertisingCallbackListener, networkInstrumentationListener, failoverCount, inputOptions);
        }
    }

    YVideoFetchRequest requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(List<YVideo> yVideoList,
                                                   OathVideoConfig videoConfig,
                                                   int imageSizes,
                                                   VideoResponseListener advertisingCallbackListener,
                                                   NetworkInstrumentationListener networkInstrumentationListener,
                                                   int failoverCount,
                                                   InputOptions inputOptions) {
        if (yVideoList != null && !yVideoList.isEmpty()) {
            // Only the UUIDs go into the URL; the full YVideo list is also handed to the
            // instrumented listener below.
            List<String> videoIdList = YVideoListUtil.getUUidListFromYVdieoList(yVideoList);
            String encodedUrl = getUrl(failoverCount, videoIdList, videoConfig, inputOptions);
            final SapiVideoCallbackListenerWithRelatedVideoInstrumentation sapiVideoCallbackListener =
                    new SapiVideoCallbackListenerWithRelatedVideoInstrumentation(
                            videoIdList, inputOptions.getLocation(), advertisingCallbackListener,
                            networkInstrumentationListener, encodedUrl, yVideoList);
            return new VideosFetchRequest(encodedUrl, sapiVideoCallbackListener);
        } else {
            return fakeYVideoFetchRequest(videoConfig, imageSizes, advertisingCallbackListener, networkInstrumentationListener, failoverCount, inputOptions);
        }
    }

    /**
     * Used by both multi-video methods when they have no ids. It builds the usual streams URL with
     * an empty id segment, because getUrl only looks up the failover URL for a non-empty list.
     */
    private YVideoFetchRequest fakeYVideoFetchRequest(OathVideoConfig videoConfig,
                                                    int imageSizes,
                                                    VideoResponseListener advertisingCallbackListener,
                                                    NetworkInstrumentationListener networkInstrumentationListener,
                                                    int failoverCount,
                                                    InputOptions inputOptions) {
        List<String> videoIdList = new ArrayList<>();
        String encodedUrl = getUrl(failoverCount, videoIdList, videoConfig, inputOptions);
        final SapiVideoCallbackListener sapiVideoCallbackListener =
                new SapiVideoCallbackListener(videoIdList, inputOptions.getLocation(), advertisingCallbackListener,
                        networkInstrumentationListener, encodedUrl);
        return new VideosFetchRequest(encodedUrl, sapiVideoCallbackListener);
    }

    /**
     * Picks the failover URL once failoverCount reaches the threshold (equal counts too), and only
     * if that URL is non-empty. Otherwise it uses the normal streams URL. At or above the
     * threshold the first id is read, so an empty or null list skips the failover URL.
     */
    protected String getUrl(int failoverCount, List<String> videoIdList, OathVideoConfig videoConfig, InputOptions inputOptions) {
        String feedExUrl = null;
        // For example, with a threshold of 3, a failoverCount of 3 and ids [a, b] asks the manager
        // for a failover URL keyed on a, while a count of 2 goes straight to the streams URL.
        if (failoverCount >= mFeatureManager.getSapiFailoverThreshold()
                && videoIdList != null && !videoIdList.isEmpty()) {
            feedExUrl = mFeatureManager.getSapiFailoverUrl(videoIdList.get(0));
        }

        if (!TextUtils.isEmpty(feedExUrl)) {
            return feedExUrl;
        }

        // The streams URL and the HLS-pre flag are read from the feature manager on every call, so
        // successive requests pick up changed values.
        return YVideoNetworkUtil.createSapiUrl(
            mFeatureManager.getSapiStreamsUrl(),
            videoIdList,
            videoConfig,
            mFeatureManager.useHlsPre(),
            inputOptions);
    }


    YVideoFetchRequest requestRelatedVideos(InputOptions inputOptions,
                                            OathVideoConfig videoConfig,
                                            int imageSizes,
                                            VideoResponseListener advertisingCallbackListener,
                                            NetworkInstrumentationListener networkInstrumentationListener,
                                            int start, int count) {
        // Related-video requests never go through the failover URL; their URL depends only on the
        // related-video base URL, the selector and the paging window.
        String encodedUrl = getRelateVideoUrl(inputOptions.getChannelId(),
                inputOptions.getChannelAlias(),
                inputOptions.getVideoUUid(),
                videoConfig,
                imageSizes,
                start, count,
                inputOptions.getExperienceName());

        // This listener gets no id list or location, only the callbacks and the URL.
        SapiRelatedVideoCallbackListener sapiRelatedVideoCallbackListener =
                new SapiRelatedVideoCallbackListener(null, null, advertisingCallbackListener, networkInstrumentationListener, encodedUrl);
        return new RelatedVideosFetchRequest(encodedUrl, sapiRelatedVideoCallbackListener);
    }

    protected String getRelateVideoUrl(String channelId,
                                       String channelAlias,
                                       String videoUuid,
                                       OathVideoConfig videoConfig,
                                       int imageSizes,
                                       int start, int count,
                                       String experienceName) {
        // buildUpon keeps any query already present in the base URL, so the parameters below are
        // added after it.
        final Uri.Builder urlBuilder = Uri.parse(mFeatureManager.getRelatedVideoApiBaseUrl()).buildUpon();

        // Only one selector is sent, in priority order video UUID, then channel id, then channel
        // alias. If all are empty, none is added and only the parameters below shape the request.
        if (!TextUtils.isEmpty(videoUuid)) {
            urlBuilder.appendQueryParameter("video_uuid", videoUuid);
        } else if (!TextUtils.isEmpty(channelId)) {
            urlBuilder.appendQueryParameter("channel_id", channelId);
        } else if (!TextUtils.isEmpty(channelAlias)) {
            urlBuilder.appendQueryParameter("channel_alias", channelAlias);
        }

        // start and count are sent as given, with no range check; for example start 10 and count 5
        // become start=10&count=5.
        urlBuilder.appendQueryParameter("start", String.valueOf(start))
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("dev_type", videoConfig.getDevType())
                .appendQueryParameter("man", videoConfig.getDeviceManufacturer())
                .appendQueryParameter("site", videoConfig.getSite())
                .appendQueryParameter("image_sizes", String.valueOf(imageSizes))
                .appendQueryParameter("region", videoConfig.getRegion())
                .appendQueryParameter("expn", experienceName)
                .appendQueryParameter("pver", "8.3.1")
                .appendQueryParameter("lang", LocaleUtil.getLanguageTag())
                .appendQueryParameter("appBundle", videoConfig.getContext().getPackageName());

        return urlBuilder.build().toString();
    }

    private static String createSapiUrl(String formatUrl, List<String> videoIdList,
                                        OathVideoConfig videoConfig, boolean shouldUseHlsPre,
                                        InputOptions inputOptions) {
         // Vertical input sends a width of 0 instead of the maximum screen width, and the ad id is
         // sent in its string form.
         return createSapiUrl(formatUrl,
                 videoIdList,
                 String.valueOf(videoConfig.getYvapAdId()),
                 videoConfig.getSite(),
                 String.valueOf(inputOptions != null && inputOptions.getIsVertical() ? 0 : ScreenDimensionUtils.getMaxScreenWidth()),
                 videoConfig.getDevType(),
                 videoConfig,
                 shouldUseHlsPre,
                inputOptions);
    }

    private static String createSapiUrl(String formatUrl, List<String> videoIdList,
                                        String acctId, String site, String width,
                                        String devType, OathVideoConfig videoConfig,
                                        boolean shouldUseHlsPre, InputOptions inputOptions) {
        // Joins the ids with commas and no trailing comma, so [a, b, c] gives a,b,c, while a null
        // or empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (videoIdList != null) {
            for (int i = 0; i < videoIdList.size(); i++) {
                sb.append(videoIdList.get(i));
                if (i < videoIdList.size() - 1) {
                    sb.append(",");
                }
            }
        }
        // formatUrl is used as a Java format string, and its placeholder receives the joined ids.
        String feedUrl = String.format(formatUrl, sb);
        // The format list depends on the mime type and on the static feature flags; see
        // getContentFormatParam.
        String mimeType = YVideoNetworkUtil.getContentFormatParam(inputOptions.getMimeType());

        final Uri.Builder builder =  Uri.parse(feedUrl).buildUpon()
                .appendQueryParameter("acctid", acctId)
                .appendQueryParameter("format", mimeType)
                .appendQueryParameter("site", site)
                .appendQueryParameter("width", width)
                .appendQueryParameter("rt", "android_app")
                .appendQueryParameter("devtype", devType)
                .appendQueryParameter("region", videoConfig.getRegion())
                .appendQueryParameter("man", videoConfig.getDeviceManufacturer())
                .appendQueryParameter("class", videoConfig.getDeviceClass())
                .appendQueryParameter("expn", inputOptions.getExperienceName());
        // The device id is sent only when ads are not opted out, and dnt below carries the same
        // flag, so an opted-out request has dnt=true and no deviceId.
        if (!videoConfig.isAdsOptOut()) {
            builder.appendQueryParameter("deviceId", videoConfig.getEffectiveDeviceId());
        }
        builder.appendQueryParameter("dnt", String.valueOf(videoConfig.isAdsOptOut()))
                .appendQueryParameter("pspid", videoConfig.getApplicationSpaceId())
                .appendQueryParameter("hlspre", String.valueOf(shouldUseHlsPre))
                .appendQueryParameter("pver", "8.3.1")
                .appendQueryParameter("lang", LocaleUtil.getLanguageTag())
                .appendQueryParameter("androidVersion", Integer.toString(2))
                .appendQueryParameter("ads", "yvap,vrm2")
                .appendQueryParameter("appBundle", videoConfig.getContext().getPackageName());

        // The aspect ratio is sent only when it is not exactly 0.0f, so 0 acts as unset; for
        // example 1.78f adds aspectr=1.78.
        if (Float.compare(inputOptions.getAspectRatio(), 0.0f) != 0) {
            builder.appendQueryParameter("aspectr", String.valueOf(inputOptions.getAspectRatio()));
        }

        // When the SDK singleton holds a Lightray SDK, the request also lists lightray as an
        // accepted protocol alongside http.
        if (null != YVideoSdk.getInstance().getLightraySdk()) {
            builder.appendQueryParameter("vpa", Integer.toString(1))
                    .appendQueryParameter("protocol", "http,lightray");
        }

        // Unlike the custom-options helper, this one changes the builder in place and returns
        // nothing.
        ifPresentAppendAdDebugFrom(inputOptions, builder);

        // Custom options are added after every fixed parameter. Uri.Builder appends rather than
        // replaces, so a custom key such as site yields a second site value instead of overriding
        // the first.
        final Uri.Builder customOptionsAppendedBuilder = ifPresentAppendCustomOptions(inputOptions, builder);

        // When configured, the cdn parameter is appended last, after the custom options; the
        // manager is asked for the cdn value twice.
        Uri cdn = !TextUtils.isEmpty(mFeatureManager.getCdn())
                ? customOptionsAppendedBuilder.appendQueryParameter("cdn", mFeatureManager.getCdn()).build()
                : customOptionsAppendedBuilder.build();

        // The logged URL is the full one, including deviceId when present, tagged with the
        // logger's sensitivity level.
        YLog.i("videoadsdk_", "SAPI_URL: " + cdn.toString(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        return cdn.toString();
    }

    private static Uri.Builder ifPresentAppendCustomOptions(InputOptions inputOptions, Uri.Builder urlBuilder) {
        if (inputOptions.getCustomOptions() != null && !inputOptions.getCustomOptions().isEmpty()) {
            // appendQueryParameter returns the same builder, so alteredBuilder and urlBuilder stay
            // one object; options are added in the map's iteration order.
            Uri.Builder alteredBuilder = urlBuilder;
            for (Map.Entry<String, String> customOption :  inputOptions.getCustomOptions().entrySet()) {
                alteredBuilder = alteredBuilder.appendQueryParameter(customOption.getKey(), customOption.getValue());
            }
            return alteredBuilder;
        } else {
            return urlBuilder;
        }
    }


    /**
     * Returns a comma-separated format list with the requested format first, followed by the
     * others when FMP4 is on, and with mpd put in front when DRM is on. For example, mimeType 1
     * with both flags on gives mpd,m3u8,fmp4,mp4, and mimeType 0 with both off gives mp4. It reads
     * the static manager, so an instance must have been constructed first.
     */
    public static String getContentFormatParam(int mimeType) {

        boolean fmp4Enabled = mFeatureManager.isFMP4Enabled();
        boolean drmEnabled = mFeatureManager.isDRMEnabled();

        String mp4Format = "mp4";
        String m3u8Format = "m3u8";
        String fmp4Format = "fmp4";

        // used for any mime type other than 0, 1 and 2
        String format = fmp4Enabled ? fmp4Format + "," + m3u8Format + "," + mp4Format
                : m3u8Format;

        switch (mimeType) {
            case 0:
                format = fmp4Enabled ? mp4Format + "," + fmp4Format + "," + m3u8Format
                        : mp4Format;
                break;
            case 1:
                format = fmp4Enabled ? m3u8Format + "," + fmp4Format + "," + mp4Format
                        : m3u8Format;
                break;
            // With FMP4 off, mimeType 2 still asks for fmp4 alone, while unknown mime types ask
            // for m3u8.
            case 2:
                format = fmp4Enabled ? fmp4Format + "," + m3u8Format + "," + mp4Format
                        : fmp4Format;
                break;
        }

        // append DRM format then.
        format = drmEnabled ? DRM_FORMAT + "," + format : format;

        return format;
    }

    private static void ifPresentAppendAdDebugFrom(InputOptions inputOptions, Uri.Builder urlBuilder) {
        // A null value adds nothing, while an empty string is still sent as an empty ad_debug
        // parameter.
        if (inputOptions.getAdDebug() != null) {
            urlBuilder.appendQueryParameter("ad_debug", inputOptions.getAdDebug());
        }
    }
}
