package com.dratemex.mobile.client.android.player.ui;

/**
 * A view that reports the size of its content to one listener.
 */
public interface ContentSizeBroadcaster {

    void setSizeListener(ContentSizeListener listener);
}
