package com.dratemex.mobile.client.android.mediaitemprovider.data;

public interface InteractionConfig {

    /** Seconds after which the ad may be skipped. */
    float getAllowSkipOffset();
}
