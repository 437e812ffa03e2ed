package com.flurry.android.internal;

import java.net.URL;

/**
 * An image of a native ad unit: its URL and its size in pixels.
 */
public interface AdImage {
    URL getURL();

    int getHeight();

    int getWidth();
}
