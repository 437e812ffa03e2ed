package com.flurry.android.impl.ads.viewability;

import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The static impression rules of an ad view, one per rule of the ad response (type 0 is the
 * ad's own impression, the others third parties').
 */
public class StaticViewability {
    private final List<StaticImpressionRule> rules = new ArrayList<>();

    public StaticViewability(List<ViewabilityRule> viewabilityRules) {
        for (ViewabilityRule rule : viewabilityRules) {
            rules.add(new StaticImpressionRule(rule));
        }
    }

    public List<StaticImpressionRule> getRules() {
        return rules;
    }
}
