package com.quatador.mobile.ads.sponsoredmoments.flags;

/**
 * Global switch read and written statically. It is false until a caller sets it.
 */
public final class SponsoredMomentsFlags {
    // FLAGS
    public static boolean enabled;
    // While set, AdManager.shouldShowAd answers false
    public static boolean adSuppressed;
}
