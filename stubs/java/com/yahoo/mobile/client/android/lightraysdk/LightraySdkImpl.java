// Stand-in for the Lightray SDK (the alternative video delivery protocol's client): only the members
// the video SDK calls. The SDK's transport is a native library that is not rebuilt here, so
// createInstace makes no client, as when the SDK is not installed: video then goes over HTTP.
package com.yahoo.mobile.client.android.lightraysdk;

import android.app.Application;

/** Makes the Lightray client of the application. */
public final class LightraySdkImpl {
    private LightraySdkImpl() {}

    /** The client, or null when its native transport is not available (always, in this build). */
    public static LightraySdk createInstace(Application application) {
        return null;
    }
}
