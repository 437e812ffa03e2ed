package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.Map;

/**
 * The alternative-protocol server of a stream and the parameters to reach it with.
 */
public class LightrayData {

    private final String server;
    private final Map<String, String> parameters;

    public LightrayData(String server, Map<String, String> parameters) {
        this.server = server;
        this.parameters = parameters;
    }

    public String getServer() {
        return server;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
