/*
 * Runs one SafetyNet attestation on a background thread, and execute must receive a Context as its
 * first argument. The task uses that context to fetch a nonce from the device attestation endpoint
 * for this deviceId and app. A non-empty nonce is sent to SafetyNet with the app's API key, and
 * the outcome goes to AttestSuccessListener, which posts the token back, or to
 * AttestFailureListener, which logs the error. HTTP failures from either request come back through
 * handleAttestError.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import com.google.android.gms.safetynet.SafetyNet
import com.quatador.mobile.network.NetworkClient
import com.quatador.mobile.network.NetworkException
import org.json.JSONException
import org.json.JSONObject

internal class SafetyNetAttestTask(internal val deviceId: String) : AsyncTask<Any, Any, Any?>() {
    /**
     * Stays -1 until handleAttestError records a mapped code.
     */
    private var errorCode = -1
    private lateinit var responseBody: String

    internal val resultHandler: ResultCallback? = null

    override fun doInBackground(vararg params: Any?): Any? {
        attest(*params)
        return null
    }

    private fun attest(vararg params: Any?) {
        // params[0] must be a Context; anything else fails the cast.
        val context = params[0] as Context

        try {
            val nonceUri = Uri.Builder()
                .scheme("https").authority(AuthUrlBuilder.formatWithTopLevelDomain(context, "api.device.%s"))
                .appendEncodedPath("v1/device/android/attestation")
                .appendEncodedPath("nonce")
                .appendQueryParameter("deviceId", deviceId)
                .appendQueryParameter("appId", context.packageName)
                .appendQueryParameter("appVersion", AuthUrlBuilder.getAppVersion(context))
                .appendQueryParameter("sdkVersion", Build.VERSION.SDK_INT.toString())
                .build()

            responseBody = NetworkClient.getInstance(context).get(context, nonceUri)
            val nonce = parseNonce(responseBody)
            // An empty nonce covers both a reply without the key and one that fails to parse, and
            // it stops the flow before SafetyNet is called.
            if (nonce.isEmpty())
                return

            val successListener = AttestSuccessListener(this, context)
            val failureListener = AttestFailureListener(this)

            // Both listeners run on the AsyncTask thread pool, so the success listener's
            // synchronous POST stays off the main thread.
            SafetyNet.getClient(context)
                .attest(nonce.toByteArray(),
                    context.getString(R.string.ATTEST_API_KEY))
                .addOnSuccessListener(AsyncTask.THREAD_POOL_EXECUTOR, successListener)
                .addOnFailureListener(AsyncTask.THREAD_POOL_EXECUTOR, failureListener)
        } catch (e: NetworkException) {
            handleAttestError(e)
        }
    }

    /**
     * Maps the HTTP status to an error code, for example 429 to -972; any status other than 400,
     * 403 or 429 maps to -970.
     */
    internal fun handleAttestError(e: NetworkException) {
        errorCode = when(e.statusCode) {
            400 -> -974
            403 -> -973
            429 -> -972
            else -> -970
        }

        AnalyticsLogger
            .logMessageEvent("phnx_safetynet_attest_failure", e.localizedMessage)
    }

    companion object {
        /**
         * optString gives an empty string for a missing key, and a JSON failure is logged and also
         * returns an empty string.
         */
        private fun parseNonce(responseString: String) : String {
            var nonce = ""
            try {
                nonce = JSONObject(responseString).optString("nonce")
            } catch (e: JSONException) {
                AnalyticsLogger
                    .logMessageEvent("phnx_safetynet_attest_failure", "JSON Parsing exception")
            }
            return nonce
        }

        /**
         * Returns -1 only when the reply is not valid JSON; a missing key gives optInt's default
         * of 0.
         */
        internal fun parseNextAttestationTime(responseString: String): Int {
            var nextAttestationTime = -1
            try {
                nextAttestationTime = JSONObject(responseString).optInt("nextAttestationTime")
            } catch (e: JSONException) {
                AnalyticsLogger
                    .logMessageEvent("phnx_safetynet_attest_failure", "JSON Parsing exception")
            }
            return nextAttestationTime
        }
    }
}
