/*
 * Decodes image files into bitmaps on a thread pool and hands them back on the main looper,
 * optionally through a BitmapCache keyed by path. loadImage checks the cache, then checks that the
 * file exists, then submits a DecodeTask. The task decodes and calls onLoadImageCompleted on the
 * worker thread, which caches the bitmap and posts the caller's callback to the main handler.
 * Context and Logger are read from the ServiceLocator during construction, so both must be
 * registered first. A missing file or a failed decode is logged and the callback is never called.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Process
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Loads a bitmap from file on a background thread and delivers it on the main thread. Use like this:
 *
 * ```
 * imageLoader.loadImage("path/to/file/asset.png", true) { bitmap ->
 *     // do something with the bitmap
 * }
 * ```
 */
class ImageLoader(serviceLocator: ServiceLocator, val cache: BitmapCache) {

    private val contextDelegate = ServiceLocatorContextDelegate(serviceLocator)
    /**
     * Resolved from the ServiceLocator on every read rather than captured once.
     */
    private val context: Context by contextDelegate
    private val logger = serviceLocator.services[Logger::class.java] as Logger
    private val handler = Handler(context.applicationContext.mainLooper)
    /**
     * The pool is sized to the core count, for example 8 threads on an 8-core device, and further
     * tasks queue.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())

    fun loadImage(path: String, useCache: Boolean, onLoaded: (bitmap: Bitmap) -> Unit) {
        if (useCache) {
            val bitmap = cache.get(path)
            if (bitmap != null) {
                // A cache hit calls back synchronously on the caller's thread, while a decoded
                // bitmap is delivered through the main handler.
                onLoaded(bitmap)
                return
            }
        }

        if (File(path).exists()) {
            executor.submit(DecodeTask(path, onLoaded, this::onLoadImageCompleted, useCache))
        } else {
            logger.error(ArSdkStateException("Unable to display bitmap for file $path since file does not exist."))
        }
    }

    private fun onLoadImageCompleted(
            bitmap: Bitmap?,
            onLoadCompleted: (bitmap: Bitmap) -> Unit,
            source: String,
            useCache: Boolean
    ) {
        if (bitmap != null) {
            if (useCache) {
                // Runs on a pool thread, so the cache is written from worker threads but read in
                // loadImage from the caller's thread.
                cache.put(source, bitmap)
            }
            handler.post {
                onLoadCompleted(bitmap)
            }
        } else {
            logger.error(ArSdkStateException("Unable to display bitmap for file $source since decode bitmap file result null"))
        }
    }

    private class DecodeTask(
            private val source: String,
            private val onLoadCompleted: (bitmap: Bitmap) -> Unit,
            private val callback: (bitmap: Bitmap?, onLoadCompleted: (bitmap: Bitmap) -> Unit, source: String, useCache: Boolean) -> Unit,
            private val useCache: Boolean
    ) : Runnable {

        override fun run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND)
            // Thread.interrupted also clears the flag, and an interrupted task exits without a
            // callback or a log entry.
            if (Thread.interrupted()) {
                return
            }

            try {
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                val result = BitmapFactory.decodeFile(source, options)
                callback(result, onLoadCompleted, source, useCache)
            } catch (ignored: InterruptedException) {
            }
        }
    }

    private class ServiceLocatorContextDelegate(private val serviceLocator: ServiceLocator): ReadOnlyProperty<Any, Context> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Context {
            return serviceLocator.services[Context::class.java] as Context
        }
    }

}
