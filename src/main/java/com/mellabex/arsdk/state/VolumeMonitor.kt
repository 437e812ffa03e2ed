/*
 * Reports the music stream's volume and maximum to listeners as progress. A settings observer,
 * registered only while at least one listener exists, re-reads both values on any change. The
 * property setters notify listeners only when a value actually differs.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings

class VolumeMonitor(private val context: Context) : ProgressSource {
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Starts at -1 so the first real reading counts as a change, and with no listeners the
     * notification reaches no one.
     */
    private var maxVolume: Int = -1
        set(value) {
            val old = field
            field = value
            if (old != value) {
                listeners.forEach { it.onProgress(currentVolume, value) }
            }
        }
    private var currentVolume: Int = -1
        set(value) {
            val old = field
            field = value
            if (old != value) {
                listeners.forEach { it.onProgress(value, maxVolume) }
            }
        }
    /**
     * Handler() binds to the constructing thread's Looper, so the monitor must be created on a
     * thread that has one, and change callbacks run there.
     */
    private val volumeObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
    }
    private val listeners: MutableList<ProgressSource.ProgressListener> = mutableListOf()

    /**
     * Must stay after the listeners declaration because the setters iterate that list, which would
     * still be null if this block ran first.
     */
    init {
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    override fun addProgressListener(listener: ProgressSource.ProgressListener) {
        if (listeners.isEmpty()) {
            context.applicationContext.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver)
            // Values may have gone stale while nothing was observed, so they are refreshed before
            // the first listener is added.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        listeners.add(listener)
        listener.onProgress(currentVolume, maxVolume)
    }

    override fun removeProgressListener(listener: ProgressSource.ProgressListener): Boolean {
        val removed = listeners.remove(listener)
        // Unregistering once the list empties lets the next add register again without doubling
        // the observer.
        if (removed && listeners.isEmpty()) {
            context.applicationContext.contentResolver.unregisterContentObserver(volumeObserver)
        }
        return removed
    }
}
