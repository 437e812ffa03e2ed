package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * Supplies the overlays a player shows in each state; a null overlay leaves that state without
 * one.
 */
public interface YOverlayProvider {

    YCustomOverlay getCustomPreVideoOverlay();

    YCustomOverlay getCustomPausedVideoOverlay();

    YCustomOverlay getCustomCompletedVideoOverlay();

    YCustomOverlay getCustomErrorVideoOverlay();
}
