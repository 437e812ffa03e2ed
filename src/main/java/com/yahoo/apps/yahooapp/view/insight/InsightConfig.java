/*
 * Immutable holder for an insight's enabled and pinned flags plus a list of labels, which is kept
 * as passed; the companion has no members beyond its constructors.
 */
package com.yahoo.apps.yahooapp.view.insight;

import java.util.List;

public final class InsightConfig {
    public static final Companion Companion = new Companion((byte) 0);
    public final boolean enabled;
    private final List<String> labels;
    public final boolean pinned;

    public InsightConfig(boolean enabled, boolean pinned, List<String> labels) {
        this.enabled = enabled;
        this.pinned = pinned;
        this.labels = labels;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
