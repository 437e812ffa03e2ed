package com.flurry.android.impl.ads.internal;

import com.flurry.android.internal.AdImage;

import java.net.URL;

/**
 * An image asset of a native ad unit: its URL and size in pixels.
 */
public class AdImageImpl implements AdImage {
    private final URL url;
    private final int width;
    private final int height;

    public AdImageImpl(URL url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
