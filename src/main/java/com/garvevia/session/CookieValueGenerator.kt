package com.garvevia.session

import android.util.Base64
import java.security.SecureRandom

/**
 * Makes the value of a new A cookie: 16 random bytes, URL-safe Base64 without padding.
 */
class CookieValueGenerator {
    fun generate(): String {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    private companion object {
        val random = SecureRandom()
    }
}
