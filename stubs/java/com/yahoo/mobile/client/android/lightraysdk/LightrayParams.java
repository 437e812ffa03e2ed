// Stand-in for the peer-assisted video delivery SDK (com.yahoo.mobile.client.android.lightraysdk),
// which no registry serves: the SDK, server and parameters a data source is opened with.
package com.yahoo.mobile.client.android.lightraysdk;

import java.util.Map;

public class LightrayParams {

    private final LightraySdk sdk;
    private final String server;
    private final Map<String, String> parameters;

    public LightrayParams(LightraySdk sdk, String server, Map<String, String> parameters) {
        this.sdk = sdk;
        this.server = server;
        this.parameters = parameters;
    }

    public LightraySdk getSdk() {
        return sdk;
    }

    public String getServer() {
        return server;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
