/*
 * Provides a mute toggle that switches the bound player's audio level between 0 and 1. It
 * remembers the user's choice on the current media item and keeps its icon and accessibility state
 * in step with audio changes. bind saves the outgoing item's state, restores any saved choice onto
 * the new player, then draws the icon and listens for audio events. hasUserInteracted links these
 * steps: a tap or a restored choice sets it, and it decides whether the state is written back to
 * the item on the next rebind.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;

/**
 * A view to load an on-screen button that can be used to mute/unmute the player.
 */
public class MuteControlView extends AppCompatImageView implements IPlayerControl {

    private final PlaybackEventListener playbackEventListener = new PlaybackEventListener();
    private int muteResId;
    private int unMuteResId;
    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();
    /**
     * True once the current binding's mute state came from the user, either through a tap or
     * through a choice restored from the media item.
     */
    private boolean hasUserInteracted = false;

    private VDMSPlayer vdmsPlayer;

    public MuteControlView(Context context) {
        this(context, null);
    }

    public MuteControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vdmsPlayer != null) {
                    // Reads the state before changing it, so !isPlayerMuted is the new state: at
                    // level 0.5 the tap sets 0.0 and records the item as user-muted.
                    boolean isPlayerMuted = isPlayerMuted(vdmsPlayer);
                    if (isPlayerMuted) {
                        vdmsPlayer.setAudioLevel(1.0f);
                    } else {
                        vdmsPlayer.setAudioLevel(0.0f);
                    }
                    MediaItem currentMediaItem = vdmsPlayer.getCurrentMediaItem();
                    if (currentMediaItem != null) {
                        MediaItemInteractionUtil.setUserMuted(currentMediaItem, !isPlayerMuted);
                    }
                    uiTelemetryManager.logVolumeTap(vdmsPlayer, !isPlayerMuted);
                    hasUserInteracted = true;
                }
            }
        });
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MuteControlView);

        try {
            TypedValue themeSrcMute = new TypedValue();
            Resources.Theme currentTheme = context.getTheme();
            currentTheme.resolveAttribute(R.attr.srcMute, themeSrcMute, true);
            // Each icon falls back from the XML attribute to the theme attribute, then to a
            // built-in drawable when the theme resolves no resource.
            int defaultMuteResId = themeSrcMute.resourceId != 0 ? themeSrcMute.resourceId : R.drawable.ic_volume_muted;
            TypedValue themeSrcUnMute = new TypedValue();
            currentTheme.resolveAttribute(R.attr.srcUnMute, themeSrcUnMute, true);
            int defaultUnMuteResId = themeSrcUnMute.resourceId != 0 ? themeSrcUnMute.resourceId : R.drawable.ic_volume_un_muted;
            muteResId = styledAttributes.getResourceId(R.styleable.MuteControlView_srcMute, defaultMuteResId);
            unMuteResId = styledAttributes.getResourceId(R.styleable.MuteControlView_srcUnMute, defaultUnMuteResId);
        } finally {
            styledAttributes.recycle();
        }
    }

    private void showMuted() {
        setImageResource(muteResId);
        // Animated drawables are started so the icon plays its transition when it is swapped.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    private void showUnMuted() {
        setImageResource(unMuteResId);
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    private void setMuted(boolean isMuted) {
        if (isMuted) {
            showMuted();
        } else {
            showUnMuted();
        }

        // Note that the button state propagated to talkBack has to be opposite to that of the mute state.
        UIAccessibilityUtil.setContentDescriptionMuteState(this, !isMuted);
    }

    @Override
    public void bind(VDMSPlayer vdmsPlayer) {
        if (this.vdmsPlayer != null) {
            MediaItem mediaItem = this.vdmsPlayer.getCurrentMediaItem();
            // Writes back only when the user interacted and the item holds no saved choice, so a
            // choice already stored on the item is not overwritten here.
            if (mediaItem != null && hasUserInteracted && !MediaItemInteractionUtil.hasUserMuteInteraction(mediaItem)) {
                MediaItemInteractionUtil.setUserMuted(mediaItem, isPlayerMuted(this.vdmsPlayer));
            }
            this.vdmsPlayer.removePlaybackEventListener(playbackEventListener);
        }

        this.vdmsPlayer = vdmsPlayer;

        if (!isValidPlayer(vdmsPlayer)) {
            setVisibility(GONE);
            return;
        }

        MediaItem mediaItem = this.vdmsPlayer.getCurrentMediaItem();
        // A saved choice overrides the new player's level: a user-muted item starts at 0.0, any
        // other saved item at 1.0.
        if (mediaItem != null && MediaItemInteractionUtil.hasUserMuteInteraction(mediaItem)) {
            vdmsPlayer.setAudioLevel(MediaItemInteractionUtil.isUserMuted(mediaItem) ? 0.0f : 1.0f);
            hasUserInteracted = true;
        } else {
            hasUserInteracted = false;
        }

        setVisibility(VISIBLE);

        // The icon is set from the player's level after any restore, then kept current by audio
        // events.
        setMuted(isPlayerMuted(vdmsPlayer));
        vdmsPlayer.addPlaybackEventListener(playbackEventListener);
    }

    private boolean isPlayerMuted(VDMSPlayer vdmsPlayer) {
        // Levels under 0.0001 count as muted, so a level of 0.00005 shows the muted icon while 0.5
        // shows the unmuted one.
        return isValidPlayer(vdmsPlayer) && vdmsPlayer.getAudioLevel() < 0.0001;
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        @Override
        public void onAudioChanged(long timestampUs, float previousAudioLevel, float audioLevel) {
            super.onAudioChanged(timestampUs, previousAudioLevel, audioLevel);
            // Uses the same threshold as isPlayerMuted, so the icon follows level changes made by
            // any caller, not only this button's taps.
            boolean isMuted = audioLevel < 0.0001;
            setMuted(isMuted);
        }
    }
}
