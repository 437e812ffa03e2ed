/*
 * Shows an indeterminate spinner while a bound player is initializing, preparing or buffering. It
 * hides the spinner once frames render, preparation finishes, buffering ends or an error is
 * reported. bind moves the listeners from the old player to the new one and sets the starting
 * visibility from the engine state, and both listener classes route into show and hide. The
 * overridden show refuses to display over content past its duration, over completed content, or
 * while the repository reports another player playing, so every event-driven show passes through
 * those checks.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import androidx.core.widget.ContentLoadingProgressBar;

public class LoadingControlView extends ContentLoadingProgressBar implements IPlayerControl {
    private VDMSPlayer player;
    private QoSEventListener qosEventListener = new QoSEventListener();
    private PlaybackEventListener playbackEventListener = new PlaybackEventListener();

    public LoadingControlView(Context context) {
        this(context, null);
    }

    /**
     * Starts hidden and indeterminate, so nothing becomes visible until a player is bound and
     * reports loading work.
     */
    public LoadingControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setIndeterminate(true);

        setVisibility(GONE);
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Detaching the old player's listeners first stops its buffering events from toggling this
        // spinner after a rebind.
        if (this.player != null) {
            this.player.removeQoSEventListener(qosEventListener);
            this.player.removePlaybackEventListener(playbackEventListener);
        }
        this.player = player;

        if(player == null) {
            hide();
            return;
        }
        // An idle engine has nothing loading, and once playback has begun buffer events take over,
        // so the spinner only starts visible in between.
        if (player.getEngineState().inIdleState() || player.hasPlaybackBegun()) {
            hide();
        } else {
            show();
        }
        player.addQoSEventListener(qosEventListener);
        player.addPlaybackEventListener(playbackEventListener);
    }

    @Override
    public void show() {
        // With no player bound the checks are skipped and the spinner is shown unconditionally.
        if (player != null && (player.getCurrentPositionMs() > player.getDurationMs() ||
                player.getEngineState().inCompleteState() ||
                PlayerRepository.INSTANCE.isAnyoneElsePlaying(player))) {
            return;
        }
        super.show();
    }

    class QoSEventListener extends com.dratemex.mobile.client.android.player.listeners.QoSEventListener.Base {
        @Override
        public void onBufferStart() {
            super.onBufferStart();
            show();
        }

        @Override
        public void onBufferComplete() {
            super.onBufferComplete();
            hide();
        }
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        @Override
        public void onInitializing() {
            super.onInitializing();
            show();
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            hide();
        }

        @Override
        public void onPreparing() {
            super.onPreparing();
            show();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            hide();
        }

        @Override
        public void onFrame() {
            super.onFrame();
            hide();
        }

        @Override
        public void onPlaybackFatalErrorEncountered(
                String errorType, String errorMessage) {
            super.onPlaybackFatalErrorEncountered(errorType, errorMessage);
            hide();
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorType, String errorMessage) {
            super.onPlaybackNonFatalErrorEncountered(errorType, errorMessage);
            hide();
        }

        /**
         * A retry after a fatal error restarts loading, so the spinner comes back after the error
         * callback hid it.
         */
        @Override
        public void onFatalErrorRetry() {
            super.onFatalErrorRetry();
            show();
        }
    }
}
