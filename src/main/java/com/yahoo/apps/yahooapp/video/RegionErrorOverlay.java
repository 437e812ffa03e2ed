/*
 * Error overlay that shows one of three displays. When the error is a region restriction, it sets
 * a region message on the default error text. When it is not and a fallback URL is non-empty, it
 * inflates a thumbnail layout and loads the image with Glide. Otherwise it defers entirely to the
 * default overlay. getLayoutResId and onViewInflated use the same condition, so the thumbnail view
 * is only looked up in the layout that contains it.
 */
package com.yahoo.apps.yahooapp.video;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import kotlin.text.StringsKt;

public final class RegionErrorOverlay extends DefaultErrorVideoOverlay {

    public static final Companion Companion = new Companion((byte) 0);
    private final PlaybackInterface playback;
    private final String fallbackImageUrl;

    public RegionErrorOverlay(PlaybackInterface playbackInterface, String thumbnailUrl) {
        super(playbackInterface);
        playback = playbackInterface;
        fallbackImageUrl = thumbnailUrl;
    }

    @Override
    public final void showErrorWithRetry() {
        // The region case only replaces the text and skips the default retry display. When a
        // fallback URL is present, nothing is shown here because the thumbnail layout already
        // covers the error.
        if (isRegionRestricted()) {
            errorTextView.setText(errorTextView.getContext().getString(R.string.video_region_error_message));
        } else if (fallbackImageUrl == null || fallbackImageUrl.length() == 0) {
            super.showErrorWithRetry();
        }
    }

    @Override
    public final int getLayoutResId() {
        if (!isRegionRestricted() && fallbackImageUrl != null && fallbackImageUrl.length() > 0) {
            // Layout with the thumbnail image view used by onViewInflated.
            return R.layout.video_player_error_overlay;
        }
        return super.getLayoutResId();
    }

    @Override
    public void onViewInflated(View view) {
        if (!isRegionRestricted() && fallbackImageUrl != null && fallbackImageUrl.length() > 0) {
            RequestManager requestManager = Glide.with(
                    (ImageView) view.findViewById(R.id.iv_article_thumbnail));

            // The URL passes through ensureHttps before Glide loads it into the thumbnail view.
            requestManager
                    .load(AppUtils.Companion.ensureHttps(fallbackImageUrl))
                    .into((ImageView) view.findViewById(R.id.iv_article_thumbnail));
        } else {
            super.onViewInflated(view);
        }
    }

    private boolean isRegionRestricted() {
        // Only the delegating interface exposes a status message, so any other playback interface
        // is never treated as region restricted.
        if (playback instanceof ErrorOverlayPresentation.DelegatingPlaybackInterface) {
            String errorStatusCode = getErrorStatusCode();
            // Needs both a "200" code and the message "region restricted" with case ignored. A
            // null code or a null message fails the check. For example, "200" with "Region
            // Restricted" is true, and "404" with the same message is false.
            return "200".equals(errorStatusCode)
                    && StringsKt.equals("region restricted",
                    ((ErrorOverlayPresentation.DelegatingPlaybackInterface) playback).getStatusMessage(), true);
        }

        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
