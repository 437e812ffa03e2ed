package com.dratemex.mobile.client.android.mediaitemprovider.api;

/**
 * A media-item fetch in flight.
 */
public interface MediaItemRequest {

    void cancel();
}
