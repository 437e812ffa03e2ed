// Stand-in for the Lightray SDK (the alternative video delivery protocol's client): only the members
// the player calls.
package com.yahoo.mobile.client.android.lightraysdk;

import java.util.Map;

/** What a data source needs to fetch over Lightray: the client, the server and the protocol hints. */
public final class LightrayParams {
    public final LightraySdk sdk;
    public final String server;
    public final Map<String, String> parameters;

    public LightrayParams(LightraySdk sdk, String server, Map<String, String> parameters) {
        this.sdk = sdk;
        this.server = server;
        this.parameters = parameters;
    }
}
