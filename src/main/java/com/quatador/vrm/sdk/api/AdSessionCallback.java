package com.quatador.vrm.sdk.api;

/** Told of an ad session's start (its slot count and the response's version), each new ad, and its end. */
public interface AdSessionCallback {
    void onSessionStart(int countOfSlots, String id);

    void onNewAd(VrmAd vrmAd);

    void onSessionEnd();
}
