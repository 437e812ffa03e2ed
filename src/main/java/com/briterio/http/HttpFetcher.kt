/*
 * Fetches a URL with a plain GET and hands the whole body, decoded as UTF-8, to a caller-supplied
 * parser. fetch opens the connection through openConnection, and readResponseBody checks the
 * status before reading the body. An I/O failure surfaces as ReducerException with code 0, and a
 * non-200 status surfaces as ReducerException carrying that status.
 */
package com.briterio.http

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpFetcher {
    companion object {
        @Throws(ReducerException::class)
        fun <V> fetch(url: String, parser: (String) -> V): V {
            val stringToParse = readResponseBody(url, ::openConnection)
            return parser(stringToParse)
        }

        @Throws(ReducerException::class)
        private fun readResponseBody(url: String, connector: (String) -> HttpURLConnection): String {
            val connection: HttpURLConnection = connector(url)
            // Check if server responded with HTTP 200
            val responseCode = try {
                connection.responseCode
            } catch (e: IOException) {
                connection.disconnect()
                throw ReducerException(0, e)
            }
            // Only 200 passes, so other 2xx codes are rejected too; the error stream is closed
            // quietly before disconnecting.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                runCatching { connection.errorStream?.close() }
                connection.disconnect()
                throw ReducerException(responseCode, null)
            }

            return connection.inputStream.use {
                // available() is only an estimate, so it sizes the buffer but never limits how
                // much copyTo reads.
                val buffer = ByteArrayOutputStream(Math.max(DEFAULT_BUFFER_SIZE, it.available()))
                it.copyTo(buffer)
                buffer.toByteArray().toString(Charsets.UTF_8)
            }
        }

        @Throws(ReducerException::class)
        private fun openConnection(url: String): HttpURLConnection =
            (try {
                URL(url).openConnection() as HttpURLConnection
            } catch (e: IOException) {
                throw ReducerException(0, e)
            }).also {
                it.requestMethod = "GET"
                // Both timeouts are in milliseconds, so 30 seconds each.
                it.readTimeout = 30000
                it.connectTimeout = 30000
                it.useCaches = false
                it.doInput = true
            }
    }
}
