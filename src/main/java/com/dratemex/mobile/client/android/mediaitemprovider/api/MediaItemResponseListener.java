package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

public interface MediaItemResponseListener<M extends MediaItem> {

    /** The resolved items; an item that failed carries its status code and message. */
    void onMediaItemsAvailable(List<M> mediaItems);
}
