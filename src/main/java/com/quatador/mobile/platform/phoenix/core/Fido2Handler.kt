/*
 * Bridges a web page's FIDO2 sign-in request to the Play services FIDO2 API and hands the outcome
 * back as JSON web responses. authenticate decodes a base64 request into
 * PublicKeyCredentialRequestOptions and asks for a sign intent, which PendingIntentLauncher starts
 * on the activity. handleFido2Result then turns the returned Intent into the reply. Every outcome,
 * success or failure, lands in the single pendingResponse slot, which callers check with
 * hasPendingResponse and empty with takePendingResponse. pendingPollResponse builds a separate 202
 * placeholder reply, and the synchronized methods guard the slot across callback threads.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.util.Base64
import android.webkit.WebResourceResponse
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayInputStream

/**
 * Internal helper class used to interact with FIDO2.
 */
internal class Fido2Handler {
    /**
     * Response waiting to be handed out via [takePendingResponse]. It is set
     * when preparing the FIDO2 request fails and when a FIDO2 result arrives.
     */
    private var pendingResponse: WebResourceResponse? = null

    /**
     * Returns true if there's a webview response ready to be sent back,
     * either because an error occurred while preparing the FIDO2 request
     * or because we already got a result from FIDO2. Thread safe.
     */
    @Synchronized
    fun hasPendingResponse(): Boolean {
        return pendingResponse != null
    }

    /**
     * Returns the pending response. The subsequent call to [hasPendingResponse]
     * will return false. Thread-safe.
     */
    @Synchronized
    fun takePendingResponse(): WebResourceResponse? {
        val response = pendingResponse
        pendingResponse = null
        return response
    }

    /**
     * While the sign intent is outstanding this leaves pendingResponse as it is; here it is set
     * only when parsing fails.
     */
    @Synchronized
    fun authenticate(activity: AppCompatActivity, authenticateRequest: String) {
        val options: PublicKeyCredentialRequestOptions
        try {
            // Malformed base64 raises IllegalArgumentException, and malformed or incomplete JSON
            // raises JSONException; both end in a failed response and an early return, so options
            // is never used unset.
            val optionsJson = Base64.decode(authenticateRequest.toByteArray(Charsets.UTF_8), Base64.DEFAULT).toString(Charsets.UTF_8)
            options = parseRequestOptions(optionsJson)
        } catch (jsonException: JSONException) {
            pendingResponse = failedResponse()
            return
        } catch (illegalArgumentException: IllegalArgumentException) {
            pendingResponse = failedResponse()
            return
        }
        // The listeners run later on a callback thread, outside this method's lock, so the failure
        // handler takes the handler's own monitor before writing the slot.
        Fido.getFido2ApiClient(activity)
                .getSignIntent(options)
                .addOnSuccessListener(PendingIntentLauncher(activity))
                .addOnFailureListener { _ ->
                    synchronized(this@Fido2Handler) {
                        pendingResponse = failedResponse()
                    }
                }
    }

    /**
     * An error extra, a missing response extra or a null byte array each yield a failed response
     * instead of a success reply.
     */
    @Synchronized
    fun handleFido2Result(data: Intent) {
        if (data.hasExtra("FIDO2_ERROR_EXTRA") || !data.hasExtra("FIDO2_RESPONSE_EXTRA")) {
            pendingResponse = failedResponse()
            return
        }

        val serializedResponse = data.getByteArrayExtra("FIDO2_RESPONSE_EXTRA")
        if (serializedResponse == null) {
            pendingResponse = failedResponse()
            return
        }

        // The assertion's binary fields become base64 text, and the credential id taken from
        // keyHandle fills both id and rawId.
        val assertionResponse = AuthenticatorAssertionResponse.deserializeFromBytes(serializedResponse)
        val clientDataJson = base64Encode(assertionResponse.clientDataJSON)
        val authenticatorDataBase64 = base64Encode(assertionResponse.authenticatorData)
        val credentialIdBase64 = base64Encode(assertionResponse.keyHandle)
        val signatureBase64 = base64Encode(assertionResponse.signature)

        // Reply shape:
        // {"status":"success","data":{"id","rawId","response":{"clientDataJSON","authenticatorData","signature"}}}.
        val responseJsonString = JSONObject()
                .put("status", "success")
                .put("data", JSONObject()
                        .put("id", credentialIdBase64)
                        .put("rawId", credentialIdBase64)
                        .put("response", JSONObject()
                                .put("clientDataJSON", clientDataJson)
                                .put("authenticatorData", authenticatorDataBase64)
                                .put("signature", signatureBase64)))
                        .toString()
        // Kotlin's toByteArray encodes as UTF-8, matching the encoding declared on the response.
        val inputStream = ByteArrayInputStream(responseJsonString!!.toByteArray())
        pendingResponse = WebResourceResponse("application/json", "UTF-8", inputStream)
    }

