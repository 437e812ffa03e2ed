/*
 * Runs autoplay for video presentations in search results. Configuring a presentation caches its
 * player state and installs a transition listener whose clicks perform the base click and then
 * send a search_result_tap event built from the cached uuid and url plus the current search term.
 * Each created presentation gets a new main content sink with the mute icon visible. The autoplay
 * network preference starts at 1 and is re-read from shared preferences on each resume.
 */
package com.yahoo.apps.yahooapp.view.video.autoplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.view.search.BaseSearchFragment;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.manager.StreamAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentSinkWithControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationTransitionListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.StreamVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public final class StreamAutoPlayPresentationManager extends StreamAutoPlayManager {
    private final SharedPreferences preferences;

    public StreamAutoPlayPresentationManager(Context context) {
        super(context);
        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        preferences = ComponentHolder.Companion
            .getComponent()
            .getSharedPreferences();

        setAutoplayNetworkPreference(1);
    }

    @Override
    public final void configurePresentation(final VideoPresentation p) {
        StreamVideoPresentation preso = (StreamVideoPresentation) p;
        super.configurePresentation(preso);
        // The click handler reads uuid and url from this cache; a player with no cached state
        // yields null for both parameters.
        mStateCache.cacheVideoState(preso.getPlayer());
        preso.setPresentationControlListener(new StreamTransitionListener(this, preso, getContext(), preso));
    }

    @Override
    public void onResume() {
        // Re-read on each resume, defaulting to 1 when the key is missing.
        setAutoplayNetworkPreference(preferences.getInt("yapp_video_autoplay", 1));
        super.onResume();
    }

    /**
     * Zoom-in requests fall back to the base click behaviour; plain clicks keep that behaviour and
     * also send the event.
     */
    final class StreamTransitionListener extends PresentationTransitionListener {
        final StreamVideoPresentation presentation;
        final StreamAutoPlayPresentationManager manager;
        StreamTransitionListener(StreamAutoPlayPresentationManager manager, StreamVideoPresentation p, Context before, VideoPresentation context) {
            super(before, context);
            presentation = p;
            this.manager = manager;
        }

        @Override
        public void onZoomInRequested() {
            super.onClick();
        }

        @Override
        public void onClick() {
            // The base click runs before the analytics event is built and sent.
            super.onClick();

            YVideoState state = manager.mStateCache.getState(presentation.getPlayer());

            String videoUuid = state != null ? state.getUuid() : null;

            YVideoState state1 = manager.mStateCache.getState(presentation.getPlayer());
            String slk = state1 != null ? state1.getUrl() : null;

            Analytics analytics2 = Analytics.INSTANCE;
            Analytics.EventBuilder event = Analytics.event("search_result_tap");

            event = event.param("pt", "utility")
                    .param("p_sec", "search")
                    .param("sec", "search_result")
                    .param("subsec", "video")
                    .param("slk", slk)
                    .param("g", videoUuid);

            BaseSearchFragment.Companion companion = BaseSearchFragment.Companion;
            // The event is sent only once the search term has been added.
            event.param("query", BaseSearchFragment.getCurrentTerm()).send();
        }
    }

    @Override
    public StreamVideoPresentation createPresentation(final FrameLayout container, final String experienceName) {
        final StreamVideoPresentation p = super.createPresentation(container, experienceName);

        {
            // Replaces the sink the base presentation created; options other than the mute icon
            // keep their builder defaults.
            ContentSinkWithControls sink = new ContentSinkWithControls(p, container);
            sink.setPlayerControlOptions(YVideoPlayerControlOptions.builder().withMuteIconVisible(true).build());
            p.setMainContentSink(sink);
        }

        return p;
    }
}
