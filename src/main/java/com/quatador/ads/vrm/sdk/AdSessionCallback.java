package com.quatador.ads.vrm.sdk;

/** Told of an ad session's start (its slot count and the response's version), each new ad, and its end. */
public interface AdSessionCallback {
    void onNewAd(VrmAd vrmAd);

    void onSessionStart(int slotCount, String vrmSdkVersion);

    void onSessionEnd();
}
