package com.flurry.android.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Where and how an ad was shown or clicked, passed along with the ad unit's events: its position
 * in the stream, how it was displayed, and the caller's descriptors.
 */
public final class AdParams {
    public enum AdDisplay {
        STREAM, CAROUSEL, PENCIL
    }

    /** No position, no card and no descriptors. */
    public static final AdParams EMPTY = new AdParams(-1, AdDisplay.STREAM, -1, Collections.<String, String>emptyMap());

    private final int position;
    private final AdDisplay adDisplay;
    private final int cardIndex;
    private final Map<String, String> descriptors;

    private AdParams(int position, AdDisplay adDisplay, int cardIndex, Map<String, String> descriptors) {
        this.position = position;
        this.adDisplay = adDisplay;
        this.cardIndex = cardIndex;
        this.descriptors = descriptors;
    }

    /** An ad shown in the stream at the given position; a null map counts as no descriptors. */
    public static AdParams buildStreamImpression(int position, Map<String, String> descriptors) {
        return new AdParams(position, AdDisplay.STREAM, -1,
                descriptors == null ? Collections.<String, String>emptyMap() : new HashMap<>(descriptors));
    }

    /** A card of a carousel ad at the given stream position. */
    public static AdParams buildCarouselImpression(int position, int cardIndex) {
        return new AdParams(position, AdDisplay.CAROUSEL, cardIndex, Collections.<String, String>emptyMap());
    }

    public int getPosition() {
        return position;
    }

    public AdDisplay getAdDisplay() {
        return adDisplay;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public Map<String, String> getDescriptors() {
        return descriptors;
    }
}
