package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

/**
 * Sends this device's registration, push token included, for every account on it.
 */
enum DeviceInfoReporter {
    INSTANCE;

    final void reportDeviceInfo(Context context) {
        AccountStore store = AccountStore.from(context);
        for (Account2 account : store.getAccounts()) {
            store.refreshAccountInfo(account, false);
        }
    }
}
