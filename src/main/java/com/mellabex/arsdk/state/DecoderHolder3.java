/*
 * Wraps one DefaultExperienceDecoder in a public final field and rejects null at construction.
 */
package com.mellabex.arsdk.state;

public final class DecoderHolder3 {

    public final DefaultExperienceDecoder decoder;

    public DecoderHolder3(DefaultExperienceDecoder decoder) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
        this.decoder = decoder;
    }
}
