package com.yahoo.canvass.stream.utils

import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder

object UrlUtils {

    @JvmStatic
    fun isValidUrl(url: String): Boolean {
        try {
            val host = URL(url).host

            // The part of the host from the first dot on must not end with .co
            val index = host.indexOf('.')
            // "www" may appear anywhere in the host, not only as a prefix.
            if (host.contains("www")) {
                val dotCount = host.length - host.replace(".", "").length
                // Hosts containing "www" need at least two dots
                if (dotCount < 2 || host.substring(host.indexOf('.')).endsWith(".co", ignoreCase = true)) {
                    return false
                }
            }

            return (index != -1 && !host.substring(index).endsWith(".co", ignoreCase = true))
        } catch (t: Throwable) {
            LoggingUtils.logException(t)
        }
        return false
    }

    @JvmStatic
    fun urlEncode(str: String): String {
        try {
            if (str.isNotBlank()) {
                // Blank input is returned as is. The result is form encoding, so a space becomes
                // "+".
                return URLEncoder.encode(str, "UTF-8")
            }
        } catch (e: UnsupportedEncodingException) {
            LoggingUtils.logException(e)
        }
        return str
    }

}
