/*
 * Keeps the DefaultExperienceDecoder given at construction in a private final field.
 */
package com.mellabex.arsdk.state;

public final class DecoderHolder2 {
    private final DefaultExperienceDecoder decoder;

    public DecoderHolder2(DefaultExperienceDecoder defaultExperienceDecoder) {
        this.decoder = defaultExperienceDecoder;
    }
}
