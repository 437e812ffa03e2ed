package com.flurry.android.impl.ads.protocol.v14;

/**
 * One named asset of a native ad as the ad response gives it, for example "videoUrl" with its URL.
 */
public class NativeAsset {
    public String name;
    public String value;
}
