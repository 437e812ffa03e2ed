package com.dratemex.mobile.client.android.player.ui;

/**
 * Told the size of the content a view shows, with the priority of the view that reports it.
 */
public interface ContentSizeListener {

    void onSizeChange(int width, int height, int priority);
}
