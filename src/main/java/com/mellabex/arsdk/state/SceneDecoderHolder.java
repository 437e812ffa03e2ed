package com.mellabex.arsdk.state;

/**
 * Holds a fixed reference to the owning LightSceneDecoder.
 */
public final class SceneDecoderHolder {

    private final LightSceneDecoder decoder;

    public SceneDecoderHolder(LightSceneDecoder decoder) {
        e.g.b.k_2.b(decoder, "decoder");
        this.decoder = decoder;
    }
}
