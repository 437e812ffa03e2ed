package com.flurry.android.impl.ads.viewability;

/**
 * A condition a tracker checks on a view: once it is no longer valid the tracker drops it, and
 * when it matches the tracker fires its listener.
 */
public interface TrackRule {
    boolean isRuleValid();

    boolean isRuleMatched();
}
