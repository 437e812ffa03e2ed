package com.quatador.mobile.platform.phoenix.core;

/**
 * Reports the outcome of an account operation: success, or a failure with an int error code.
 */
interface AccountCallback {
    void onSuccess();

    void onFailure(int errorCode);
}
