/*
 * Adds search-request headers through an OkHttp interceptor and passes the rebuilt request down
 * the chain. The headers are an HMAC-based authorization header, the device ANDROID_ID, an
 * optional location header and a replaced User-Agent. The authorization step sits in its own try,
 * so a failure there drops only that header.
 */
package com.yahoo.apps.yahooapp.di.network

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.ApiConstants
import com.yahoo.apps.yahooapp.util.ApiKeyProvider
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.LocationUtils
import com.yahoo.mobile.client.share.logging.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Date
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class WebSearchUtil {

    /**
     * Reads the saved location from preferences on every request, so a changed location takes
     * effect on the next call.
     */
    class AuthHeaderInterceptor(private val context: Context, private val preferences: SharedPreferences) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val requestBuilder = request.newBuilder()
            val extraHeaders = mutableMapOf<String, String>()

            try {
                // Key and secret are each stored in two parts
                val key = ApiKeyProvider.getDecodedResource(context, R.string.SEARCH_KEY_P1) + "<SEARCH_KEY_PART_2>"
                val secret = ApiKeyProvider.getDecodedResource(context, R.string.SEARCH_SECRET_P1) + "<SEARCH_SECRET_PART_2>"
                // Uses two HMAC passes. First the secret signs the key, giving authKey as hex.
                // Then the current millisecond timestamp, as decimal text, is used as the key to
                // sign that hex string, giving authToken.
                val hmacKeySpec = SecretKeySpec(secret.toByteArray(), ApiConstants.HMAC_ALGORITHM)
                val mac = Mac.getInstance(ApiConstants.HMAC_ALGORITHM)
                mac.init(hmacKeySpec)
                val keyHash = mac.doFinal(key.toByteArray())
                val authKey = ApiConstants.toHexString(keyHash)
                val ts = Date().time
                mac.init(SecretKeySpec(ts.toString().toByteArray(), ApiConstants.HMAC_ALGORITHM))
                val authToken = ApiConstants.toHexString(mac.doFinal(authKey.toByteArray()))
                // The header takes the form token id="K", token="T", ts="123": the raw key, the
                // second hash, and the same timestamp used in the second pass.
                extraHeaders[ApiConstants.AUTH_HEADER] = "token id=\"" + key + "\", token=\"" + authToken + "\", ts=\"" + ts + "\""
            } catch (ex: Exception) {
                // An exception skips only the auth header; the other headers are still added and
                // the request still proceeds.
                Log.error("WebSearchUtil", "error generating authentication header" + ex.message)
            }

            extraHeaders[ApiConstants.DEVICE_ID_HEADER] = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val coordinates = LocationUtils.loadSavedLocation(preferences)
            val latitude = LocationUtils.getLatitude(coordinates)
            val longitude = LocationUtils.getLongitude(coordinates)
            // If either coordinate equals 0.0, the header is skipped; for example, latitude 40.7
            // with longitude 0.0 sends no location.
            if (longitude != 0.0 && latitude != 0.0) {
                extraHeaders[ApiConstants.GEO_HEADER] = "$latitude; $longitude epu=100"
            }

            // addHeader appends, so a header the request already carries is sent twice rather than
            // replaced.
            for (header in extraHeaders) {
                requestBuilder.addHeader(header.key, header.value)
            }

            // Unlike addHeader above, header() replaces any existing User-Agent. The method and
            // body are copied over unchanged.
            val newRequest = requestBuilder.header("User-Agent", AppUtils.getUserAgent(context))
                    .method(request.method(), request.body())
                    .build()
            return chain.proceed(newRequest)
        }
    }

}
