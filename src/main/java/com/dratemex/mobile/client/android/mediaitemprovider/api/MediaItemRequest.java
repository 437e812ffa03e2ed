package com.dratemex.mobile.client.android.mediaitemprovider.api;

/**
 * A media-item fetch in flight.
 */
public abstract class MediaItemRequest {

    public abstract void cancel();
}
