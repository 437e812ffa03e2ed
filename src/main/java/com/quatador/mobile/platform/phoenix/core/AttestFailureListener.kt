/*
 * Handles a failed SafetyNet attestation call by building a message from the exception and logging
 * it as an analytics event; SafetyNetAttestTask registers it next to AttestSuccessListener.
 */
package com.quatador.mobile.platform.phoenix.core

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.OnFailureListener

internal class AttestFailureListener internal constructor(
    private val task: SafetyNetAttestTask
) : OnFailureListener {

    override fun onFailure(throwable: Exception) {
        var exceptionMessage = throwable.message
        // An ApiException has its status code rendered through CommonStatusCodes ahead of its
        // message, while any other exception is logged with its plain message, which may be null.
        if (throwable is ApiException) {
            exceptionMessage = "ApiException: " + CommonStatusCodes.getStatusCodeString(throwable.statusCode) +
                    ": " + throwable.localizedMessage
        }

        AnalyticsLogger
            .logMessageEvent("phnx_safetynet_attest_google_api_failure", exceptionMessage)

        // The result handler is never assigned, so there is nobody to notify
        task.resultHandler
    }
}
