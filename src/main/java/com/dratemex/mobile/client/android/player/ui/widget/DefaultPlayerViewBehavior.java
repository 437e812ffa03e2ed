/*
 * Connects a PlayerView either to a directly bound VDMSPlayer or to the shared PlayerRepository,
 * keyed by a player id and a media list. With no player bound, setMedia and setPlayerId register
 * the view in the repository, and window attach and detach register and unregister it again; with
 * a bound player, setMedia hands the list straight to the player. The id and media list are saved
 * to a Bundle and restored through the view's setMediaSource.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;

import java.util.ArrayList;

public class DefaultPlayerViewBehavior extends PlayerViewBehavior {

    private final PlayerRepository playerRepository;
    private VDMSPlayer vdmsPlayer;
    private String playerId;
    private ArrayList<MediaItem> mediaItems;

    public DefaultPlayerViewBehavior(PlayerView playerView, AttributeSet attrs) {
        super(playerView, attrs);
        playerRepository = PlayerRepository.INSTANCE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Nothing to register when a player is already bound.
        if (vdmsPlayer != null) {
            return;
        }

        // Re-registers with the stored list only if media is set; after clearMedia or before any
        // setMedia, mediaItems is null and nothing is registered.
        if (mediaItems != null) {
            playerRepository.unregister(playerView, playerId);
            playerRepository.register(playerView, playerId, mediaItems);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs whether or not a player is bound, and playerId may still be null here.
        playerRepository.unregister(playerView, playerId);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putString("PLAYER_ID", playerId);
        bundle.putParcelableArrayList("MEDIA_ITEMS", mediaItems);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        // The media list is not put in the field directly but passed to playerView.setMediaSource.
        playerId = bundle.getString("PLAYER_ID", null);
        ArrayList<MediaItem> restoredMediaItems = bundle.getParcelableArrayList("MEDIA_ITEMS");
        if (restoredMediaItems != null) {
            playerView.setMediaSource(restoredMediaItems);
        }
    }

    @Override
    public void bind(VDMSPlayer vdmsPlayer) {
        super.bind(vdmsPlayer);
        this.vdmsPlayer = vdmsPlayer;
        // Binding null clears the player but keeps the previous playerId for later registrations.
        if (vdmsPlayer == null) {
            return;
        }

        playerId = vdmsPlayer.getPlayerId();
    }

    @Override
    public void setMedia(ArrayList<MediaItem> mediaItems) {
        // Clearing first unregisters under the current id before the new list is used; playerId
        // may be null if no id or player was ever given.
        clearMedia();

        this.mediaItems = mediaItems;
        if (vdmsPlayer != null) {
            vdmsPlayer.setSource(mediaItems);
        } else {
            playerRepository.register(playerView, playerId, mediaItems);
        }
    }

    @Override
    public void setPlayerId(String playerId) {
        clearMedia();

        this.playerId = playerId;
        // An empty list is registered under the new id until setMedia replaces it.
        mediaItems = new ArrayList<>();
        playerRepository.register(playerView, playerId, mediaItems);
    }

    @Override
    public void clearMedia() {
        super.clearMedia();
        mediaItems = null;
        if (playerId != null) {
            // Unregisters whenever an id is known, bound or not, so no registration under the old
            // id stays behind.
            playerRepository.unregister(playerView, playerId);
        }
    }

    @Override
    public void recreatePlayer() {
        super.recreatePlayer();
        playerRepository.recreatePlayer(playerView);
    }
}
