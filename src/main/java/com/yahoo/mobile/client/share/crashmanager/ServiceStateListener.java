/*
 * Re-reads the network operator name on every service state change and forwards it through
 * CrashContextHelper.sendOperatorName to the sink. CrashContextHelper registers it only when asked
 * to track the operator, and only after sending the initial name.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.yahoo.mobile.client.http.Logger;

final class ServiceStateListener extends PhoneStateListener {
    final CrashContextHelper contextHelper;
    final TelephonyManager telephonyManager;

    ServiceStateListener(CrashContextHelper contextHelper, TelephonyManager telephonyManager) {
        this.contextHelper = contextHelper;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public final void onServiceStateChanged(ServiceState state) {
        try {
            // The catch covers a failing TelephonyManager read, such as a SecurityException, so
            // the callback does not throw.
            contextHelper.sendOperatorName(telephonyManager.getNetworkOperatorName());
        } catch (RuntimeException e) {
            Logger.logException(e, "in YCrashContextHelper.onServiceStateChanged");
        }
    }
}
