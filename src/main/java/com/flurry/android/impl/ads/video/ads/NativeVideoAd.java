package com.flurry.android.impl.ads.video.ads;

/**
 * A native ad's video: played inside its stream or full screen.
 */
public final class NativeVideoAd {
    public enum NativeVideoMode {
        INSTREAM,
        FULLSCREEN
    }

    private NativeVideoAd() {
    }
}