    companion object {
        /**
         * Builds {"status":"failed"} with a fresh stream on each call, so every stored failure has
         * its own unread body.
         */
        @JvmStatic
        fun failedResponse(): WebResourceResponse {
            val responseJsonString = JSONObject().put("status", "failed").toString()
            val inputStream = ByteArrayInputStream(responseJsonString!!.toByteArray())
            return WebResourceResponse("application/json", "UTF-8", inputStream)
        }

        @JvmStatic
        fun pendingPollResponse(): WebResourceResponse {
            val responseJsonString = JSONObject().put("response", "pending").toString()
            val inputStream = ByteArrayInputStream(responseJsonString!!.toByteArray())
            val response = WebResourceResponse("application/json", "UTF-8", inputStream)
            response.setStatusCodeAndReasonPhrase(202, "For long polling")
            return response
        }

        /** Encodes the binary to base64 string.  */
        private fun base64Encode(binary: ByteArray) : String {
            // Base64.DEFAULT keeps padding and inserts a newline every 76 characters, so long
            // values span several lines inside the JSON strings.
            return String(Base64.encode(binary, Base64.DEFAULT), Charsets.UTF_8)
        }

        /**
         * Expects
         * {"publicKey":{"rpId","challenge","allowCredentials":[{"id","type"}],"timeout"?}}, with
         * the challenge and each id in base64. A missing required key throws JSONException and bad
         * base64 throws IllegalArgumentException, and authenticate catches both.
         */
        private fun parseRequestOptions(optionsJson: String): PublicKeyCredentialRequestOptions {
            val rootObject = JSONObject(optionsJson)
            val optionsJsonObject = rootObject.getJSONObject("publicKey")
            val optionsBuilder = PublicKeyCredentialRequestOptions.Builder()

            val rpId = optionsJsonObject.getString("rpId")
            val challenge = optionsJsonObject.getString("challenge")
            val allowCredentialsJson = optionsJsonObject.getJSONArray("allowCredentials")
            val allowCredentials = mutableListOf<PublicKeyCredentialDescriptor>()
            // An empty allowCredentials array gives an empty allow list.
            for (i in 0 until allowCredentialsJson.length()) {
                val credentialDescriptorJson = allowCredentialsJson.getJSONObject(i)
                val credentialId = Base64.decode(credentialDescriptorJson.getString("id"), Base64.DEFAULT)
                allowCredentials.add(PublicKeyCredentialDescriptor(
                        credentialDescriptorJson.getString("type"),
                        credentialId,
                        null))
            }

            optionsBuilder
                    .setRpId(rpId)
                    .setChallenge(Base64.decode(challenge, Base64.DEFAULT))
                    .setAllowList(allowCredentials)
                    
            // optDouble yields NaN when timeout is absent or not numeric, so the builder keeps its
            // default; a timeout of 60 becomes setTimeoutSeconds(60.0).
            val timeout = optionsJsonObject.optDouble("timeout")
            if (!timeout.isNaN()) {
                optionsBuilder.setTimeoutSeconds(timeout)
            }

            return optionsBuilder.build()
        }
    }
}
