/*
 * Measures app cold-start time and content-refresh latency and reports them as duration events, or
 * hands the cold-start report to a callback when one is set. init records the boot times and
 * registers a lifecycle observer; the observer records per-activity create, start and resume
 * timestamps and the first content layout, and marks the session backgrounded on any pause, stop
 * or destroy. trackColdStart then sums these deltas on a worker thread, once per process, and
 * builds a string map of all values plus a JSON copy. All state lives in this singleton; values of
 * -1 mean "not yet recorded".
 */
package com.quatador.mobile.analytics.performance

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.google.gson.Gson
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.PageParams
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import kotlin.concurrent.thread

/**
 * This is a utility class to track the performance of an App.
 */
@Suppress("TooManyFunctions")
object PerformanceUtil {

    private var activityName: String = ""
    /**
     * Extra key/value pairs copied into the cold-start report; writes and the report's read both
     * lock on this object.
     */
    private var customParams: MutableMap<String, Any> = mutableMapOf()
    private var processStartTime: Long = -1
    private var appCreateTime: Long = -1
    private var appCreateCpuTime: Long = -1
    private var activityCreateTime: Long = -1
    private var triggerTime: Long = -1
    private var contentLayoutTime: Long = -1
    private var coldStartDisplayTime = -1L
    private var warmStart = false
    private var backgrounded = false
    /**
     * Keyed by the activity's local class name, so each activity class contributes at most one
     * entry; insertion order is the order in which activities were first resumed.
     */
    private var activityTimes: MutableMap<String, ActivityLifeCycleTimes> = mutableMapOf()
    /**
     * When non-null, receives the cold-start time and map instead of the analytics duration event.
     */
    private var callback: ((Long, Map<String, String>) -> Unit)? = null
    private var contentRefreshStartTime = -1L

    fun setActivityName(activityName: String) {
        PerformanceUtil.activityName = activityName
    }

    fun setColdStartDisplayTime(coldStartDisplayTime: Long) {
        PerformanceUtil.coldStartDisplayTime = coldStartDisplayTime
    }

    fun getAppCreateCpuTime(): Long {
        return activityCreateTime
    }

    fun getAppCreateTime(): Long {
        return appCreateTime
    }

    fun getCustomParams(): MutableMap<String, Any> {
        return PerformanceUtil.customParams
    }

    fun getTriggerTime(): Long {
        return triggerTime
    }

    fun getContentLayoutTime(): Long {
        return contentLayoutTime
    }

    fun getColdStartDisplayTime(): Long {
        return coldStartDisplayTime
    }

    fun isWarmStart(): Boolean {
        return warmStart
    }

    fun markWarmStart() {
        PerformanceUtil.warmStart = true
    }

    fun getAppCreateCpuTimeValue(): Long {
        return appCreateCpuTime
    }

    fun getActivityName(): String {
        return activityName
    }

    fun getProcessStartTime(): Long {
        return processStartTime
    }

    fun isBackgrounded(): Boolean {
        return backgrounded
    }

    fun markBackgrounded() {
        PerformanceUtil.backgrounded = true
    }

    internal fun getActivityTimes(): MutableMap<String, ActivityLifeCycleTimes> {
        return PerformanceUtil.activityTimes
    }

    fun getCallback(): ((Long, Map<String, String>) -> Unit)? {
        return PerformanceUtil.callback
    }

    fun setContentLayoutTime(contentLayoutTime: Long) {
        PerformanceUtil.contentLayoutTime = contentLayoutTime
    }

    /**
     * Only the first call takes effect; a repeat call sets backgrounded, which makes
     * shouldTrackColdStart false from then on.
     */
    fun init(app: Application, bootTime: Long, bootCpuTime: Long) {
        if (appCreateTime == -1L) {
            appCreateCpuTime = bootCpuTime

            try {
                processStartTime = readProcessStartTime()
            } catch (e: Exception) {
                // The process start time stays unknown
            }

            appCreateTime = bootTime

            app.registerActivityLifecycleCallbacks(
                ActivityLifecycleObserver()
            )
        } else {
            // Already initialized: stop tracking the cold start
            backgrounded = true
        }
    }

    /**
     * One instance serves every activity, so its timestamps always hold those of the most recent
     * activity to reach each callback.
     */
    internal class ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {

        private var createTime: Long = -1
        private var startTime: Long = -1

