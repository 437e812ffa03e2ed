package com.dratemex.mobile.client.android.player.extensions;

/**
 * How the player goes on after a media item failed to load.
 */
public interface MediaItemResponseCallback {

    /** Skip the failed item and go on with the next one. */
    void skip();

    /** Stop with the given error. */
    void error(Exception exception);
}
