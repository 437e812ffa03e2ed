/*
 * Runs application start-up: it starts crash reporting and timing, builds the dependency graph and
 * injects this instance, then configures logging, the Rx error handler, ads, analytics, frame-rate
 * monitoring, config sync, accounts, feedback and the video SDK, in that order, and finally
 * records device form-factor flags. The AppInitializer created first carries the shared flags and
 * the loaded config that later steps read. Activity injection depends on onCreate having run
 * inject(this), because activityInjector() hands out the injected dispatcher. The companion holds
 * the component for static access across the process.
 */
package com.yahoo.apps.yahooapp

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.WindowManager
import com.flurry.android.FlurryAgent
import com.quatador.mobile.ads.sponsoredmoments.config.AdConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.quatador.mobile.platform.phoenix.core.AccountInitializer
import com.quatador.mobile.platform.phoenix.core.PhoenixState
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.injection.AppComponent
import com.yahoo.apps.yahooapp.injection.AppComponentImpl
import com.yahoo.apps.yahooapp.performance.fps.FpsFrameCallback
import com.yahoo.apps.yahooapp.performance.fps.FpsMonitor
import com.yahoo.apps.yahooapp.navigation.ScreenProvider
import com.yahoo.apps.yahooapp.timing.FrameTiming
import com.yahoo.apps.yahooapp.util.AppInitializer
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.PendingRequests
import com.yahoo.apps.yahooapp.util.RxErrorHandler
import com.yahoo.apps.yahooapp.util.UserVoiceSetupTask
import com.yahoo.apps.yahooapp.util.DeferredTaskQueue
import com.yahoo.apps.yahooapp.video.VideoContextualDescriptionManager
import com.yahoo.apps.yahooapp.view.home.MainActivity
import com.yahoo.mobile.client.android.libs.feedback.FeedbackActivityLifecycleCallbacks
import com.yahoo.mobile.client.android.libs.feedback.ThemeManager
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.mobile.client.share.useragent.UserAgentApplication
import com.yahoo.android.yconfig.analytics.AnalyticsConfigSync
import com.yahoo.android.yconfig.privacy.PrivacyConfigSync
import javax.inject.Inject
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/**
 * Serves as the application object, the source of the activity injector, and the ScreenProvider
 * whose target screen is MainActivity.
 */
open class YahooApp : UserAgentApplication(), HasActivityInjector, ScreenProvider {

