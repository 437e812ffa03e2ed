package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Fetches the ad break of a media item and is told how its playback goes.
 */
public interface AdsDelegate<M extends MediaItem> {

    void getAdBreak(M mediaItem, AdBreakResponseListener adBreakResponseListener);

    void cancel();
}
