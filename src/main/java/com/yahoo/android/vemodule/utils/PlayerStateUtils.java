/*
 * Rewrites the cached player state for one player so its media item list follows a new playlist
 * while keeping the current item. It reads the snapshot for viewState.playerId from
 * PlayerStateCache, rebuilds the media items from the playlist metadata, and saves a new snapshot
 * under the same id. The view state passed in is returned unchanged; the cache write is the only
 * effect.
 */
package com.yahoo.android.vemodule.utils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.player.VDMSPlayerState;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache;
import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.player.PlayerState;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PlayerStateUtils {
    public static final PlayerStateUtils instance = new PlayerStateUtils();

    private PlayerStateUtils() {
    }

    /**
     * Nothing is saved when no snapshot or no player state is cached. Each playlist entry whose
     * uuid equals the current item's id keeps the existing MediaItem object; the others are built
     * fresh from inputOptions with that entry's uuid, using its thumbnail as the poster. For
     * example, playlist [a, b, c] while b plays gives [new a, current b, new c] and window index
     * 1.
     */
    public static final PlayerState.PlayerViewState updatePlayerStatePlaylist(PlayerState.PlayerViewState viewState, InputOptions inputOptions, List<? extends VEVideoMetadata> playlist) {
        VEModuleHolder vEModuleHolder = VEModuleHolder.INSTANCE;
        PlayerStateCache cache = PlayerStateCache.get(VEModuleHolder.getAppContext());
        VDMSPlayerStateSnapshot vdmsPlayerStateSnapshot = cache.get(viewState.playerId);
        if (vdmsPlayerStateSnapshot != null) {
            VDMSPlayerState vdmsPlayerState = vdmsPlayerStateSnapshot.getVDMSPlayerState();
            if (vdmsPlayerState != null) {
                MediaItem currentMediaItem = vdmsPlayerState.getCurrentMediaItem();
                Iterable playlistItems = playlist;
                // The initial capacity is the playlist size when the playlist is a Collection,
                // otherwise 10.
                Collection mediaItemsBuilt = new ArrayList(CollectionsKt.collectionSizeOrDefault(playlistItems, 10));
                for (Object item : playlistItems) {
                    VEVideoMetadata it = (VEVideoMetadata) item;
                    String str = it.uuid;
                    MediaItemIdentifier mediaItemIdentifier;
                    String currentId;
                    if (currentMediaItem != null
                            && (mediaItemIdentifier = currentMediaItem.getMediaItemIdentifier()) != null) {
                        currentId = mediaItemIdentifier.getId();
                    } else {
                        currentId = null;
                    }
                    // Reuse the playing item, build fresh items for the rest of the playlist
                    if (Intrinsics.areEqual((Object) str, (Object) currentId)) {
                        mediaItemsBuilt.add(currentMediaItem);
                    } else {
                        mediaItemsBuilt.add(SapiMediaItemToYVideoAdapterUtil.getMediaItem(inputOptions.toBuilder().videoUUid(it.uuid).posterUrl(it.thumbnailUrl).build()));
                    }
                }
                List mediaItems = (List) mediaItemsBuilt;
                // indexOf returns the first match, so with duplicate uuids the window points at
                // the earliest copy. If the current item is absent, for instance because none was
                // playing or its id is not in the playlist, the window falls back to index 0.
                int i = mediaItems.indexOf(currentMediaItem);
                if (i < 0) {
                    i = 0;
                }
                // Id, paused flag, position and telemetry decorator are copied from the old state,
                // so only the item list and window index change. The copied position therefore
                // applies to whichever item lands at the new window index.
                vdmsPlayerStateSnapshot = new VDMSPlayerStateSnapshot(VDMSPlayerState.builder().id(vdmsPlayerState.getId()).mediaItems(mediaItems).paused(vdmsPlayerState.isPaused()).position(vdmsPlayerState.getPosition()).telemetryEventDecorator(vdmsPlayerState.getTelemetryEventDecorator()).windowIndex(i).build());
                cache.save(viewState.playerId, vdmsPlayerStateSnapshot);
            }
        }
        return viewState;
    }
}
