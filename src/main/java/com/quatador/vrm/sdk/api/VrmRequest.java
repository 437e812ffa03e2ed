package com.quatador.vrm.sdk.api;

/** An ad request in flight; cancelling it drops the answers still to come. */
public interface VrmRequest {
    void cancel();
}
