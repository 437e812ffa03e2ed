package com.mellabex.arsdk.state;

/**
 * The only two kinds of light a EmbeddedLight can carry.
 */
public enum LightType {
    DIRECTIONAL,
    SPOTLIGHT
}
