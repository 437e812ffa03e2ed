// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

/** A named animation of a model, with its length in milliseconds. */
public class AnimationData {
    private final String name;
    private final long durationMs;

    public AnimationData(String name, long durationMs) {
        this.name = name;
        this.durationMs = durationMs;
    }

    public String getName() {
        return name;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
