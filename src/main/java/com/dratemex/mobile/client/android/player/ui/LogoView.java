/*
 * Displays a fixed logo image that fades out while the player chrome is visible and fades back in
 * when the chrome hides. The logo is made visible once the bound player reports playing. bind
 * moves the single playback listener from any previous player to the new one.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

public class LogoView extends AppCompatImageView implements
        ControlsLayout.VisibilityListener, IPlayerControl {
    private final com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base playbackEventListener;
    private VDMSPlayer player;

    public LogoView(Context context) {
        this(context, null);
    }

    public LogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playbackEventListener = new PlaybackEventListener();

        setImageDrawable(getResources().getDrawable(R.drawable.logo));
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
        }
        this.player = player;

        // A null player leaves the view unbound, with no listener registered.
        if (player == null) {
            return;
        }

        player.addPlaybackEventListener(playbackEventListener);
    }

    @Override
    public void onChromeVisible(boolean visible) {
        // Fades out faster (300 ms) than it fades in (500 ms), so the logo clears quickly when
        // controls appear. Only alpha changes here, so the visibility set by onPlaying is kept.
        if (visible) {
            animate().alpha(0).setDuration(300).start();
        } else {
            animate().alpha(1).setDuration(500).start();
        }
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();
            setVisibility(VISIBLE);
        }
    }
}
