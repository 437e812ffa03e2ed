/*
 * Reports an operation's outcome: plain success, or an error as an int reason.
 */
package com.quatador.mobile.platform.phoenix.core;

public interface ResultCallback {
    void onSuccess();
    void onError(int reason);
}
