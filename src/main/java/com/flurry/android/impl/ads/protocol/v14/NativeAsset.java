package com.flurry.android.impl.ads.protocol.v14;

/**
 * One named asset of a native ad as the ad response gives it, for example "videoUrl" with its URL;
 * an image asset also has its size in pixels.
 */
public class NativeAsset {
    public String name;
    public String value;
    public int width;
    public int height;
}
