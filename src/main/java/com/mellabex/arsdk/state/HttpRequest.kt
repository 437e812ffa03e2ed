/*
 * Runs one HTTPS request on a worker thread and hands the response body to a subclass for parsing.
 * sendAsync picks an executor and schedules execute, which checks the cancellation flag,
 * configures the connection from ApiEnvironment, connects and checks the status code. Status codes
 * outside the success set become an HttpErrorException; otherwise the body stream, gzip-unwrapped
 * when needed, goes to parseResponse. Subclasses supply only the HTTP method and the parser, and
 * the connection is disconnected on every path.
 */
package com.mellabex.arsdk.state

import android.net.TrafficStats
import com.mellabex.arsdk.error.HttpException.HttpErrorException
import com.mellabex.arsdk.state.MediaUtils.Cancellation
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import javax.net.ssl.HttpsURLConnection

/**
 * Base for HTTPS requests whose response body is parsed by subclasses.
 */
abstract class HttpRequest<T>
constructor(protected val url: String,
            private val priority: Int,
            private val cancellation: Cancellation?) {
    private val settings = ApiEnvironment()

    /**
     * A null service falls back to the shared pool; any exception thrown by execute completes the
     * returned future exceptionally instead of reaching the caller.
     */
    fun sendAsync(service: ExecutorService?): CompletableFuture<T> {
        val executorToUse = when (service) {
            null -> executor
            else -> service
        }

        return CompletableFuture.supplyAsync(
            { execute() },
            executorToUse
        )
    }

    protected fun execute(): T {
        // The flag is read only once, before the connection opens, so cancelling later does not
        // stop a request already in progress.
        if (cancellation?.cancelled == true) {
            throw CancellationException("Request was cancelled")
        }

        return (URL(url).openConnection() as HttpsURLConnection).apply {
            readTimeout = settings.readTimeout.toInt()
            connectTimeout = settings.connectionTimeout.toInt()
            useCaches = settings.useCache
            instanceFollowRedirects = false
            setRequestProperty("charset", settings.charset.name())
            requestMethod = method.verb
            instanceFollowRedirects = true
        }.run {
            // gzip is only requested. The body of a non-HEAD response is unwrapped only when the
            // server's Content-Encoding is exactly "gzip".
            this.setRequestProperty("Accept-Encoding", "gzip")
            try {
                // Tags this thread's socket traffic for Android's per-tag network statistics, so
                // it must be set before connect.
                TrafficStats.setThreadStatsTag(100000)
                connect()
                when (responseCode) {
                    // When an error body exists it is read into the exception, and the second
                    // throw covers a null errorStream.
                    !in settings.succeedHttpStatusCodes -> {
                        errorStream?.run {
                            throw HttpErrorException(this@HttpRequest.url, responseCode, readStream(this))
                        }
                        throw HttpErrorException(this@HttpRequest.url, responseCode)
                    }
                    else -> {
                        inputStream.run {
                            // HEAD responses are never unwrapped.
                            if (contentEncoding == "gzip" && this@HttpRequest.method != HttpMethod.HEAD) GZIPInputStream(this) else this
                        }.run {
                            parseResponse(
                                inputStream = this,
                                responseCode = responseCode,
                                contentLength = contentLength,
                                lastModified = lastModified
                            ).also { close() }
                        }
                    }
                }
            } finally {
                // Runs after success, after an HTTP error and after a parser failure alike.
                disconnect()
            }
        }
    }

    /**
     * Chooses both the request verb and whether gzip unwrapping is allowed.
     */
    protected abstract val method: HttpMethod
        get

    @Throws(IOException::class)
    abstract fun parseResponse(
        inputStream: InputStream,
        responseCode: Int,
        contentLength: Int,
        lastModified: Long
    ): T

    protected enum class HttpMethod(val verb: String) {
        HEAD("HEAD"),
        GET("GET")
    }

    companion object {
        /**
         * Creates threads on demand and reuses idle ones, and is shared by every request sent
         * without its own executor.
         */
        val executor: ExecutorService = Executors.newCachedThreadPool()

        @JvmStatic
        @Throws(IOException::class)
        protected fun readStream(stream: InputStream): String {
            ByteArrayOutputStream().run {
                val buffer = ByteArray(1024)
                var length: Int

                while (true) {
                    length = stream.read(buffer)
                    if (length == -1) {
                        break
                    }
                    write(buffer, 0, length)
                }

                return toString(StandardCharsets.UTF_8.name())
            }
        }
    }
}
