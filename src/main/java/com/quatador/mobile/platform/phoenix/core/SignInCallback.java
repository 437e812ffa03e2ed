package com.quatador.mobile.platform.phoenix.core;

/**
 * onSuccess reports a completed sign-in; onError carries an error category.
 */
interface SignInCallback {
    enum ErrorType {
        NETWORK_ERROR,
        GENERAL_ERROR,
    }

    void onSuccess();

    void onError(final ErrorType errorType);
}
