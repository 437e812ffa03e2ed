/*
 * Completes a SafetyNet attestation once Google Play services returns a signed result. The JWS
 * token is posted as JSON to the attestation endpoint, together with the task's device id and app
 * details, and the server reply is read for the next attestation time. A NetworkException is
 * passed back to the owning SafetyNetAttestTask, which maps the HTTP status to an error code.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.Build
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnSuccessListener
import com.quatador.mobile.network.NetworkClient
import com.quatador.mobile.network.NetworkException
import org.json.JSONObject

internal class AttestSuccessListener internal constructor(
    private val task: SafetyNetAttestTask,
    private val context: Context
) : OnSuccessListener<SafetyNetApi.AttestationResponse> {

    override fun onSuccess(attestationResponse: SafetyNetApi.AttestationResponse) {
        val responseToken: String = attestationResponse.jwsResult

        try {
            val sendUri = Uri.Builder()
                .scheme("https").authority(AuthUrlBuilder.formatWithTopLevelDomain(context, "api.device.%s"))
                .appendEncodedPath("v1/device/android/attestation")
                .build()

            val requestBody = JSONObject()
            // This is the same deviceId the task sent as a query parameter when it fetched the
            // nonce.
            requestBody.put("deviceId", task.deviceId)
            requestBody.put("token", responseToken)
            requestBody.put("appId", context.packageName)
            requestBody.put("appVersion", AuthUrlBuilder.getAppVersion(context))
            requestBody.put("sdkVersion", Build.VERSION.SDK_INT.toString())

            val headers = mutableMapOf<String, String>()
            headers["Content-Type"] = "application/json"

            val responseBody = NetworkClient
                .getInstance(context).post(context, sendUri, headers, requestBody.toString())
            val nextAttestationTime = SafetyNetAttestTask
                .parseNextAttestationTime(responseBody)
            // parseNextAttestationTime returns -1 when the reply is not JSON, so only a parseable
            // reply is logged as success; a reply without the key reads as 0 and still counts.
            if (nextAttestationTime >= 0) {
                AnalyticsLogger
                    .logEvent("phnx_safetynet_attest_success", null)
            }
        } catch (e: NetworkException) {
            task.handleAttestError(e)
        }
    }
}
