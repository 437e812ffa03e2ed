/*
 * Provides shared lifecycle behavior for the app's activities. onCreate takes the account manager
 * from the component holder. Each onStart registers a local broadcast receiver for the trap
 * action, which onStop unregisters; it also opens account settings, refreshes expiring cookies,
 * and runs the kill switch check and dialog. The first onResume of an instance calls onInitialize,
 * and every onResume calls trackScreenView and, on Android O and later, reads the notification
 * preferences on an io thread. That subscription is kept in a composite that onDestroy disposes,
 * and subclasses can call adjustInsets to push a view below a display cutout.
 */
package com.yahoo.apps.yahooapp.view.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.yahoo.android.yconfig.killswitch.KillSwitch
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.notification2.NotificationHelper
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.InsetsUtil
import com.yahoo.apps.yahooapp.util.NotificationConstants
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * Base activity for YahooApp.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * A new receiver is created on every onStart and unregistered in onStop, so each start/stop
     * pair has its own instance.
     */
    private lateinit var trapsBroadcastReceiver: BroadcastReceiver

    lateinit var accountManager: YahooAccountManager
    lateinit var pendingSource: String

    /**
     * Makes onInitialize() run once per activity instance, on the first onResume rather than in onCreate.
     */
    private var didSetup = false
    /**
     * Collects the preference-read subscriptions started in onResume. It is disposed only in
     * onDestroy, so subscriptions from repeated resumes stay in it until then.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before onStart uses accountManager; reading it earlier throws
        // UninitializedPropertyAccessException.
        accountManager = ComponentHolder.component.accountManager
    }

    override fun onStart() {
        trapsBroadcastReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    // Only intents with the trap action open account settings. Other actions are
                    // ignored, and a null intent compares unequal.
                    if ("com.quatador.mobile.phoenix.trap" == intent?.action) {
                        accountManager.openAccountSettings(this@BaseActivity)
                    }
                }
            }
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app's
        // process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            trapsBroadcastReceiver,
            IntentFilter("com.quatador.mobile.phoenix.trap")
        )
        accountManager.openAccountSettings(this)
        accountManager.refreshCookiesIfExpiring()
        val appConfig = ComponentHolder.component.appConfig
        val killSwitch = KillSwitch.getInstance(applicationContext, appConfig.killSwitchConfig)
        // The listener is added before check() runs, so it is in place when the check reports.
        killSwitch.addListener(AppConfig.KillSwitchListener(appConfig))
        killSwitch.check()
        // Passes the last kill switch info held by the subject, or null if it has completed or failed
        killSwitch.showDialog(this, appConfig.killSwitchInfoSubject.value)
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // didSetup is set only after onInitialize returns, so if onInitialize throws, setup is
        // tried again on the next resume.
        if (!didSetup) {
            onInitialize()
            didSetup = true
        }
        trackScreenView()

        // Runs on API 26 and later only. The work is subscribed and observed on the io scheduler;
        // success does nothing, and any error is logged as a handled exception.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val completable = io.reactivex.Completable.fromAction(io.reactivex.functions.Action {
                val sharedPreferences =
                    applicationContext.getSharedPreferences("YahooAppNotificationPrefs", Context.MODE_PRIVATE)
                NotificationHelper.isPreferenceEnabled(
                    sharedPreferences,
                    "notification_breaking_news"
                )
                NotificationHelper.isPreferenceEnabled(sharedPreferences, NotificationConstants.getTopStoryNotificationKey())
                NotificationHelper.isPreferenceEnabled(
                    sharedPreferences,
                    "notification_need_to_know_news"
                )
                NotificationHelper.isPreferenceEnabled(
                    sharedPreferences,
                    "notification_just_for_you_news"
                )
                NotificationHelper.isPreferenceEnabled(sharedPreferences, "notification_coupon")
                NotificationHelper.isPreferenceEnabled(sharedPreferences, "notification_deal_of_the_day")
                NotificationHelper.isPreferenceEnabled(
                    sharedPreferences,
                    "notification_video_of_the_day"
                )
                NotificationHelper.isPreferenceEnabled(sharedPreferences, "notification_icymi")
                NotificationHelper.isPreferenceEnabled(
                    sharedPreferences,
                    "notification_special_coverage"
                )
            })
            disposables.add(
                completable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                    io.reactivex.functions.Action {},
                    io.reactivex.functions.Consumer<Throwable> {
                        YCrashManager.logHandledException(it)
                    }
                )
            )
        }
    }

    override fun onStop() {
        // An IllegalArgumentException from unregistering is swallowed, so super.onStop still runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(trapsBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
        super.onStop()
    }

    /**
     * Called once, from the first onResume of this instance. Screens that have nothing to set up
     * keep this empty one.
     */
    protected open fun onInitialize() {}

    /**
     * Looks up a view of this screen by id. Screens that bind many views keep a cache in their own override.
     */
    open fun findCachedViewById(id: Int): View? = findViewById(id)

    /**
     * Sends the screen's view event, on every resume. Screens that send none keep this empty one.
     */
    open fun trackScreenView() {}

    /**
     * Registers a listener to [containerView] to apply required window insets.
     */
    protected fun adjustInsets(containerView: View, viewToMove: View) {
        // On devices without display cutout support, the method returns without installing a
        // listener, leaving insets untouched.
        if (!InsetsUtil.Companion.hasDisplayCutoutSupport()) {
            return
        }
        containerView.let { container ->
            ViewCompat.setOnApplyWindowInsetsListener(container) { v, insets ->
                InsetsUtil.Companion.resolveSafeTopInset(this@BaseActivity).let { topInset ->
                    if (topInset == 0) {
                        // A zero safe top inset means there is nothing to avoid; the insets are
                        // consumed without moving the view.
                        insets.consumeSystemWindowInsets()
                    } else {
                        (viewToMove.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            val dimen = resources.getDimensionPixelOffset(R.dimen.theme_half_padding)
                            // The margin is raised only when it is below the inset, to the inset
                            // plus half padding. For example, inset 80 and half padding 8 turn a
                            // topMargin of 0 into 88, while a topMargin of 100 stays. Later passes
                            // leave 88 alone because it is no longer below 80.
                            if (topMargin < topInset) {
                                topMargin = topInset + dimen
                            }
                        }
                        insets.consumeSystemWindowInsets()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and cancels any preference reads still pending.
        disposables.dispose()
    }
}
