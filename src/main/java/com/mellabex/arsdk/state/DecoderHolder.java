/*
 * Keeps one DefaultExperienceDecoder, given at construction, in a private final field.
 */
package com.mellabex.arsdk.state;

/**
 * Holds an experience decoder.
 */
public final class DecoderHolder {

    private final DefaultExperienceDecoder decoder;

    public DecoderHolder(DefaultExperienceDecoder decoder) {
        this.decoder = decoder;
    }
}
