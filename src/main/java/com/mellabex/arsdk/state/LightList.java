/*
 * Wraps a list of embedded lights, kept by reference, not copied.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;

import java.util.List;

public final class LightList {
    @NonNull public final List<EmbeddedLight> lights;

    public LightList(@NonNull List<EmbeddedLight> lights) {
        super();
        this.lights = lights;
    }
}
