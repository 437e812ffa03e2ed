package com.quatador.vrm.sdk.api;

import java.util.Map;

/** Receives each tracking beacon of an ad session by name with its parameters. */
public interface BeaconListener {
    void onBeacon(String eventName, Map<String, String> params);
}
