/*
 * Reports video and ad playback events as HTTP GET requests whose query string describes the clip.
 * logComscoreEvent skips the call when there is no video or no endpoint. Otherwise it builds the
 * URL from the video's metadata, the event type and the volume, then sends it asynchronously
 * through the shared YHttpHandler. The only state is a per-instance clip counter, which advances
 * on each video start and is embedded in later requests. Results of the request are only logged.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.yvideosdk.extras.ListUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends video play and ad events to a Comscore endpoint.
 */
public class ComScore {
    private static final String TAG = "ComScore";

    /**
     * Counts VIDEO_START events logged by this instance; its value is read into each URL before
     * the increment.
     */
    private int clipNumber = 0;

    /**
     * Send comscore events to server
     * @param event One of the constants in the Event interface in ComScore
     * @param videoData Data of the video playing.
     */
    public void logComscoreEvent(@Event final int event, SapiMediaItem videoData, VideoAdCallResponse videoAdCallResponse, String comscoreUrl, int volume) {
        // Missing video data or an empty endpoint drops the event silently, and the clip counter
        // does not advance.
        if (videoData == null || TextUtils.isEmpty(comscoreUrl)) {
            return;
        }

        // With no ad response the creative id becomes an empty string, which later causes the
        // ad_id parameter to be omitted.
        final String comscoreUrlWithParams = buildUrlFromVideo(videoData, videoAdCallResponse == null ? "" : videoAdCallResponse.getCreativeAdId(), event, comscoreUrl, volume);
        YHttpHandler
            .getInstance()
            .asyncRequest(comscoreUrlWithParams, null, new Callback() {
                @Override
                public void onFailure(Call okhttp3Call, IOException e) {
                    Log.debug(TAG, "Logging of event " + event + " failed");
                }

                @Override
                public void onResponse(Call okhttp3Call, Response okhttp3Response) throws IOException {
                    Log.debug(TAG, "Logging of event " + event + " success");
                    // Closing the okhttp response releases its connection; the body is never read.
                    okhttp3Response.close();
                }
            });

        // Increment happens after the URL was built, so the first video start reports clip_number
        // 0 and the second reports 1.
        if (event == Event.VIDEO_START) {
            clipNumber++;
        }
    }

    private String buildUrlFromVideo(SapiMediaItem videoData, String creativeAdCID, @Event int event, String comscoreUrl, int volume) {
        String eventAction = "";
        // Start events of ads and videos both map to "play" and completions to "end". An unlisted
        // event is logged and sent with an empty stream_event.
        switch (event) {
            case Event.AD_START:
            case Event.VIDEO_START :
                eventAction = "play";
                break;
            case Event.AD_COMPLETE:
            case Event.VIDEO_COMPLETE:
                eventAction = "end";
                break;
            case Event.VIDEO_PAUSED:
                eventAction = "pause";
                break;
            default:
                Log.debug(TAG, String.format("Unsupported event=%d in buildUrlFromVideo()", event));
        }

        // Only ad events mark the load as "yes" and set the type to preroll, whatever the actual
        // ad position.
        boolean isAdEvent = (event == Event.AD_START || event == Event.AD_COMPLETE);
        String adLoad = "no";
        String adType = "";
        String adId = "";
        if(isAdEvent){
            adLoad = "yes";
            adType = "preroll";
            adId = creativeAdCID;
        }

        // Featured artists come first, then main artists; either list may be null. For example,
        // featured [A] and main [B, C] give all_artist A|B|C.
        List<String> featuredArtists = videoData.getMetaData().getFeaturedArtistList();
        List<String> mainArtists = videoData.getMetaData().getMainArtistList();
        List<String> allArtists = null;
        if (featuredArtists != null) {
            allArtists = new ArrayList<>(featuredArtists);
        }
        if (mainArtists != null) {
            if (allArtists == null) {
                allArtists = new ArrayList<>(mainArtists);
            } else {
                allArtists.addAll(mainArtists);
            }
        }

        // c4 carries only the first main artist, B in the example above, or an empty string when
        // there are none.
        String videoArtist = "";
        if (mainArtists != null && !mainArtists.isEmpty()) {
            videoArtist = mainArtists.get(0);
        }

        // clip_length multiplies duration by 1000 as a floating value, so a duration of 200 is
        // sent as "200000.0".
        Uri.Builder vevoContentMetadataUrl = Uri.parse(comscoreUrl)
                .buildUpon()
                .appendQueryParameter("c1", "19")
                .appendQueryParameter("c2", "YOUR_COMSCORE_CLIENT_ID")
                .appendQueryParameter("name", videoData.getMetaData().getTitle())
                .appendQueryParameter("ns_site", "vevo")
                .appendQueryParameter("_site", "syndication-vevo")
                .appendQueryParameter("ns_type", "hidden")
                .appendQueryParameter("all_artist", ListUtils.joinToString(allArtists, "|"))
                .appendQueryParameter("video_artist", ListUtils.joinToString(mainArtists, "|"))
                .appendQueryParameter("c4", videoArtist)
                .appendQueryParameter("ft_artist", ListUtils.joinToString(featuredArtists, "|"))
                .appendQueryParameter("video_id", videoData.getIsrc())
                .appendQueryParameter("clip_length", String.valueOf(videoData.getMetaData().getDuration()*1000.0F))
                .appendQueryParameter("clip_number", String.valueOf(clipNumber))
                .appendQueryParameter("stream_event", eventAction)
                .appendQueryParameter("stream_volume", String.valueOf(volume))
                .appendQueryParameter("syn_id", "YOUR_SYNDICATION_ID")
                .appendQueryParameter("video_playback_location", "App")
                .appendQueryParameter("device_name", "Android")
                .appendQueryParameter("device_type", "Android")
                .appendQueryParameter("ad_load", adLoad);


        // Both ad parameters are added only when non-empty, so content events never carry ad_id or
        // ad_type.
        if(!TextUtils.isEmpty(adId)){
            vevoContentMetadataUrl.appendQueryParameter("ad_id", adId);
        }

        if(!TextUtils.isEmpty(adType)){
            vevoContentMetadataUrl.appendQueryParameter("ad_type", adType);
        }

        return vevoContentMetadataUrl.build().toString();
    }

    /**
     * Retained only in source, so the annotation marks which ints are valid event codes and has no
     * runtime presence.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
        int AD_START = 0;
        int AD_COMPLETE = 1;
        int VIDEO_PAUSED = 2;
        int VIDEO_START = 3;
        int VIDEO_COMPLETE = 4;
    }
}
