package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * The player's listener until the app sets its own: a media item that fails to load stops playback
 * with an error, a loaded one needs nothing.
 */
public class DefaultMediaItemResponseListener implements MediaItemResponseListener {

    @Override
    public void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callback) {
        MediaItemResponseCallback responseCallback = callback.get();
        if (responseCallback != null) {
            responseCallback.error(new IllegalStateException("The media item could not be loaded"));
        }
    }

    @Override
    public void onLoadSuccess(MediaItem mediaItem) {
    }
}
