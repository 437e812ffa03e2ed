package com.quatador.video.vrm.sdk;

import java.util.Map;

/** Receives each tracking beacon by name with its parameters, for the host to send. */
public interface BeaconSender {
    void onBeacon(String name, Map<String, String> params);
}
