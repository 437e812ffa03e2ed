package com.dratemex.mobile.client.android.mediaitemprovider.data;

public interface InteractionConfig {

    /** Seconds after which the ad may be skipped. */
    float getAllowSkipOffset();

    /** Where a tap on the ad's "more info" leads. */
    String getClickUrl();
}
