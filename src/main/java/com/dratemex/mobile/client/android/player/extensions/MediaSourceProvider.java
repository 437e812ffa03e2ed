/*
 * Builds an ExoPlayer media source for one Source. createMediaSource parses the streaming URL,
 * asks getType for the stream kind, and picks a data source factory from the
 * DataSourceFactoryProvider. getType checks the source's content type first and falls back to the
 * URL only when that is empty or not recognised. The Lightray SDK object is never used here; it is
 * only passed on to the factory provider.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

/**
 * Builds the player's media source for a Source: HLS, DASH or a progressive file, by the source's
 * content type or else its URL. Progressive files read through the video cache; streams go to the
 * network, over Lightray when the source carries Lightray data. Load events of every source reach
 * the event listener on the handler.
 */
public class MediaSourceProvider {
    private final DataSourceFactoryProvider dataSourceFactoryProvider;
    private final Handler handler;
    private final MediaSourceEventListener eventListener;
    /**
     * Kept as a plain Object and handed unchanged to every provide(...) call.
     */
    private final Object lightraySdk;

    public MediaSourceProvider(DataSourceFactoryProvider dataSourceFactoryProvider, Handler handler,
                               MediaSourceEventListener eventListener, Object lightraySdk) {
        this.dataSourceFactoryProvider = dataSourceFactoryProvider;
        this.handler = handler;
        this.eventListener = eventListener;
        this.lightraySdk = lightraySdk;
    }

    /**
     * Each call builds a new media source and registers the listener on it; nothing is cached
     * between calls.
     */
    public MediaSource createMediaSource(Source source) {
        final Uri uri = Uri.parse(source.getStreamingUrl());
        // Only a LightraySource can carry Lightray data; for any other Source this is null, which
        // sends progressive files to the cached factory.
        final LightrayData lightrayData = source instanceof LightraySource ? ((LightraySource) source).getLightrayData() : null;
        final MediaItem mediaItem = MediaItem.fromUri(uri);
        final MediaSource mediaSource;
        switch (getType(source.getContentType(), uri)) {
            case C.TYPE_HLS:
                // HLS and DASH always use provide(...), even when lightrayData is null, so streams
                // are never read through the cached factory.
                mediaSource = new HlsMediaSource.Factory(dataSourceFactoryProvider.provide(null, lightrayData, lightraySdk)).createMediaSource(mediaItem);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(dataSourceFactoryProvider.provide(null, lightrayData, lightraySdk)).createMediaSource(mediaItem);
                break;
            default:
                // Example: content type "video/mp4" with no Lightray data gives TYPE_OTHER, so the
                // file is read through provideCachedFactory().
                DataSource.Factory factory = lightrayData != null
                        ? dataSourceFactoryProvider.provide(null, lightrayData, lightraySdk)
                        : dataSourceFactoryProvider.provideCachedFactory();
                mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem);
                break;
        }
        // With a null listener no events are registered, and the handler is never used.
        if (eventListener != null) {
            mediaSource.addEventListener(handler, eventListener);
        }
        return mediaSource;
    }

    /**
     * The content type is lower-cased first, so "application/x-mpegURL" becomes
     * "application/x-mpegurl", contains "mpegurl", and maps to HLS; "application/dash+xml"
     * contains "dash" and maps to DASH.
     */
    private static int getType(String contentType, Uri uri) {
        if (!TextUtils.isEmpty(contentType)) {
            String type = contentType.toLowerCase();
            if (type.startsWith("hls") || type.contains("mpegurl") || type.equals("m3u8")) {
                return C.TYPE_HLS;
            }
            if (type.equals("mpd") || type.contains("dash")) {
                return C.TYPE_DASH;
            }
            // The HLS and DASH checks run before this one, so "audio/mpegurl" is HLS, not
            // progressive.
            if (type.contains("mp4") || type.startsWith("video/") || type.startsWith("audio/")) {
                return C.TYPE_OTHER;
            }
        }
        // An empty or unrecognised content type falls back to ExoPlayer's inference from the URI,
        // which mostly goes by the path's file extension.
        return Util.inferContentType(uri);
    }
}
