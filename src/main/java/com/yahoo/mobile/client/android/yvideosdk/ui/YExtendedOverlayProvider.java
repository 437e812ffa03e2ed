package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * An overlay provider whose overlays are all optional: a presentation takes the overlays it
 * returns in place of its defaults, and keeps a default wherever it returns null. Subclasses
 * override only the overlays they replace.
 */
public class YExtendedOverlayProvider implements YOverlayProvider {

    @Override
    public YCustomOverlay getCustomPreVideoOverlay() {
        return null;
    }

    @Override
    public YCustomOverlay getCustomPausedVideoOverlay() {
        return null;
    }

    @Override
    public YCustomOverlay getCustomCompletedVideoOverlay() {
        return null;
    }

    @Override
    public YCustomOverlay getCustomErrorVideoOverlay() {
        return null;
    }
}
