/*
 * Broadcast receiver whose onReceive only checks that both arguments are non-null and reads
 * AppUtils.Companion; it takes no action on the intent.
 */
package com.yahoo.apps.yahooapp.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.apps.yahooapp.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;


public final class PhoenixBroadcastReceiver extends BroadcastReceiver {
    public static final PhoenixBroadcastReceiver.Companion Companion = new PhoenixBroadcastReceiver.Companion((byte) 0);

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        AppUtils.Companion companion = AppUtils.Companion;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; this constructor just delegates to the private one so that
         * the static Companion field can be created.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
