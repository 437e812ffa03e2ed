package com.flurry.android.impl.ads.enums;

/**
 * Why an ad fetch failed; the id is what the fetch listener's onError gets.
 */
public enum AdErrorCode {
    /** The ad server had no ad for the request. */
    kUnfilled(20),
    /** A fetch was reported done but no ad came with it. */
    kMissingAdController(21),
    /** The ad server could not be reached or gave no readable answer. */
    kInvalidAdResponse(22);

    private final int id;

    AdErrorCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
