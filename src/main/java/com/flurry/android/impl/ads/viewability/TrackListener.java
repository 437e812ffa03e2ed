package com.flurry.android.impl.ads.viewability;

/**
 * Told by the tracker each time the rule it was registered with matches.
 */
public interface TrackListener {
    void doAfterTrack();
}
