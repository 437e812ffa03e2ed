// Stand-in for the Lightray SDK (the alternative video delivery protocol's client): only the members
// the player and the video SDK call. Its transport is native and not rebuilt, so no instance is made.
package com.yahoo.mobile.client.android.lightraysdk;

/** The Lightray client: its versions and the metrics of its transfers. */
public interface LightraySdk {
    String getMetrics();

    String getClientVersion();

    String getSdkVersion();
}
