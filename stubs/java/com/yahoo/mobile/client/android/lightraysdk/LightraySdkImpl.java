// Stand-in for the peer-assisted video delivery SDK (com.yahoo.mobile.client.android.lightraysdk),
// which no registry serves. This one has no peers: every segment goes straight to the CDN, so it
// reports its versions and no metrics.
package com.yahoo.mobile.client.android.lightraysdk;

import android.app.Application;

public class LightraySdkImpl implements LightraySdk {

    private static final String VERSION = "0";

    private final Application application;

    private LightraySdkImpl(Application application) {
        this.application = application;
    }

    public static LightraySdk createInstace(Application application) {
        return new LightraySdkImpl(application);
    }

    @Override
    public String getClientVersion() {
        return VERSION;
    }

    @Override
    public String getSdkVersion() {
        return VERSION;
    }

    @Override
    public String getMetrics() {
        return null;
    }
}