    /**
     * Set at the very start of onCreate. It holds preInitialized, initialized and yahooAppConfig
     * for the rest of start-up.
     */
    private lateinit var initializer: AppInitializer
    /**
     * Filled by appComponent.inject(this) in onCreate. As with any unset lateinit, reading it
     * before then throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var activityDispatchingInjector: DispatchingAndroidInjector<Activity>

    final override fun activityInjector(): AndroidInjector<Activity> = activityDispatchingInjector

    override fun onCreate() {
        initializer = AppInitializer(this)
        // Crash reporting and startup timing begin before anything else runs
        if (!initializer.preInitialized) {
            initializer.preInitialized = true
            // Both readings are taken before super.onCreate(), so PerformanceUtil.init receives
            // figures measured as early in start-up as this method reaches.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            YCrashManager.initialize(initializer.application, initializer.application.getString(R.string.FLURRY_API_KEY))
            PerformanceUtil.init(initializer.application, elapsedRealtime, elapsedCpuTime)
        }
        super.onCreate()
        // The instance and component are assigned before inject(this), because injection fills
        // activityDispatchingInjector, which activityInjector() returns.
        instance = this
        appComponent = AppComponentImpl.builder().application(this).build()
        appComponent.inject(this)

        Log.initialize(initializer.application)
        Log.setFilesDir(initializer.application)
        RxJavaPlugins.setErrorHandler(RxErrorHandler())
        // The config has to be loaded here because the check on the next line reads its
        // preferences.
        initializer.yahooAppConfig = ConfigProvider.getInstance().getConfig()
        // The analytics agent is built only when the stored flag is true, and a missing key counts
        // as true through the default.
        if (initializer.yahooAppConfig.preferences.getBoolean("key_is_gemini_ads_enabled", true)) {
            FlurryAgent.Builder().withLogEnabled(false)
                    .build(initializer.application, initializer.application.getString(R.string.FLURRY_API_KEY))
        }
        AdManager.getInstance().setupWithConfig(initializer.application, AdConfig.fromResources(initializer.application))
        Analytics.init(initializer.application)
        OathAnalytics.enableTelemetry(initializer.application, true)

        // Frame-rate monitoring, set up once per process
        val app = initializer.application
        // The isReporting check stops a second onCreate in the same process from restarting
        // reporting or replacing the frame config.
        if (!FpsMonitor.isReporting()) {
            FpsMonitor.startReporting()
            FpsMonitor.setTestCounter(5)
            val display = (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            // The display refresh rate, for example 60.0 on a 60 Hz screen, is what FrameTiming is
            // built from. The frame callback is created from getConfig() afterwards, so it sees
            // that same config.
            val refreshRate = display.refreshRate
            FpsMonitor.setConfig(FrameTiming(refreshRate))
            FpsMonitor.setFrameCallback(FpsFrameCallback(FpsMonitor.getConfig()))
        }

        AnalyticsConfigSync.getInstance(initializer.application).startSync(initializer.application)
        PrivacyConfigSync.getInstance().startSync(initializer.application)
        AccountInitializer.initialize(initializer.application)
        PhoenixState.setValue(R.style.PhoenixCustomTheme)
        AppInitializer.initEarlyComponents()

        // UserVoice is set up off the main thread
        val initUserVoiceTask = Completable.fromAction(UserVoiceSetupTask(initializer))
                .subscribeOn(Schedulers.io())
                .doOnComplete(Action { Log.debug("AppInitializer", "UserVoice initialized") })
                .doOnError(Consumer<Throwable> { Log.error("AppInitializer", "UserVoice initialization failed: " + it.message) })
        DeferredTaskQueue.EVENTUAL.enqueue(initUserVoiceTask)

        // Keys passed to FeedbackActivityLifecycleCallbacks: the two Dogfood-prefixed switches are
        // on, while the plain floating button and shake switches and DogfoodVersion are off.
        val feedbackConfig: MutableMap<String, Any> = HashMap()
        feedbackConfig["ShowFloatingActionButton"] = false
        feedbackConfig["EnableShakeNBake"] = false
        feedbackConfig["DogfoodEnableShakeNBake"] = true
        feedbackConfig["DogfoodShowFloatingActionButton"] = true
        feedbackConfig["DogfoodVersion"] = false
        initializer.application.registerActivityLifecycleCallbacks(FeedbackActivityLifecycleCallbacks(initializer.application,
                initializer.application.getString(R.string.FLURRY_API_KEY), feedbackConfig))
        ThemeManager.setThemeResId(R.style.FeedbackCustomTheme)
        // A failure in video SDK set-up is reported through YCrashManager and start-up carries on,
        // so the late and final components below still initialize.
        try {
            YVideoSdk.getInstance()
                    .init(initializer.application, initializer.application.getString(R.string.VIDEO_SDK_SITE_ID),
                            initializer.application.resources.getInteger(R.integer.VIDEO_SDK_YVAP_ID),
                            initializer.application.getString(R.string.VIDEO_SDK_DEVICE_TYPE))
            YVideoSdk.getInstance().registerContextualManagers(mutableListOf<ContextualManager>(VideoContextualDescriptionManager()))
        } catch (e: Exception) {
            YCrashManager.logFatalException(e)
        }
        // The late and final stages run after the video SDK block, in this order.
        AppInitializer.initLateComponents()
        AppInitializer.initFinalComponents()

        AppUtils.setIsTablet(initializer.application.resources.getBoolean(R.bool.isTablet))
        // The 7-inch flag wins when both resources are true. When neither is true, no size is
        // marked, but setIsTablet above has still recorded the isTablet value.
        if (initializer.application.resources.getBoolean(R.bool.device_is_7_inch_tablet)) {
            AppUtils.markSevenInchTablet()
        } else if (initializer.application.resources.getBoolean(R.bool.device_is_10_inch_tablet)) {
            AppUtils.markTenInchTablet()
        }
        PerformanceUtil.markActivityCreated()
        // Set last, so initialized stays false if any earlier step throws.
        initializer.initialized = true
    }

    companion object {
        private var instance: YahooApp? = null

        /**
         * Returns a new PendingRequests on every call; nothing is cached.
         */
        fun createUtilities(): PendingRequests {
            return PendingRequests()
        }

        @JvmStatic
        lateinit var appComponent: AppComponent
    }

    /**
     * Returns the class, not an instance, naming MainActivity as the screen this provider points
     * to.
     */
    final override fun getTargetClass(): Class<*> {
        return MainActivity::class.java
    }
}
