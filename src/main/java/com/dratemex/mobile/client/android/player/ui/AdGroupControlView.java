/*
 * Shows the bound player's current ad group position as text, formatted from a string resource
 * with the group index and group count. The text is cleared when no player is bound or either
 * value is -1. bind moves one playback listener from the old player to the new one, and that
 * listener redraws the text on each content change.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

/**
 * A view that formats and displays the current ad group information.
 */
public class AdGroupControlView extends AppCompatTextView implements IPlayerControl {

    private VDMSPlayer player;

    /**
     * A single instance is reused across binds, so it can be removed from the previous player by
     * reference.
     */
    private PlaybackEventListener eventListener = new PlaybackEventListener() {
        @Override
        public void onContentChanged(int currentWindowIndex, MediaItem currentItem, BreakItem breakItem) {
            updateText();
        }
    };

    public AdGroupControlView(final Context context) {
        super(context);
    }

    public AdGroupControlView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdGroupControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds a VDMSPlayer instance to the control.
     *
     * @param vdmsPlayer the instance of the player to bind to this control.
     */
    @Override
    public void bind(final VDMSPlayer vdmsPlayer) {
        if (player != null) {
            player.removePlaybackEventListener(eventListener);
        }
        player = vdmsPlayer;
        // Runs before the listener is attached so the text reflects the new player, or clears for
        // null, right away instead of waiting for a content change.
        updateText();
        if (player != null) {
            player.addPlaybackEventListener(eventListener);
        }
    }

    private void updateText() {

        // -1 from either getter means no ad group. For example, index 2 and count 3 fill the slug
        // with "2" and "3", while index -1 clears the text.
        if(player==null||player.getAdGroupIndex()==-1||player.getAdGroupCount()==-1) {
            setText("");
        } else {
            setText(getResources().getString(R.string.vdms_acc_ad_slug_multiple, String.valueOf(player.getAdGroupIndex()), String.valueOf(player.getAdGroupCount())));
        }
    }
}
