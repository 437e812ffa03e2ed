/*
 * Drives the inline autoplay videos on the video tab: each container gets a MyChannelPresentation
 * that starts muted, keeps its chrome visible and shows only the mute icon among the player
 * controls. Mute state is shared through the fragment's Boolean LiveData: the sink's mute button
 * posts to it, and the observer registered in the constructor applies each new value to every
 * player through setAllMuted. Taps on a presentation go to the OnPresentationClickListener, while
 * zoom-in requests fall back to the base click handling. The autoplay network preference is set to
 * 1 at construction and re-read from shared preferences on each resume.
 */
package com.yahoo.apps.yahooapp.view.video.autoplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.video.MuteAllAutoPlayManager;
import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;
import com.yahoo.apps.yahooapp.view.video.InlineVideoOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationTransitionListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

public final class InlineVideoAutoPlay extends MuteAllAutoPlayManager {

    /**
     * Holds only the most recently created presentation, because createPresentation overwrites it
     * on each call.
     */
    public MyChannelPresentation presentation;
    /**
     * Package-visible so InlineTransitionListener can reach it; it is cleared in onDestroy, after
     * which clicks are dropped.
     */
    OnPresentationClickListener listener;
    private final SharedPreferences preferences;
    private final VideoTabFragment fragment;

    public interface OnPresentationClickListener {
        void onPresentationClick(InlineVideoPresentation presentation);
    }

    public InlineVideoAutoPlay(final Context context, OnPresentationClickListener listener, VideoTabFragment fragment) {
        super(context);
        this.listener = listener;
        this.fragment = fragment;

        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        preferences = ComponentHolder.Companion
            .getComponent()
            .getSharedPreferences();

        setAutoplayNetworkPreference(1);
        setAutoplayEnabled(true);

        // Observed with the fragment as lifecycle owner, so updates stop when the fragment's
        // lifecycle ends; each value posted by a mute button is applied to all managed players.
        fragment.getEmptyStateLiveData().observe(fragment, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean it) {
                setAllMuted(it);
            }
        });
    }


    /**
     * Splits input in two: zoom-in requests take the base class's click behaviour, while plain
     * clicks skip it and go to the listener instead.
     */
    final class InlineTransitionListener extends PresentationTransitionListener {
        final InlineVideoPresentation presentation;
        final InlineVideoAutoPlay autoPlay;
        InlineTransitionListener(final InlineVideoAutoPlay autoPlay, InlineVideoPresentation p, Context before, VideoPresentation context) {
            super(before, context);
            presentation = p;
            this.autoPlay = autoPlay;
        }

        @Override
        public void onZoomInRequested() {
            super.onClick();
        }

        @Override
        public void onClick() {
            // The listener is nulled in onDestroy, so this check turns late clicks into no-ops.
            if (autoPlay.listener != null) {
                autoPlay.listener.onPresentationClick(this.presentation);
            }
        }
    }

    @Override
    public final void configurePresentation(final InlineVideoPresentation p) {
        InlineVideoPresentation preso = p;
        super.configurePresentation(preso);
        // Disabling touch toggling and then showing the chrome keeps the controls on screen
        // instead of hiding and showing them on each tap.
        preso.getMainSinkControls().setChromeToggleOnTouch(false);
        preso.getMainSinkControls().showChrome();

        // The presentation is passed both as the listener's own reference and as its base
        // VideoPresentation.
        preso.setPresentationControlListener(new InlineTransitionListener(this, preso, getContext(), preso));

        preso.setPlayerControlOptions(
            YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .withClosedCaptionsButtonVisible(false)
                .withMuteIconVisible(true)
                .withSeekBarVisible(false)
                .withPlayPauseButtonVisible(false)
                .withTimeRemainingVisible(false)
                .build()
        );
    }

    @Override
    public InlineVideoPresentation startManagingPresentation(final FrameLayout container, final InputOptions options, final SapiMediaItem mediaItem) {
        // Drops any state cached under the options' unique id (or under null when options is null)
        // before the base class starts managing the container.
        mStateCache.remove(options != null ? options.getUniqueId() : null);
        return super.startManagingPresentation(container, options, mediaItem);
    }

    public final MyChannelPresentation getPresentation() {
        return presentation;
    }

    @Override
    public InlineVideoPresentation createPresentation(final FrameLayout container, final String experienceName) {
        presentation = new MyChannelPresentation(getContext(), container, experienceName, this, fragment);
        presentation.provideExtendedOverlays(new InlineVideoOverlayProvider(presentation));

        // Each time the main sink connects, the manager re-evaluates its presentations.
        presentation.getMainSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onConnected(VideoSink sink) {
                updatePresentations();
            }
        });

        // New presentations start muted; the shared LiveData value is applied later, when the sink
        // enters its play state.
        presentation.getMainSink().setMuted(true);
        
        return presentation;
    }

    @Override
    public void onResume() {
        // Re-read on every resume so a changed setting takes effect; a missing key falls back to
        // 1, the same value the constructor sets.
        setAutoplayNetworkPreference(preferences.getInt("yapp_video_autoplay", 1));
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown so the outer listener is no longer referenced.
        listener = null;
    }
}
