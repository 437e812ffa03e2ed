package com.mellabex.arsdk.state;

/**
 * Holds a fixed reference to the owning LightSceneDecoder.
 */
public final class SceneDecoderRef {

    public final LightSceneDecoder decoder;

    public SceneDecoderRef(LightSceneDecoder decoder) {
        e.g.b.k_2.b(decoder, "decoder");
        this.decoder = decoder;
    }
}
