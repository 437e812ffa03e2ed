/*
 * Exposes JVM memory figures through the TimingPolicy methods. The min, max and interval values
 * are the runtime's maximum, total and free heap bytes, and isEnabled reports the system's
 * low-memory flag.
 */
package com.mellabex.arsdk.state

import android.app.ActivityManager
import android.content.Context

internal class MemoryStatusProvider(private val context: Context) : TimingPolicy {
    override fun getMinDuration(): Long {
        return Runtime.getRuntime().maxMemory()
    }

    override fun getMaxDuration(): Long {
        return Runtime.getRuntime().totalMemory()
    }

    override fun getInterval(): Long {
        return Runtime.getRuntime().freeMemory()
    }

    /**
     * The ActivityManager is looked up on the first isEnabled call, not at construction.
     */
    private val activityManagerLazy = lazy { context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager }
    private val activityManager: ActivityManager by activityManagerLazy

    override fun isEnabled(): Boolean {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.lowMemory
    }
}
