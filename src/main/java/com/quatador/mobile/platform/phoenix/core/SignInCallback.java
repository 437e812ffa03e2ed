package com.quatador.mobile.platform.phoenix.core;

/**
 * onError carries an error category, while onFailure carries none.
 */
interface SignInCallback {
    enum ErrorType {
        NETWORK_ERROR,
        GENERAL_ERROR,
    }

    void onFailure();

    void onError(final ErrorType errorType);
}
