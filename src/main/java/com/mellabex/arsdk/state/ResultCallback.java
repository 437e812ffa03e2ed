/*
 * Two-outcome callback with no payload: success or failure only.
 */
package com.mellabex.arsdk.state;

public interface ResultCallback {
    void onFailure();

    void onSuccess();
}
