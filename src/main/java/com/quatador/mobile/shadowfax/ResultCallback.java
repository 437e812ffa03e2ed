/*
 * Receives a request's outcome: either success, or an error code with a message.
 */
package com.quatador.mobile.shadowfax;

public interface ResultCallback {
    void onSuccess();

    void onError(int errorCode, String message);
}
