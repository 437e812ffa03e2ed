/*
 * Immutable record of a light bundled with content: an id, a name, a light type, optional numeric
 * settings and the names of the nodes it applies to. Each optional setting is a boxed value that
 * may be null, so readers must check it before unboxing. Type, intensity, both angles, color
 * temperature, the shadow flag and nodes are public; the other fields are private.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class EmbeddedLight {
    @NonNull
    private final String id;
    @NonNull
    private final String name;

    @NonNull public final LightType type;

    @Nullable public final Double intensity;
    @Nullable private final Double range;
    @Nullable public final Double innerAngle;
    @Nullable public final Double outerAngle;
    @Nullable private final Double falloff;
    @Nullable public final Integer colorTemperature;
    @Nullable private final Integer priority;
    @Nullable public final Boolean castsShadows;
    @NonNull public final List<String> nodes;

    /**
     * Constructor order differs from field order: color temperature, intensity, shadows and
     * priority come before range, the two angles and falloff.
     */
    public EmbeddedLight(@NonNull String id, @NonNull String name, @NonNull LightType type,
                          @Nullable Integer colorTemperature,
                          @Nullable Double intensity,
                          @Nullable Boolean castsShadows,
                          @Nullable Integer priority,
                          @Nullable Double range,
                          @Nullable Double innerAngle,
                          @Nullable Double outerAngle,
                          @Nullable Double falloff,
                          @NonNull List<String> nodes) {
        super();
        this.id = id;
        this.name = name;
        this.type = type;
        this.colorTemperature = colorTemperature;
        this.intensity = intensity;
        this.castsShadows = castsShadows;
        this.priority = priority;
        this.range = range;
        this.innerAngle = innerAngle;
        this.outerAngle = outerAngle;
        this.falloff = falloff;
        this.nodes = nodes;
    }
}
