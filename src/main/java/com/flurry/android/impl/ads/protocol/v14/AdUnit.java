package com.flurry.android.impl.ads.protocol.v14;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad of an ad response as the ad server gives it: the ad space (section) it fills, its id and
 * creative, how a click is handled, until when it may be shown, its native ad info, its viewability
 * rules (static ones for the ad view, video ones for its video) and, for each event type, the
 * beacon URLs the event fires.
 */
public class AdUnit {
    public String adSpace;
    public int id;
    public String creativeId;
    public String interactionType;
    public long viewabilityDurationMillis;
    public int viewabilityPercentVisible;
    /** When the ad expires, in ms since the epoch; 0 when it does not. */
    public long expiration;
    public NativeAdInfo nativeAdInfo = new NativeAdInfo();
    public List<ViewabilityRule> viewabilityRules = new ArrayList<>();
    public List<ViewabilityRule> videoViewabilityRules = new ArrayList<>();
    /** Beacon URLs by the name of the event type that fires them, with ${MACRO} parameters. */
    public Map<String, List<String>> callbacks = new HashMap<>();
}
