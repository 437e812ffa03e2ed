package com.flurry.android.internal;

/**
 * The app's targeting for a native ad request. None is set in this app: an ad keeps an empty one.
 */
public class OathAdTargeting {
}
