package com.yahoo.apps.yahooapp.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoViewController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentSinkWithControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.SmartTopVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

/**
 * This class has code to handle mute-unmute icon
 */

public final class AutoPlayVideoPresentation extends SmartTopVideoPresentation {
    public Object extra;
    private final MuteAllAutoPlayManager autoPlayManager;
    final VideoTabFragment homeCallback;
    public int lastPlayState;

    /**
     * @param context Context
     * @param container  The layout for initializing video view
     * @param experienceName The experienceName of playback
     * @param autoPlayManager Receives mute changes when no homeCallback is set
     * @param homeCallback Receives mute changes when set
     */
    public AutoPlayVideoPresentation(@NonNull Context context,
                                     @NonNull FrameLayout container,
                                     @NonNull String experienceName,
                                     @NonNull MuteAllAutoPlayManager autoPlayManager,
                                     @Nullable VideoTabFragment homeCallback) {
        // The custom overlays below are installed only after the superclass constructor has set up
        // the overlay manager.
        super(context, container, experienceName);
        this.autoPlayManager = autoPlayManager;
        this.homeCallback = homeCallback;
        lastPlayState = -1;
        // PRE_PLAY and PAUSED both get a DefaultPreVideoOverlay, so a paused video shows the same
        // overlay as one not yet started. Each type gets its own instance.
        getOverlayManager().setCustomOverlay(
                new DefaultPreVideoOverlay(this.getOverlayPlaybackInterface()),
                YCustomOverlayType.PRE_PLAY);
        getOverlayManager().setCustomOverlay(
                new DefaultPreVideoOverlay(this.getOverlayPlaybackInterface()),
                YCustomOverlayType.PAUSED);
        getOverlayManager().setCustomOverlay(
                new DefaultCompletedVideoOverlay(this.getOverlayPlaybackInterface()),
                YCustomOverlayType.COMPLETED);
        getOverlayManager().setCustomOverlay(
                new DefaultErrorVideoOverlay(this.getOverlayPlaybackInterface()),
                YCustomOverlayType.ERROR);
    }

    @NonNull
    @Override
    public VideoSink createSink(@NonNull FrameLayout layout) {
        // Every sink is the inner Sink, so mute handling runs on each play-state change.
        return new Sink(layout);
    }

    public final class Sink extends ContentSinkWithControls {
        Sink(FrameLayout layout) {
            super(AutoPlayVideoPresentation.this, layout);
        }

        @Override
        public void enterPlayState(final int playState) {
            // State 3 is not entered while an existing player is not playing
            if (playState == 3) {
                final YVideoToolbox player = AutoPlayVideoPresentation.this.getPlayer();
                // With no player yet, state 3 is still entered.
                if (player != null && !player.isPlaying()) {
                    return;
                }
            }
            // On every accepted state change, before the listener is reattached and before the
            // superclass handles the state, every player takes the mute state the mute button last
            // shared (through homeCallback when set, else through autoPlayManager), muted until it
            // is first tapped.
            Boolean muted = homeCallback != null ? homeCallback.getEmptyStateLiveData().getValue() : autoPlayManager.getAllMuted();
            autoPlayManager.setAllMuted(muted == null || muted);
            final YVideoViewController videoViewController = getController();
            if (videoViewController != null) {
                final YVideoView videoView = videoViewController.getVideoView();
                if (videoView != null) {
                    // A fresh listener is set on each state change, so a video view obtained later
                    // still gets one.
                    videoView.setMuteUnmuteButtonClickListener(new MuteClickListener());
                }
            }
            // The superclass sees the state only after mute handling is done.
            super.enterPlayState(playState);
        }

        final class MuteClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // The new mute state is the inverse of this sink's current one.
                final boolean wasMuted = Sink.this.isMuted;
                final boolean allMuted = !wasMuted;
                // Only one receiver is told. When homeCallback is set, autoPlayManager is not
                // updated.
                if (homeCallback != null) {
                    Boolean muted = Boolean.valueOf(allMuted);
                    homeCallback.getEmptyStateLiveData().postValue(muted);
                } else {
                    autoPlayManager.setAllMuted(allMuted);
                }
                // This sink is muted or unmuted at once, whichever receiver was notified.
                Sink.this.setMuted(allMuted);
            }
        }
    }

}
