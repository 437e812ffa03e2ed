package com.flurry.android.impl.ads.viewability;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.util.List;

/**
 * The viewability an ad unit is measured by: the static rules for its view, and the video rules
 * for its video.
 */
public class Viewability {
    private final StaticViewability staticViewability;
    private final VideoViewability videoViewability;

    public Viewability(List<ViewabilityRule> staticRules, List<ViewabilityRule> videoRules) {
        staticViewability = new StaticViewability(staticRules);
        videoViewability = new VideoViewability(videoRules);
    }

    public StaticViewability getStaticViewability() {
        return staticViewability;
    }

    public VideoViewability getVideoViewability() {
        return videoViewability;
    }
}
