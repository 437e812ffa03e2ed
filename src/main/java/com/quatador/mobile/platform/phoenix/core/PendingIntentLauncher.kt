package com.quatador.mobile.platform.phoenix.core

import android.content.IntentSender
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.fido.fido2.Fido2PendingIntent
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Launches the PendingIntent in response to FIDO's getSignIntent API callback.
 */
internal class PendingIntentLauncher internal constructor(
        private val activity: AppCompatActivity
) : OnSuccessListener<Fido2PendingIntent> {
    /**
     * With no pending intent nothing is launched and no pending response is set. 3437 is passed as
     * the request code.
     */
    override fun onSuccess(fido2PendingIntent: Fido2PendingIntent) {
        if (fido2PendingIntent.hasPendingIntent()) {
            try {
                fido2PendingIntent.launchPendingIntent(activity, 3437)
            } catch (e: IntentSender.SendIntentException) {
                // A failure to launch is ignored
            }
        }
    }
}
