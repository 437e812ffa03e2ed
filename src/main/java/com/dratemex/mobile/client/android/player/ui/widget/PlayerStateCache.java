package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.util.LruCache;
import android.view.View;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide memory of players: the last state saved for a player id, and which player id a
 * view showed for a list of media items, so that a view made again for the same items (a list
 * row, a restored screen) finds its player. Both are bounded; the oldest entries go first.
 */
public class PlayerStateCache {

    private static final int MAX_ENTRIES = 50;
    private static PlayerStateCache instance;

    private final LruCache<String, VDMSPlayerStateSnapshot> snapshots = new LruCache<>(MAX_ENTRIES);
    private final LruCache<Key, String> playerIds = new LruCache<>(MAX_ENTRIES);
    private final LruCache<Key, VDMSPlayerStateSnapshot> resolved = new LruCache<>(MAX_ENTRIES);

    public static synchronized PlayerStateCache get(Context context) {
        if (instance == null) {
            instance = new PlayerStateCache();
        }
        return instance;
    }

    public VDMSPlayerStateSnapshot get(String playerId) {
        return playerId == null ? null : snapshots.get(playerId);
    }

    public void save(String playerId, VDMSPlayerStateSnapshot snapshot) {
        if (playerId == null) {
            return;
        }
        if (snapshot == null) {
            snapshots.remove(playerId);
        } else {
            snapshots.put(playerId, snapshot);
        }
    }

    public void remove(String playerId) {
        if (playerId != null) {
            snapshots.remove(playerId);
        }
    }

    /**
     * The state for a view's media items: that of the player shown for them, else the items as
     * their provider resolved them (see {@link #cache}).
     */
    public VDMSPlayerStateSnapshot get(View view, List<MediaItem> mediaItems) {
        VDMSPlayerStateSnapshot snapshot = get(getPlayerId(view, mediaItems));
        if (snapshot == null && mediaItems != null) {
            snapshot = resolved.get(new Key(view, mediaItems));
        }
        return snapshot;
    }

    /** Keeps the items a view's media items resolved to, before any player plays them. */
    public void cache(View view, List<MediaItem> mediaItems, List<MediaItem> items) {
        if (mediaItems != null && items != null) {
            resolved.put(new Key(view, mediaItems), new VDMSPlayerStateSnapshot(items));
        }
    }

    public String getPlayerId(View view, List<MediaItem> mediaItems) {
        return mediaItems == null ? null : playerIds.get(new Key(view, mediaItems));
    }

    public void storePlayerId(View view, List<MediaItem> mediaItems, String playerId) {
        if (mediaItems != null && playerId != null) {
            playerIds.put(new Key(view, mediaItems), playerId);
        }
    }

    /** A view (by its id) and the media items it shows. */
    private static final class Key {
        private final int viewId;
        private final List<MediaItem> mediaItems;

        Key(View view, List<MediaItem> mediaItems) {
            this.viewId = view.getId();
            this.mediaItems = new ArrayList<>(mediaItems);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key that = (Key) o;
            return viewId == that.viewId && mediaItems.equals(that.mediaItems);
        }

        @Override
        public int hashCode() {
            return 31 * viewId + mediaItems.hashCode();
        }
    }
}
