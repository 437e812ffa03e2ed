/*
 * Keeps a private, non-null reference to one LightSceneDecoder, which creates this holder with
 * itself.
 */
package com.mellabex.arsdk.state;

public final class SceneDecoderHolder {

    private final LightSceneDecoder decoder;

    public SceneDecoderHolder(LightSceneDecoder decoder) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
        this.decoder = decoder;
    }
}
