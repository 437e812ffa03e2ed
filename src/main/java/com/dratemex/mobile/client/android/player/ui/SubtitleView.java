/*
 * Shows closed-caption cues from one bound player at a time. bind moves a single inner listener
 * from the previous player to the new one and clears the cues on screen. Each captions callback
 * passes its cue list straight to the inherited setCues.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.widget.SystemSubtitleLayout;

import java.util.List;

/**
 * View that displays subtitles for a video from a bound {@link VDMSPlayer} instance.
 */
public class SubtitleView extends SystemSubtitleLayout implements IPlayerControl {

    private VDMSPlayer player;

    /**
     * Kept as one final instance so the object given to addClosedCaptionsEventListener can later
     * be given to removeClosedCaptionsEventListener when the player changes.
     */
    private final ClosedCaptionsEventListener closedCaptionsEventListener = new ClosedCaptionsEventListener();

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeClosedCaptionsEventListener(closedCaptionsEventListener);
        }
        // Clears cues from the old player so stale captions do not stay visible, also when
        // unbinding with null.
        setCues(null);

        this.player = player;
        if (player == null) {
            return;
        }
        player.addClosedCaptionsEventListener(closedCaptionsEventListener);
    }

    class ClosedCaptionsEventListener extends com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener.Base {
        private ClosedCaptionsEventListener() {}

        @Override
        public void onCaptions(List<Cue> cues) {
            // Each callback replaces the displayed cues with the latest list from the player.
            SubtitleView.this.setCues(cues);
        }
    }
}
