/*
 * Exposes one non-null LightSceneDecoder through a public final field. The decoder passes itself
 * in.
 */
package com.mellabex.arsdk.state;

public final class SceneDecoderRef {

    public final LightSceneDecoder decoder;

    public SceneDecoderRef(LightSceneDecoder decoder) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
        this.decoder = decoder;
    }
}