        internal class ContentLayoutListener(val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed before recording, so only the first global layout after registration
                // sets the content layout time.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setContentLayoutTime(getTime())
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            createTime = getTime()
            // If the activity is created more than 1500 ms after the value from
            // getAppCreateCpuTime, the start is counted as warm, e.g. a gap of 2000 ms marks warm,
            // 1200 ms does not.
            if (createTime - getAppCreateCpuTime() > 1500L) {
                if (!isWarmStart()) {
                    markWarmStart()
                }
            }
            if (shouldTrackColdStart()) {
                try {
                    // Listen to the decor for the end of the content layout
                    val view = activity.findViewById<View>(android.R.id.content)!!
                    // The listener is only added while the observer is alive; a missing content
                    // view throws from the !! and is only logged.
                    if (view.viewTreeObserver.isAlive) {
                        view.viewTreeObserver.addOnGlobalLayoutListener(ContentLayoutListener(view))
                    }
                } catch (e: Exception) {
                    Log.d("PerformanceUtil", e.toString())
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            startTime = getTime()
        }

        override fun onActivityResumed(activity: Activity) {
            val resumeTime = getTime()
            // Uses the shared create time, e.g. create 100, start 130, resume 150 gives delta1 =
            // 30 and delta2 = 20.
            val delta1 = startTime - createTime
            val delta2 = resumeTime - startTime

            setActivityName(activity.localClassName.toString())

            // Record each activity once, until the cold start has been reported
            if (getTriggerTime() == -1L &&
                !getActivityTimes().contains(getActivityName()) &&
                !isBackgrounded()
            ) {
                getActivityTimes()[getActivityName()] = ActivityLifeCycleTimes(
                    delta1, delta2, createTime, resumeTime
                )
            }
        }

        /**
         * Any pause, stop or destroy ends cold-start tracking for the rest of the process.
         */
        override fun onActivityPaused(activity: Activity) {
            markBackgrounded()
        }

        override fun onActivityStopped(activity: Activity) {
            markBackgrounded()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            markBackgrounded()
        }
    }

    /**
     * Retrieve the Process Start time from /proc/self/stat.
     *
     * The 20th field after the command name is the start time of the
     * process after system boot, in clock ticks (divide by sysconf(_SC_CLK_TCK)).
     *
     * @return the process start time in the [SystemClock.elapsedRealtime] time base, in milliseconds.
     */
    @SuppressLint("PrivateApi")
    @Throws(IOException::class)
    private fun readProcessStartTime(): Long {
        val raw = BufferedReader(FileReader("/proc/self/stat"))
            .use { reader ->
                reader.readLine()
            }
        // Any parse or reflection failure is rethrown as IOException for init to swallow.
        try {
            // The command name can contain spaces, so splitting starts at the closing ") ";
            // fields[0] is ")" and fields[20] is the start-time field. If ") " is missing, indexOf
            // gives -1 and substring throws.
            val endOfCommand = raw.indexOf(") ")
            val trimmed = raw.substring(endOfCommand)
            val fields = trimmed.split(" ".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val startTicks = fields[20].toLong()
            val sysConstants = "_SC_CLK_TCK"
            var clockConstantId: Int
            try {
                // Looks up the _SC_CLK_TCK id reflectively, falling back to the libcore class when
                // the android.system one is absent.
                clockConstantId = Class.forName("android.system.OsConstants")
                    .getField(sysConstants)
                    .getInt(null)
            } catch (e: ClassNotFoundException) {
                clockConstantId = Class.forName("libcore.io.OsConstants")
                    .getField(sysConstants)
                    .getInt(null)
            }
            val os = Class.forName("libcore.io.Libcore").getField("os").get(null)
            val osClasss: Class<*> = os.javaClass
            val sysConfMethod = osClasss.getMethod("sysconf", Int::class.javaPrimitiveType)
            val ticksPerSecond = sysConfMethod.invoke(os, clockConstantId) as Long
            // Converts ticks to milliseconds, e.g. 250 ticks at 100 ticks per second gives 2500
            // ms, then subtracts that from the current elapsed realtime.
            val timeSinceStartup = startTicks * 1000L / ticksPerSecond
            return SystemClock.elapsedRealtime() - timeSinceStartup
        } catch (e: Exception) {
            throw IOException(e)
        }
    }

    fun markActivityCreated() {
        activityCreateTime = SystemClock.elapsedRealtime()
    }

    private fun getTime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * True only before any report, before any backgrounding, and after both markActivityCreated
     * and init have stored their times, since both getters are compared with -1.
     */
    internal fun shouldTrackColdStart(): Boolean {
        return getTriggerTime() == -1L && !isBackgrounded() && getAppCreateCpuTime() != -1L && getAppCreateTime() != -1L
    }

    @JvmStatic
    fun putCustomParam(key: String, value: Any) {
        // Same lock as the copy in trackColdStart, so a param is either fully in or out of a
        // report.
        synchronized(PerformanceUtil) {
            PerformanceUtil.customParams[key] = value
        }
    }

    fun markContentRefreshStart() {
        contentRefreshStartTime = getTime()
    }

    @JvmStatic
    fun reportContentRefresh(endTime: Long) {
        // Without a prior markContentRefreshStart nothing is logged.
        if (contentRefreshStartTime == -1L) {
            return
        }
        // Both times must come from the elapsed realtime clock, e.g. start 1000 and end 1450 give
        // 450 ms.
        val contentRefreshLatency = endTime - contentRefreshStartTime

        Log.d("PerformanceUtil", "contentRefreshLatency : $contentRefreshLatency")

        OathAnalytics.logDurationEvent(
            "content_refresh", contentRefreshLatency, PageParams.createDefault()
        )

        // Reset
        contentRefreshStartTime = -1L
    }

    @JvmStatic
    fun trackColdStart(viewDisplayTime: Long, triggers: String) {
        // Setting triggerTime below makes every later call return here, so at most one cold start
        // is reported per process.
        if (!shouldTrackColdStart()) {
            return
        }
        triggerTime = viewDisplayTime

        // The work runs on a new thread; any exception there is only logged, and the trigger time
        // stays set.
        thread {
            try {
                val appCreateCpuDelta =
                    getAppCreateCpuTime() - getAppCreateTime()

                var dataMap: MutableMap<String, String> = mutableMapOf()

                var delta1Total = 0L
                var delta2Total = 0L

                var activityResumeActivityCreateDeltaTotal = 0L
                var lastActivityResumeTime = -1L
                var firstActivityCreateTime = 0L

                synchronized(PerformanceUtil) {
                    // Copy the custom params as strings
                    for ((key, value) in getCustomParams()) {
                        dataMap[key] = value.toString()
                    }

                    // Walks activities in first-resume order, summing their create-to-start and
                    // start-to-resume deltas.
                    for (times in getActivityTimes().values) {
                        // We need to do this for each activity in the stack
                        delta1Total += times.createDelta
                        delta2Total += times.startDelta

                        // Adds the gap between the previous activity's resume and this one's
                        // create, e.g. A resumed at 500 and B created at 520 adds 20.
                        if (lastActivityResumeTime != -1L) {
                            val activityResumeActivityCreateDelta =
                                times.createTime - lastActivityResumeTime
                            activityResumeActivityCreateDeltaTotal += activityResumeActivityCreateDelta
                        }
                        lastActivityResumeTime = times.resumeTime

                        // Keeps the first entry's create time; a zero value is treated as unset.
                        if (firstActivityCreateTime == 0L) {
                            firstActivityCreateTime = times.createTime
                        }
                    }
                }

                // With no recorded activities lastActivityResumeTime is still -1, so this yields
                // the trigger time plus one.
                val activityResumeDisplayDelta =
                    getTriggerTime() - lastActivityResumeTime
                // Stays -1 when no content layout was captured.
                var activityResumeLayoutDelta: Long = -1

                if (getContentLayoutTime() != -1L) {
                    activityResumeLayoutDelta =
                        getContentLayoutTime() - lastActivityResumeTime
                }

                var appCreateActivityCreateDelta = 0L
                // Base total for both start types, e.g. 30 + 20 + 200 + 20 = 270 ms.
                setColdStartDisplayTime(
                    delta1Total
                        .plus(delta2Total)
                        .plus(activityResumeDisplayDelta)
                        .plus(activityResumeActivityCreateDeltaTotal)
                )

                // Cold starts also add the stored boot CPU time, the app-create delta and the gap
                // from that point to the first activity's create time.
                if (!isWarmStart()) {
                    appCreateActivityCreateDelta = firstActivityCreateTime -
                        getAppCreateCpuTime()

                    setColdStartDisplayTime(
                        getColdStartDisplayTime()
                            .plus(getAppCreateCpuTimeValue())
                            .plus(appCreateCpuDelta)
                            .plus(appCreateActivityCreateDelta)
                    )
                }

                val activityResumeActivityCreateDelta = activityResumeActivityCreateDeltaTotal
                dataMap["activity"] = getActivityName()
                dataMap["triggers"] = triggers
                dataMap["isWarmStart"] = isWarmStart().toString()
                dataMap["cpuElapsedTime"] = getAppCreateCpuTimeValue().toString()
                dataMap["processStartTime"] = getProcessStartTime().toString()

                dataMap["appCreateDelta"] = appCreateCpuDelta.toString()
                dataMap["appCreateActCreateDelta"] = appCreateActivityCreateDelta.toString()
                dataMap["actCreateStartDelta"] = delta1Total.toString()
                dataMap["actStartResumeDelta"] = delta2Total.toString()
                dataMap["actLastResumeNextCreateDelta"] =
                    activityResumeActivityCreateDelta.toString()
                dataMap["actResumeDisplayDelta"] = activityResumeDisplayDelta.toString()
                dataMap["actResumeLayoutDelta"] =
                    activityResumeLayoutDelta.toString()

                // Serialize all params into a JSON string
                dataMap["data"] = Gson().toJson(dataMap)

                Log.d("PerformanceUtil", "coldStartDisplayTime : ${getColdStartDisplayTime()}")
                // If the callback is set, its Unit result is non-null and the analytics event is
                // skipped; otherwise the duration event carries the map as page params.
                Log.d("PerformanceUtil", "coldStartCustomParamsMap : $dataMap")

                (getCallback()?.invoke(getColdStartDisplayTime(), dataMap)) ?: OathAnalytics.logDurationEvent(
                    "cold_start_display",
                    getColdStartDisplayTime(),
                    PageParams.createDefault().withPageParams(dataMap)
                )
            } catch (e: Exception) {
                Log.d("PerformanceUtil", e.toString())
            }
        }
    }

    /**
     * Per-activity timings from the elapsed realtime clock, in milliseconds: the two deltas and
     * the absolute create and resume times.
     */
    internal data class ActivityLifeCycleTimes(
        val createDelta: Long = 0,
        val startDelta: Long = 0,
        val createTime: Long = 0,
        val resumeTime: Long = 0
    )
}
