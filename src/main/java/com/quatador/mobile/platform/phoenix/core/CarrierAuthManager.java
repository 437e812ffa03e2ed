package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;

/**
 * Holds the carrier token provider used while the sign-in page is built.
 */
final class CarrierAuthManager {
    final Application context;
    CarrierAuthProvider authProvider;

    CarrierAuthManager(Application context) {
        this.context = context;
    }
}
