package com.flurry.android.common.ads;

/**
 * Ad formats a native ad request can block.
 */
public enum AdCapability {
    CAROUSEL
}
