package com.flurry.android.impl.ads.protocol.v14;

/**
 * A viewability rule of the ad response: the ad must be at least percentVisible percent on screen
 * for durationMillis, in one stretch when needConsequtive is set, and with sound on when
 * needAudioOn is set. type names the beacon the rule fires.
 */
public class ViewabilityRule {
    public int type;
    public int percentVisible;
    public long durationMillis;
    public boolean needConsequtive;
    public boolean needAudioOn;
}
