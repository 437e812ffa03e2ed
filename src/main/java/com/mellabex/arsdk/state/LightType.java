package com.mellabex.arsdk.state;

/**
 * The only two kinds of light a Light2 can carry.
 */
public enum LightType {
    DIRECTIONAL,
    SPOTLIGHT
}
