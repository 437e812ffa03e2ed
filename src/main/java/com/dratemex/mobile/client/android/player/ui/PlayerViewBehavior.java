package com.dratemex.mobile.client.android.player.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;

import java.util.ArrayList;

/**
 * Base class detailing how the PlayerView persists its state and state management related
 * functions
 */
public class PlayerViewBehavior {

    /**
     * The view this behavior controls, fixed at construction. attrs is not kept.
     */
    protected final PlayerView playerView;

    public PlayerViewBehavior(PlayerView playerView, AttributeSet attrs) {
        this.playerView = playerView;
    }

    public void recreatePlayer() {

    }

    public void clearMedia() {

    }

    public void setMedia(ArrayList<MediaItem> sources) {

    }

    public void setPlayerId(String playerId) {

    }

    /**
     * Null means no saved state; PlayerView.getPlayerId then returns null when no player is bound.
     */
    protected VDMSPlayerStateSnapshot getSaveState() {
        return null;
    }

    protected void restoreSaveState(VDMSPlayerStateSnapshot snapshot) {

    }

    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {

    }

    /**
     * Bind the VDMSPlayer instance to the PlayerView instance.  Implementers of PlayerBehaviorView should
     * wire the provided VDMSPlayerInstance to the UI and navigation controls.
     *
     * @param player the VDMSPlayer instance to be wired
     */
    public void bind(VDMSPlayer player) {

    }

    protected Parcelable onSaveInstanceState() {
        return null;
    }

    /**
     * Every hook here is a no-op, so subclasses override only what they need.
     */
    public void onRestoreInstanceState(Parcelable state) {

    }

    /**
     * PlayerView passes a Bundle-typed value, so Java picks this overload. Overriding only the
     * Parcelable overload receives no restored state.
     */
    public void onRestoreInstanceState(Bundle bundle) {

    }

}
