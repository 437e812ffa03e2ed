// Stand-in for the peer-assisted video delivery SDK (com.yahoo.mobile.client.android.lightraysdk),
// which no registry serves: the player and the video SDK read its versions and metrics.
package com.yahoo.mobile.client.android.lightraysdk;

public interface LightraySdk {

    String getClientVersion();

    String getSdkVersion();

    /** The delivery metrics as JSON, or null when nothing was delivered through it. */
    String getMetrics();
}
