package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * Told whether the player could resolve a media item from its provider. On an error the listener
 * answers through the callback: skip the item, or fail with an error.
 */
public interface MediaItemResponseListener {

    void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callback);

    void onLoadSuccess(MediaItem mediaItem);
}
