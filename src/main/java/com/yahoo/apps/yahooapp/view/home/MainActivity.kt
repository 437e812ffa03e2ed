/*
 * Runs the main screen: a drawer sidebar, a toolbar and a bottom navigation bar whose items swap
 * tab fragments inside frame_layout through loadFragment. onCreate builds the bar's items from
 * config flags and picks the starting tab from saved state or intent extras. It also sends deep
 * link path extras on to other screens and starts location requests, whose results pass through
 * LocationCallbackWrapper to every BaseHomeFragment. Account callbacks and userStateListener fan
 * out to the home fragments as refresh, reload and user-changed calls. currentFragment is the
 * state shared by loadFragment, onBackPressed and onSaveInstanceState, and it is set only by
 * loadFragment.
 */
package com.yahoo.apps.yahooapp.view.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.security.ProviderInstaller
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.AccountCallback
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.model.local.view.Topic
import com.yahoo.apps.yahooapp.navigation.ToolbarHost
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.DeepLinkUtils
import com.yahoo.apps.yahooapp.util.DeferredTaskQueue
import com.yahoo.apps.yahooapp.util.InsetsUtil
import com.yahoo.apps.yahooapp.util.NetworkLiveData
import com.yahoo.apps.yahooapp.util.PermissionUtils2
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore
import com.yahoo.apps.yahooapp.util.ViewUtils
import com.yahoo.apps.yahooapp.util.tooltip.QuickActions
import com.yahoo.apps.yahooapp.view.base.BaseLoginActivity
import com.yahoo.apps.yahooapp.view.bookmark.BookmarkButtonHolder
import com.yahoo.apps.yahooapp.view.bookmark.Refreshable
import com.yahoo.apps.yahooapp.view.common.SnackbarUtils
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView
import com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamActivity
import com.yahoo.apps.yahooapp.view.home.aoltab.AolHomeTabbedFragment
import com.yahoo.apps.yahooapp.view.home.feed.HomeFragment
import com.yahoo.apps.yahooapp.view.home.mail.MailHomeFragment
import com.yahoo.apps.yahooapp.view.home.techcrunch.ExtraCrunchFragment
import com.yahoo.apps.yahooapp.view.home.techcrunch.TechCrunchForYouFragment
import com.yahoo.apps.yahooapp.view.home.techcrunch.TechCrunchHomeFragment
import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment
import com.yahoo.apps.yahooapp.view.onboarding.CombinedAppOnboardingActivity
import com.yahoo.apps.yahooapp.view.onboarding.OnboardingFragment
import com.yahoo.apps.yahooapp.view.profile.ProfileActivity
import com.yahoo.apps.yahooapp.view.reorder.ModuleManagerActivity
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu
import com.yahoo.apps.yahooapp.view.sidebar.AutoplaySaveListener
import com.yahoo.apps.yahooapp.view.sidebar.ChoiceClickListener
import com.yahoo.apps.yahooapp.view.sidebar.CustomTabsDismissCallback
import com.yahoo.apps.yahooapp.view.sidebar.CustomTabsLinkCallback
import com.yahoo.apps.yahooapp.view.sidebar.NoOpClickListener
import com.yahoo.apps.yahooapp.view.profile.ProfileSettings
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicFragment
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicsFragment
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherDetailActivity
import com.yahoo.apps.yahooapp.stream.TechCrunchViewModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import android.app.AlertDialog
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.mobile.privacy.GuceAuth
import com.quatador.mobile.privacy.PrivacyEntryPoints
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.AccountStore
import com.quatador.mobile.platform.phoenix.core.IntentBuilders
import com.quatador.mobile.platform.phoenix.core.TermsIntents
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse
import com.yahoo.apps.yahooapp.util.NetworkUtils2
import com.yahoo.apps.yahooapp.util.ShareIntents
import com.yahoo.apps.yahooapp.view.credits.CreditsActivity
import com.yahoo.apps.yahooapp.view.debug.DebugActivity
import com.yahoo.apps.yahooapp.view.home.techcrunch.items.TechCrunchTopicItem
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationCenterActivity
import com.yahoo.apps.yahooapp.view.profile.HistoryActivity
import com.yahoo.apps.yahooapp.view.search.SearchSettingsActivity
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicActivity
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.apps.yahooapp.view.util.retry.ConnectionRetryView
import com.yahoo.mobile.client.android.libs.feedback.FeedbackManager
import kotlin.jvm.internal.Ref

/**
 * Main home screen activity that hosts the home tab fragments
 */

class MainActivity : BaseLoginActivity(), HasSupportFragmentInjector, ProviderInstaller.ProviderInstallListener, ToolbarHost, Refreshable,
    BaseHomeFragment.ActivityFragmentCommunicator,
    NavMenu.NavMenuCallbacks {

    companion object {

        /**
         * Convenience method to set background and color for status bar
         * @param [activity] the MainActivity for current running activity
         */
        @JvmStatic
        private fun updateStatusBarColor(activity: MainActivity) {
            // Below API 23 the status bar is made black because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // only exists from API 23, so dark icons on white cannot be requested there.
            val activityContext = activity as Context
            val white = ContextCompat.getColor(activityContext, android.R.color.white)
            val black = ContextCompat.getColor(activityContext, android.R.color.black)
            if (Build.VERSION.SDK_INT < 23) {
                activity.window?.statusBarColor = black
            } else {
                activity.window?.statusBarColor = white
                val decorView: View? = activity.window?.decorView
                // Assigning systemUiVisibility replaces all flags on the decor view, so the result
                // is exactly statusBarFlags plus the light status bar flag; any other flag set
                // elsewhere is cleared on each tab change.
                decorView?.systemUiVisibility = activity.statusBarFlags or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        /**
         * Convenience method to Track Topic Onboarding View
         */
        @JvmStatic
        private fun trackTopicOnboardingView() {
            // Sent as a screen view, not a tap, each time the For You tab decides to show the
            // topic onboarding fragment.
            Analytics.EventBuilder("topic_onboarding_page",
                AnalyticsTypes.EventType.SCREEN_VIEW,
                AnalyticsTypes.EventTrigger.SCREEN_VIEW)
                .param("pt", "home")
                .param("p_sec", "topic_management")
                .send()
        }

        /**
         * Convenience method to track Navigation item clicks
         */
        @JvmStatic
        private fun trackNavigationClick(
            activity: MainActivity,
            pt: String,
            pSec: String
        ) {
            // activityReady becomes true only at the end of onCreate, so the tab selections made
            // while onCreate runs (the starting tab and deep link tab switches) are not logged as
            // navigation taps.
            if (activity.activityReady) {
                Analytics.event(
                    "stream_navigation_click",
                    AnalyticsTypes.EventTrigger.TAP
                )
                    .param("pt", pt)
                    .param("p_sec", pSec)
                    .send()
            }
        }

        /**
         * Convenience method to asynchronously update the mail fragment
         */
        @JvmStatic
        private fun updateMailFragmentAsync(activity: MainActivity) {
            val mailFragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentTag.MailHomeFragmentTag.tag) as?
                    MailHomeFragment
            // The coroutine runs on the main dispatcher and its async child inherits it, so reload
            // runs on the main thread after the current frame rather than immediately; the
            // Deferred is not awaited, so its result and any thrown exception are not read here.
            mailFragment?.run { GlobalScope.launch(Dispatchers.Main) { async { reload() } } }
        }
    }

    /**
     * The tag strings, not the enum names, are what the FragmentManager stores and what
     * onSaveInstanceState writes under PREVIOUS_FRAGMENT; several differ from their names, e.g.
     * TechCrunchForYouTopicsOnboardingFragmentTag uses "TechCrunchTopicFragment".
     */
    enum class FragmentTag(val tag: String) {
        HomeFragmentTag("HomeFragmentTag"),
        AolHomeFragmentTag("AolHomeTabbedFragmentTag"),
        TechCrunchHomeFragmentTag("TechCrunchHomeFragment"),
        TechCrunchForYouTopicsOnboardingFragmentTag("TechCrunchTopicFragment"),
        TechCrunchForYouFragmentTag("TechCrunchForYouFragment"),
        TechCrunchTopicStreamFragmentTag("TechCrunchTopicStreamFragment"),
        ExtraCrunchFragmentTag("ExtraCrunchFragment"),
        VideoHomeFragmentTag("VideoHomeFragment"),
        MailHomeFragmentTag("MailHomeFragmentTag"),
        OnboardingFragmentTag("OnboardingFragmentTag")
    }

    /**
     * Manages the sidebar [NavigationView]
     */
    @Inject lateinit var sidebarManager: NavMenu

    /**
     * Instance of a [BookmarkButtonHolder] used to manage the saved stories toolbar button
     */
    @Inject lateinit var headerManager: BookmarkButtonHolder

    /**
     * Assigned once in onCreate from the drawer_layout getter; openDrawer and the sidebar listener
     * use this field.
     */
    private lateinit var drawerLayout: DrawerLayout

    /**
     * These getters run findViewById on every access and throw on the !! if the view is missing,
     * so they can only be read after setContentView in onCreate.
     */
    private val drawer_layout: DrawerLayout get() = findViewById<DrawerLayout>(R.id.drawer_layout)!!
    private val aol_toolbar: Toolbar get() = findViewById<Toolbar>(R.id.aol_toolbar)!!
    private val navigation: YahooAppBottomNavigationView get() = findViewById<YahooAppBottomNavigationView>(R.id.navigation)!!
    /** The bottom tab bar; the home tab anchors its tooltips on its items. */
    val bottomNavigationView: BottomNavigationView? get() = findViewById<BottomNavigationView>(R.id.navigation)
    /**
     * Hidden by both hideProfileProgress and hideProfileLoader; nothing in this class shows it
     * again.
     */
    private val fl_profile_progressbar: View get() = findViewById<View>(R.id.fl_profile_progressbar)!!
    private val frame_layout: View get() = findViewById<View>(R.id.frame_layout)!!
    private val container: View get() = findViewById<View>(R.id.container)!!
    private lateinit var appToolbar: Toolbar
    private lateinit var navView: NavigationView

    @Inject lateinit var sharedPreferences: SharedPreferences

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    /**
     * Read from the navigate_to_video_tab extra in onCreate; it only matters when choosing the
     * starting tab.
     */
    private var navigate_to_videotab = false
    private var video_tab_title = ""
    /**
     * Path segments of an incoming deep link; the first segment picks the target screen in
     * onCreate.
     */
    private var deeplink_path: java.util.ArrayList<String>? = null
    private var original_url: String? = null
    /**
     * Set by onNoAccount so that loadData runs at most once through that path per activity
     * instance.
     */
    private var dataLoaded = false
    /**
     * Starts at 0 and is OR-ed with the light status bar flag by updateStatusBarColor.
     */
    private var statusBarFlags = 0

    /**
     * Whether onCreate has finished setting up the activity
     */
    private var activityReady = false

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject lateinit var yahooAppConfig: AppConfig

    /**
     * The fragment currently being displayed
     */
    private var currentFragment: Fragment? = null
    /**
     * Tracks if MainActivity is becoming visible because onPause was called from the permissions dialog
     */
    private var returningFromPermission = false

    /**
     * This indicates whether this activity returned from the Google Play services error dialog
     */
    private var returnedFromSettings = false

    /**
     * Represents a location callback that forwards any [LocationResult] to home fragments
     */
    private val locationListener: LocationCallback = object : LocationCallback() {
        // Null results are ignored. Each result goes to every BaseHomeFragment in the manager, hidden
        // ones included.
        override fun onLocationResult(locationResult: LocationResult?) {
            if (locationResult == null) return
            // getHomeFragments is evaluated on each result, so fragments added after the request
            // started still receive later locations.
            val forwardFragments = getHomeFragments()

            // Forward the result to each home fragment instance
            forwardFragments.forEach {
                it.onLocationResult(locationResult)
            }
        }
    }

    /**
     * Wraps [locationListener] so the callback isn't strongly retained.
     */
    private val locationCallbackWrapper = LocationCallbackWrapper(locationListener)

    /**
     * A [LocationCallback] that forwards results to a weakly referenced [LocationCallback]
     *
     * @param locationCallback A [LocationCallback] whose ownership will be forward to a weak reference
     */
    class LocationCallbackWrapper(locationCallback: LocationCallback) : LocationCallback() {
        // Only locationListener is held weakly here; the activity's own field keeps that listener
        // alive for the activity's lifetime, so forwarding stops only once the activity itself is
        // gone.
        private val callbackReference = WeakReference<LocationCallback>(locationCallback)

        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            // When the referent has been collected, get() returns null and the result is silently
            // dropped.
            callbackReference.get()?.onLocationResult(locationResult)
        }
    }

    /**
     * Listens for the results of account cookie refreshes
     */
    private val userStateListener = object : AccountCallback {
        override fun onLogin() {
            // The watch tabs reload first and the mail tab reloads synchronously; the other home
            // fragments are left to the base class account callbacks.
            updateVideoFragments()
            refreshMailFragment()
        }

        override fun onLogout() {
            // Logout reloads mail through the coroutine path and also records a handled exception
            // so cookie refresh failures show up in crash reporting.
            updateMailFragmentAsync(this@MainActivity)
            YCrashManager.logHandledException(Error("MainActivity onCookieRefreshFailure"))
        }

        override fun onLoginActivity(listener: Activity) {
            // Only a MainActivity instance triggers the sidebar update; the update is posted to
            // the UI thread because it changes navView.
            if (listener is MainActivity) {
                this@MainActivity.runOnUiThread {
                    sidebarManager.onLoginAvailable(navView, listener)
                }
            }
        }
    }

    /**
     * Global OnNavigationItemSelectedListener implementation which handles
     * updating the content area
     */
    private val navigationItemListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            // Each branch returns true so the bar marks the item as selected; an unknown id
            // returns false, and the current selection and fragment stay as they are.
            YahooAppBottomNavigationView.getMailId() -> {
                trackNavigationClick(this@MainActivity, "mail", "mail")
                loadFragment(FragmentTag.MailHomeFragmentTag)
                updateStatusBarColor(this@MainActivity)
                true
            }
            YahooAppBottomNavigationView.getVideoId() -> {
                trackNavigationClick(this@MainActivity, "watch", "watch")
                loadFragment(FragmentTag.VideoHomeFragmentTag)
                updateStatusBarColor(this@MainActivity)
                true
            }
            YahooAppBottomNavigationView.getHomeId() -> {
                trackNavigationClick(this@MainActivity, "home", "home")
                loadFragment(FragmentTag.TechCrunchHomeFragmentTag)
                updateStatusBarColor(this@MainActivity)
                true
            }
            YahooAppBottomNavigationView.getForYouId() -> {
                trackNavigationClick(this@MainActivity, "for_you", "for_you")
                // The shown flag is written before the choice is made, so the onboarding can
                // appear at most once even if the user leaves it. On the first tap with an empty
                // imported topic set, the onboarding fragment loads; on the first tap with
                // imported topics, or any later tap, the For You feed loads.
                if (!sharedPreferences.getBoolean("techcrunch_for_you_topic_onboarding_shown", false)) {
                    val editor = sharedPreferences.edit()
                    editor.putBoolean("techcrunch_for_you_topic_onboarding_shown", true)
                    editor.apply()
                    if (TechCrunchTopicsStore.getImportedTopicSet(sharedPreferences).isEmpty()) {
                        trackTopicOnboardingView() // show topic management onboarding
                        loadFragment(FragmentTag.TechCrunchForYouTopicsOnboardingFragmentTag)
                    } else {
                        loadFragment(FragmentTag.TechCrunchForYouFragmentTag)
                    }
                } else {
                    loadFragment(FragmentTag.TechCrunchForYouFragmentTag)
                }
                updateStatusBarColor(this@MainActivity)
                true
            }
            YahooAppBottomNavigationView.getExtraCrunchId() -> {
                trackNavigationClick(this@MainActivity, "extracrunch", "extracrunch")
                val data = intent?.extras
                // The extra is a one-shot: it is reset to false on the activity intent, so only
                // the first Extra Crunch selection after a deep link passes
                // show_extracrunch_popup. onCreate reads the same extra to choose this tab first,
                // and that selection consumes it.
                if (data?.getBoolean("navigate_to_extracrunch_tab", false) == true) {
                    intent?.putExtra("navigate_to_extracrunch_tab", false)
                    val bundle = Bundle()
                    bundle.putBoolean("show_extracrunch_popup", true)
                    loadFragment(FragmentTag.ExtraCrunchFragmentTag, bundle = bundle)
                } else {
                    loadFragment(FragmentTag.ExtraCrunchFragmentTag)
                }
                updateStatusBarColor(this@MainActivity)
                true
            }
            else -> false
        }
    }

    // Returns a list of active home fragment instances
    private fun getHomeFragments(): List<BaseHomeFragment> {
        // This covers every BaseHomeFragment the manager holds, not only the one being shown.
        return supportFragmentManager.fragments.filterIsInstance<BaseHomeFragment>()
    }

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Lets fragments hosted here get their dependencies injected through
     * dispatchingAndroidInjector.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return dispatchingAndroidInjector
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set and injection runs before super.onCreate, so restored fragments and the
        // first inflation already see the theme and the injected fields.
        setTheme(R.style.YahooAppTheme)
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Updates the security provider in the background; the outcome arrives in
        // onProviderInstalled or onProviderInstallFailed on this activity.
        ProviderInstaller.installIfNeededAsync(this, this)
        SafetyNet.getClient(this).initSafeBrowsing()

        setContentView(R.layout.activity_main_sidebar)
        InsetsUtil.setSystemWindowInsetLeft(-1)
        InsetsUtil.setSystemWindowInsetRight(-1)
        InsetsUtil.setSystemWindowInsetTop(-1)
        // The views exist only after setContentView, so these assignments must stay below it.
        drawerLayout = drawer_layout
        appToolbar = aol_toolbar
        appToolbar.title = ""
        setSupportActionBar(appToolbar)
        // Initialize integral views
        navView = findViewById(R.id.nav_view)!!

        // initialize drawer toggle and listener
        val drawerToggle =
            ActionBarDrawerToggle(this, drawerLayout, appToolbar, 0, 0)
        // The toggle keeps the drawer state in sync, but with its indicator disabled the toolbar
        // shows no drawer icon; the drawer is opened through openDrawer or a swipe.
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        drawerToggle.setDrawerIndicatorEnabled(false)
        sidebarManager.onLoginAvailable(navView, this)
        navView.setNavigationItemSelectedListener(MenuItemSelectedListener())

        // The LinkedHashSet drops duplicate names and keeps the order in which stored topics were
        // read.
        val topicsSet = LinkedHashSet<String>()
        // loadSelectedTopics also deletes the stored topics, so this set is only non-empty on the
        // first launch after they were written. Null entries fail the isSelected == true test, so
        // the !! below cannot throw.
        val selectedTopicSet = loadSelectedTopics()
            .filter {
                it?.isSelected == true
            }
        if (selectedTopicSet.isNotEmpty()) {
            selectedTopicSet.forEach {
                topicsSet.add(it!!.name)
            }
        }

        // setup observer for Techcrunch topics
        val techCrunchViewModel = ViewModelProviders.of(this,
            viewModelFactory)[TechCrunchViewModel::class.java]
        // Each emission of topics writes topicsSet, computed once above, into the imported topic
        // set; the emitted value itself is not used, and an empty topicsSet is written as an empty
        // set.
        techCrunchViewModel.loadTopics()
        techCrunchViewModel.topics.observe(this, Observer {
            TechCrunchTopicsStore.storeImportedTopicsSet(sharedPreferences, topicsSet)
        })

        // listen to network state change
        val networkLiveData = NetworkLiveData(applicationContext)
        // Offline, the indicator text is added to the mail tab's content description through a
        // format string; back online, it is removed with a plain text replace. mailTab is null
        // when the bar has no mail item, and then nothing changes.
        networkLiveData.observe(this, Observer { isConnected ->
            val mailTab = navigation.findViewById<View>(YahooAppBottomNavigationView.getMailId())
            val indicator = getString(R.string.navigation_update_content_description_indicator)
            if (isConnected == true) {
                mailTab?.contentDescription = mailTab?.contentDescription?.toString()?.replace(indicator, "")
            } else {
                mailTab?.contentDescription = getString(R.string.navigation_strings_content_description,
                    mailTab?.contentDescription?.toString(),
                    indicator)
            }
        })

        // Configure location settings for the app
        locationRequest = LocationRequest().apply {
            // The config gives minutes and LocationRequest expects milliseconds; a value of 15
            // becomes 900000 ms.
            setInterval(TimeUnit.MINUTES.toMillis(yahooAppConfig.locationUpdateIntervalMinutes()))
            setFastestInterval(TimeUnit.MINUTES.toMillis(yahooAppConfig.fastestLocationUpdateIntervalMinutes()))
            setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        }

        // Determine the fragment to show
        val nextFragment: String = if (null != savedInstanceState) {
            // Restore fragments across configuration changes or process death
            savedInstanceState.getString(
                "PREVIOUS_FRAGMENT",
                FragmentTag.HomeFragmentTag.tag
            )
        } else {
            // Process the activity intent
            val intent = intent

            // Check to see if we've been sent here from an extra crunch deep link
            val extras = intent.extras
            // Only the navigate_to_extracrunch_tab extra chooses a different first tab; every
            // other fresh launch starts from HomeFragmentTag.
            if (null != extras && extras.getBoolean("navigate_to_extracrunch_tab", false)) {
                FragmentTag.ExtraCrunchFragmentTag.tag
            } else {
                FragmentTag.HomeFragmentTag.tag
            }
        }

        val intent = intent
        val extras = intent.extras
        navigate_to_videotab = extras?.getBoolean("navigate_to_video_tab", false) ?: false
        video_tab_title = extras?.getString("notification_video_tab_title", "") ?: ""
        // The listener is set before the items are added and selected, so the setSelectedItemId
        // call below runs it and loads the first fragment.
        navigation.setOnNavigationItemSelectedListener(navigationItemListener)

        // initialize navigation view
        navigation.init()

        // add navigation items
        navigation.menu.add(
            YahooAppBottomNavigationView.getGroupId(),
            YahooAppBottomNavigationView.getHomeId(),
            2,
            ""
        )
            .setIcon(R.drawable.navigation_home_selector)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        navigation.menu.add(
            YahooAppBottomNavigationView.getGroupId(),
            YahooAppBottomNavigationView.getForYouId(),
            2,
            ""
        )
            .setIcon(R.drawable.navigation_tc_for_you_selector)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // The Extra Crunch item is present unless the feature flag is explicitly false.
        if (yahooAppConfig.featureFlags.getBoolean("key_techcrunch_android_extra_crunch_enable", true)) {
            navigation.menu.add(
                YahooAppBottomNavigationView.getGroupId(),
                YahooAppBottomNavigationView.getExtraCrunchId(),
                2,
                ""
            )
                .setIcon(R.drawable.navigation_tc_extracrunch_selector)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        if (yahooAppConfig.isVideoTabEnabled()) {
            navigation.menu.add(
                YahooAppBottomNavigationView.getGroupId(),
                YahooAppBottomNavigationView.getVideoId(),
                2,
                ""
            )
                .setIcon(R.drawable.navigation_video_selector)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        // Sets the default tab based on the fragment; default to Home
        val selectedId = when {
            // Branches are tried in order. A fresh launch with no extras has nextFragment
            // HomeFragmentTag and no video flag, so it gets the home id. A fresh launch with
            // navigate_to_video_tab fails this first branch, matches none of the tag branches and
            // reaches the video branch, which gives the video id, or home if the video tab is
            // disabled.
            nextFragment == FragmentTag.HomeFragmentTag.tag && (savedInstanceState != null || !navigate_to_videotab) -> YahooAppBottomNavigationView.getHomeId()
            nextFragment == FragmentTag.AolHomeFragmentTag.tag -> YahooAppBottomNavigationView.getHomeId()
            // The home id always loads TechCrunchHomeFragmentTag in navigationItemListener, so a
            // saved HomeFragmentTag or AolHomeFragmentTag also comes back as that fragment.
            nextFragment == FragmentTag.TechCrunchHomeFragmentTag.tag -> YahooAppBottomNavigationView.getHomeId()
            nextFragment == FragmentTag.TechCrunchForYouFragmentTag.tag -> YahooAppBottomNavigationView.getForYouId()
            nextFragment == FragmentTag.ExtraCrunchFragmentTag.tag -> YahooAppBottomNavigationView.getExtraCrunchId()
            nextFragment == FragmentTag.MailHomeFragmentTag.tag -> YahooAppBottomNavigationView.getMailId()
            nextFragment == FragmentTag.VideoHomeFragmentTag.tag -> YahooAppBottomNavigationView.getVideoId()
            navigate_to_videotab -> if (yahooAppConfig.isVideoTabEnabled()) {
                YahooAppBottomNavigationView.getVideoId()
            } else {
                YahooAppBottomNavigationView.getHomeId()
            }
            else -> YahooAppBottomNavigationView.getHomeId()
        }
        // This call runs navigationItemListener, which loads the first fragment and sets
        // currentFragment.
        navigation.setSelectedItemId(selectedId)

        // Created after the first tab selection; onPause, onDestroy and requestLocationUpdates
        // need it, and they all run after onCreate.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        deeplink_path = extras?.getStringArrayList("APP_FLYER_DEEPLINK_PATH")
        original_url = extras?.getString("APP_FLYER_ORIGINAL_URL")

        // Tasks queued to run once the main activity is created are run here, before deep link
        // handling starts other activities.
        DeferredTaskQueue.POST_ACTIVITY_CREATE.processEnqueuedTasks()

        deeplink_path?.let {

            val deeplink_path = it
            val original_url = original_url

            // Only the first path segment, compared with string resources, picks the target; an
            // empty path does nothing.
            if (deeplink_path.isNotEmpty()) {
                val firstParam = deeplink_path[0]

                if (firstParam == this@MainActivity.getString(R.string.appflyer_deeplinking_path_weather)) {
                    val weatherIntent = Intent(this@MainActivity, WeatherDetailActivity::class.java)
                    weatherIntent.putExtra("appsflyer_original_url", original_url)
                    startActivity(weatherIntent)
                } else if (firstParam == this@MainActivity.getString(R.string.appflyer_deeplinking_path_dod)) {
                    val dodIntent = Intent(this@MainActivity, DotdSubStreamActivity::class.java)
                    dodIntent.putExtra("appsflyer_original_url", original_url)
                    startActivity(dodIntent)
                } else if (firstParam == this@MainActivity.getString(R.string.appflyer_deeplinking_path_organizetopics)) {
                    ModuleManagerActivity.Launcher.launchFromSidebar(this@MainActivity, original_url)
                } else if (firstParam == this@MainActivity.getString(R.string.appflyer_deeplinking_path_profile)) {
                    // drop(1) never returns null, so the let block always runs and ProfileActivity
                    // receives the remaining segments, which may be an empty list.
                    val subParamList = deeplink_path.drop(1)
                    val profileIntent: Intent
                    profileIntent = Intent(this@MainActivity, ProfileActivity::class.java)
                    subParamList?.let {
                        profileIntent.putStringArrayListExtra("APP_FLYER_DEEPLINK_PATH",
                            ArrayList(subParamList))
                    }
                    profileIntent.putExtra("APP_FLYER_ORIGINAL_URL", original_url)
                    // Request code 102 brings the profile result back to the 102 branch of
                    // onActivityResult, which forwards it to the home fragments.
                    this@MainActivity.startActivityForResult(profileIntent, 102)
                } else if (firstParam == this@MainActivity.getString(R.string.appflyer_deeplinking_path_tab)) {
                    val subParamList = deeplink_path.drop(1)
                    // Only the last segment counts: a path [tab, x, home] selects home. A path
                    // with no segment after the first does nothing and is not tracked.
                    subParamList.lastOrNull()?.let { lastParam ->
                        when (lastParam) {
                            this@MainActivity.getString(R.string.appflyer_deeplinking_path_tab_videos) ->
                                navigation.setSelectedItemId(YahooAppBottomNavigationView.getVideoId())
                            this@MainActivity.getString(R.string.appflyer_deeplinking_path_tab_home) ->
                                navigation.setSelectedItemId(YahooAppBottomNavigationView.getHomeId())
                            // The mail tab is selected only when mail is enabled in config;
                            // otherwise the earlier tab stays selected.
                            this@MainActivity.getString(R.string.appflyer_deeplinking_path_tab_mail) -> if (yahooAppConfig.isMailEnabled()) {
                                navigation.setSelectedItemId(YahooAppBottomNavigationView.getMailId())
                            }
                        }
                        // Tracking runs for any last segment, including ones that match no tab.
                        DeepLinkUtils.trackAppsFlyerDeepLink(original_url)
                    }
                } else if (firstParam == this@MainActivity.getString(R.string.appflyer_deeplinking_path_login)) {
                    val subParamList = deeplink_path.drop(1)
                    subParamList.lastOrNull()?.let { lastParam ->
                        when (lastParam) {
                            this@MainActivity.getString(R.string.appflyer_deeplinking_path_login_loggedin) -> {
                                // Sign-in starts only for the logged-in segment.
                                accountManager.signIn(this@MainActivity)
                            }
                            this@MainActivity.getString(R.string.appflyer_deeplinking_path_login_signin) -> {
                            }
                        }
                        DeepLinkUtils.trackAppsFlyerDeepLink(original_url)
                    }
                } else if (firstParam == this@MainActivity.getString(R.string.appflyer_deeplinking_path_benefits)) {
                }
            }
        }

        InsetsUtil.hideKeyboardOnBaseActivityInitialization(this)

        // Set after the first tab selection and deep link handling, so only later navigation taps
        // are tracked.
        activityReady = true

        // The first launch (AppInitializer.recordFirstLaunch) asks for the onboarding, which clears the flag itself.
        if (sharedPreferences.getBoolean("show_onboarding", false)) {
            startActivity(Intent(this, CombinedAppOnboardingActivity::class.java))
        }

        // On each inset dispatch the video title visibility is updated before the stable insets
        // are consumed and returned.
        ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
            updateVideoTitleVisibility()
            insets.consumeStableInsets()
        }
    }

    fun updateVideoTitleVisibility() {
        // The video tag is created only for VideoTabFragment in loadFragment, so the hard cast
        // matches that fragment.
        supportFragmentManager.findFragmentByTag(FragmentTag.VideoHomeFragmentTag.tag)?.let {
            val videoFragment = it as VideoTabFragment
            val inset_top = InsetsUtil.getSystemWindowInsetTop(this)
            val tv_video_title = videoFragment.view?.findViewById<AppCompatTextView>(R.id.tv_video_title)
            // INVISIBLE keeps the title's layout space while a top system inset exists; with a
            // zero inset it is shown.
            tv_video_title?.visibility = if (inset_top > 0) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // The account manager holds this activity only between onStart and onStop; onStop replaces
        // it with an empty weak reference.
        YahooAccountManager.setActivityRef(WeakReference(this))
    }

    override fun onStop() {
        super.onStop()
        YahooAccountManager.setActivityRef(WeakReference<ToolbarHost>(null))
    }

    override fun hideProfileProgress() {
        fl_profile_progressbar.visibility = View.GONE
    }

    override fun hideProfileLoader() {
        fl_profile_progressbar.visibility = View.GONE
    }

    /**
     * Convenience method to handle opening the drawer after a click or feature discovery action
     */
    override fun openDrawer() {
        drawerLayout.openDrawer(Gravity.START)
    }

    override fun refresh() {
        // The bookmark button is set up only once per holder. If the view is not found,
        // bookmarkButton stays null and the next refresh tries again.
        headerManager.let { holder ->
            // Only set up the saved stories button once
            if (holder.bookmarkButton == null) {
                findViewById<ImageView>(R.id.iv_saved_stories)?.let { button ->

                    holder.bookmarkButton = button

                    // The click handler gets the activity through a WeakReference, so the
                    // subscription does not hold the activity strongly through that argument.
                    val weakContext = WeakReference<Activity>(this)
                    holder.bookmarkButton
                        ?.let { ViewUtils.clicks(it) }
                        ?.subscribe(
                            BookmarkButtonHolder.BookmarkClickHandler<Any>(weakContext, holder, this),
                            BookmarkButtonHolder.ErrorLogger.instance
                        )
                }
            }
        }
    }

    /**
     * Looked up on each call and nullable, unlike the aol_toolbar getter, which throws when the
     * view is missing.
     */
    override fun getToolbar(): Toolbar? =
        findViewById(R.id.aol_toolbar)

    override fun onResume() {
        super.onResume()
        // Paired with removeListener in onPause, so account callbacks reach this activity only
        // while it is resumed.
        accountManager.addListener(userStateListener, this)
        sidebarManager.onLoginAvailable(navView, this)

        // The flag set in onRequestPermissionsResult makes the next resume skip the location
        // request and the EVENTUAL tasks once, then it is cleared; a granted permission has
        // already started location updates from the result handler.
        if (returningFromPermission) {
            returningFromPermission = false
        } else {
            requestLocationUpdates()
            DeferredTaskQueue.EVENTUAL.processEnqueuedTasks()
        }
    }

    override fun onPostResume() {
        super.onPostResume()

        // Request code 111 in onActivityResult sets this flag when the Google Play services error
        // dialog closes, so the provider install is retried once; the flag is cleared on every
        // post-resume.
        if (returnedFromSettings) {
            ProviderInstaller.installIfNeededAsync(this, this)
        }

        returnedFromSettings = false
    }

    override fun onPause() {
        super.onPause()
        // Updates are only requested while fine location is granted, so removal is tied to the
        // same check.
        if (PermissionUtils2.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            fusedLocationClient.removeLocationUpdates(locationCallbackWrapper)
        }
        accountManager.removeListener(userStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the bar listener so no fragment transaction starts from a selection during
        // teardown.
        navigation.setOnNavigationItemSelectedListener(null)

        // Stop listening to Google API service for location updates
        fusedLocationClient.removeLocationUpdates(locationCallbackWrapper)
        // Clears the sidebar's subscriptions and menu items so they do not outlive this activity.
        sidebarManager.disposables.clear()
        navView.menu.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save any persistent state
        outState.putString("PREVIOUS_FRAGMENT", currentFragment?.tag)
    }

    override fun onBackPressed() {
        // Let the current fragment consume the back press first
        if ((currentFragment as? BaseHomeFragment)?.requiresLogin() == true) {
            return
        }

        // The topic stream and the topic onboarding go back to the For You feed instead of leaving
        // the activity.
        when (currentFragment) {
            is TechCrunchTopicFragment, is TechCrunchTopicsFragment -> loadFragment(FragmentTag.TechCrunchForYouFragmentTag)
            else -> super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 103 carries a quick action name from the search screen; only MAIL is acted on, and
            // it switches to the mail tab.
            103 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getStringExtra("extra_key_search_action")?.let {
                        when (it) {
                            QuickActions.Action.MAIL.name -> navigation
                                .setSelectedItemId(YahooAppBottomNavigationView.getMailId())
                        }
                    }
                }
            }
            102 -> {
                // A missing Intent or extra leaves modified null or false, so
                // onModuleSettingsChanged is only called when the result says settings changed.
                val modified = data?.getBooleanExtra(
                    "extra_module_settings_modified", false)

                for (fragment in getHomeFragments()) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                    if (true == modified) {
                        fragment.onModuleSettingsChanged()
                    }
                }
            }
            // Result of the Google Play services error dialog started in onProviderInstallFailed;
            // onPostResume uses the flag.
            111 -> {
                returnedFromSettings = true
            }
            1000, 1002 -> {
                // These results only refresh the sidebar's login state.
                sidebarManager.onLoginAvailable(navView, this@MainActivity)
            }
            else -> {
                // Any other request code goes to every home fragment, hidden ones included.
                getHomeFragments().forEach {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * Fragments refresh first, then loadData asks them to load, and the watch and mail tabs reload
     * last.
     */
    override fun onAccountLogout() {
        refreshHomeFragments()
        loadData()
        updateVideoFragments()
        refreshMailFragment()
    }

    override fun onAccountAvailable() {
        getHomeFragments().forEach {
            it.onUserChanged()
        }

        // Clearing USER_YID means the next onAccountChanged only stores the new name and does not
        // call onUserChanged again, because that call needs a non-empty stored value.
        val sharedPreferences = sharedPreferences.edit()
        sharedPreferences.putString("USER_YID", "")
        sharedPreferences.apply()

        val editor = this.sharedPreferences.edit()
        editor.putString("USER_YID", "")
        editor.apply()

        refreshHomeFragments()
        updateVideoFragments()
        loadData()
        refreshMailFragment()
    }

    /**
     * Only home fragments that are VideoTabFragment instances are refreshed; other types are
     * skipped by the safe cast.
     */
    private fun updateVideoFragments() {
        // reload Watch fragments
        for (fragment in getHomeFragments()) {
            (fragment as? VideoTabFragment)?.refreshContent()
        }
    }

    override fun onAccountChanged(username: String) {
        val yid = sharedPreferences.getString("USER_YID", "")

        // With stored "a" and username "b", every home fragment gets onUserChanged and "b" is
        // stored. With stored "" and username "b", only "b" is stored. With equal values, nothing
        // is written; the refresh calls below run in all three cases.
        if (!TextUtils.equals(yid, username)) {
            if (!TextUtils.isEmpty(yid)) {
                getHomeFragments().forEach {
                    it.onUserChanged()
                }
            }
            val editor = sharedPreferences.edit()
            editor.putString("USER_YID", username)
            editor.apply()
        }

        refreshHomeFragments()
        updateVideoFragments()
        loadData()
        refreshMailFragment()
    }

    override fun onNoAccount() {
        // Runs loadData only on the first no-account callback for this instance, so repeated
        // callbacks do not reload the fragments.
        if (!dataLoaded) {
            loadData()
            dataLoaded = true
        }
    }

    /**
     * Reloads in the current call, unlike updateMailFragmentAsync; it does nothing when no mail
     * fragment has been added.
     */
    private fun refreshMailFragment() {
        (supportFragmentManager.findFragmentByTag(FragmentTag.MailHomeFragmentTag.tag) as?
            MailHomeFragment)?.reload()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Set for every request code, so the next onResume always skips its location request once.
        returningFromPermission = true
        // Only request code 100 with a non-empty result is handled, and only the first
        // permission's result is checked.
        if (requestCode == 100 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logLocationPermissionResult("yes")
                val editor = sharedPreferences.edit()
                // Removing the IP location timestamp makes whatever reads it treat the stored
                // location time as missing now that device location is available.
                editor.remove("ip_location_update_timestamp")
                editor.apply()
                requestLocationUpdates()
            } else {
                logLocationPermissionResult("no")
            }
        }
    }

    /**
     * Requests location updates through the [FusedLocationProviderClient]
     */
    private fun requestLocationUpdates() {
        if (PermissionUtils2.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Results are delivered on the main looper, so locationListener can call fragments
            // directly.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallbackWrapper, Looper.getMainLooper())
        }
    }

    /**
     * Loads the content of the home fragments
     */
    private fun loadData() {
        Log.d("MainActivity", "---> Loaddata")
        // Fragments cannot be touched once the activity is finishing or destroyed, so the call
        // returns without changing visibility.
        if (isFinishing() || isDestroyed()) return // Cannot load fragments - activity not available
        navigation.setVisibility(View.VISIBLE)
        // Fragments get onLoadData while frame_layout is still in its earlier state; the frame is
        // made visible afterwards.
        getHomeFragments().forEach {
            it.onLoadData()
        }

        frame_layout.setVisibility(View.VISIBLE)
        // clear the translucent navigation bar flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    /**
     * Convenience method to track whether the user accepted or denied the Location Permission Request
     * @param slk [String] representing the user's selection on the Location Permission Request dialog
     */
    private fun logLocationPermissionResult(slk: String) {
        Analytics.event("location_permission_result")
            .param("pt", "home")
            .param("p_sec", "weather")
            .param("slk", slk)
            .send()
    }

    /**
     * Inflates a fragment based on the fragment TAG and presents the fragment
     * @param fragmentTag FragmentTag A FragmentTag representing the name of the Fragment you wish to present.
     * @param topic String         Topic name of the Techcrunch stream.
     * @param addHeaderText String Header text used by the topic stream fragment
     * @param bundle Bundle  that any data needs to pass into a fragment
     */
    fun loadFragment(
        fragmentTag: FragmentTag,
        topic: String = "",
        addHeaderText: String = "",
        bundle: Bundle? = null
    ) {
        // A finishing activity cannot commit, so the request is logged as a handled exception and
        // dropped.
        if (isFinishing()) {
            YCrashManager.logHandledException(Exception("Activity not in a state to load fragment " + fragmentTag.tag))
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Try to find the target fragment before creating a new object
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(fragmentTag.tag)
        // Create a new fragment based on the passed in tag if the current fragment isn't already create
        if (fragment == null) {
            fragment = when (fragmentTag) {
                FragmentTag.HomeFragmentTag -> HomeFragment()
                FragmentTag.VideoHomeFragmentTag -> VideoTabFragment()
                FragmentTag.MailHomeFragmentTag -> MailHomeFragment()
                FragmentTag.OnboardingFragmentTag -> OnboardingFragment()
                FragmentTag.AolHomeFragmentTag -> AolHomeTabbedFragment()
                FragmentTag.TechCrunchHomeFragmentTag ->
                    TechCrunchHomeFragment().apply {
                        arguments = Bundle().apply {
                            putString("module_name", "TC_HOME")
                        }
                    }
                FragmentTag.TechCrunchForYouTopicsOnboardingFragmentTag ->
                    TechCrunchTopicsFragment.newInstance(showCta = true)
                FragmentTag.TechCrunchForYouFragmentTag ->
                    TechCrunchForYouFragment().apply {
                        arguments = Bundle().apply {
                            putString("module_name", "TC_FOR_YOU")
                        }
                    }
                FragmentTag.TechCrunchTopicStreamFragmentTag -> {
                    TechCrunchTopicFragment().apply {
                        arguments = Bundle().apply {
                            // The topic and header text come from the caller; they are empty
                            // strings by default.
                            putString("topic_arg", topic)
                            putString("module_name", "TC_TOPIC_STREAM")
                            putString("add_header_text", addHeaderText)
                            putBoolean("disable_hero", false)
                        }
                    }
                }
                FragmentTag.ExtraCrunchFragmentTag -> {
                    ExtraCrunchFragment().apply {
                        arguments = Bundle().apply {
                            putString("module_name", "TC_EXTRACRUNCH")
                        }
                    }
                }
            }
            // The add is part of the same transaction as the show below, so a new fragment is
            // added and shown in one commit.
            transaction.add(R.id.frame_layout, fragment, fragmentTag.tag)
        }

        // Merge the extra data into the fragment's arguments if bundle is not null
        if (bundle != null) {
            // The bundle is merged into the fragment's existing arguments, and keys in the bundle
            // overwrite keys already there. This also happens when the same tab is reselected,
            // even though the method returns below without committing.
            val args = fragment.arguments ?: Bundle()
            args.putAll(bundle)
            fragment.arguments = args
        }
        // Assign the MainActivity to be the listener for refresh and logout events
        (fragment as? BaseHomeFragment)?.let {
            // The activity is set as the fragment's navigationListener on every call, for new and
            // reused fragments alike.
            it.navigationListener = this
        }

        // Show the fragment if this is a different fragment
        if (fragment.tag != currentFragment?.tag) {
            transaction.show(fragment)
        } else {
            return
        }

        if (currentFragment != null) {
            // The topic stream fragment is removed rather than hidden, so the next topic request
            // finds no fragment with its tag and builds a fresh one with the new topic arguments;
            // the page view tracker is told the previous module was the topic stream.
            if (currentFragment is TechCrunchTopicFragment) {
                val fragment = currentFragment as TechCrunchTopicFragment
                fragment.techcrunchViewModel.mPageViewTracker.setPreviousModuleName("topic_stream")
                transaction.remove(fragment)
            } else {
                transaction.hide(currentFragment!!)
            }
        }
        // The shown tab hears onSelected once the transaction has run (the module feed fetches its modules then).
        (fragment as? BaseHomeFragment)?.let { transaction.runOnCommit { it.onSelected() } }

        // In the CREATED state, as during onCreate or after onStop, the commit is allowed to lose
        // state so it does not throw if state was already saved.
        if (lifecycle.currentState == Lifecycle.State.CREATED) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }

        (fragment as? BaseHomeFragment)?.let { it.reset() }
        // The field changes only on this path; the reselect and finishing returns leave it as it
        // was.
        currentFragment = fragment
    }

    /**
     * Forward the refresh call to every home fragment in active fragments
     */
    private fun refreshHomeFragments() {
        // Every home fragment is refreshed, including hidden tabs.
        for (fragment in getHomeFragments()) {
            fragment.onRefresh()
        }
    }

    fun setNavigationVisibility(visibility: Int) {
        navigation.visibility = visibility
    }

    // Shows a message that the security provider could not be updated
    private fun showProviderNotUpdatedMessage() {
        val message = resources.getString(R.string.security_provider_not_updated)
        SnackbarUtils.showSnackbar(drawer_layout, null, message, 0, false)
    }

    /**
     * Loads the stored Techcrunch topics and removes them from the preferences
     */
    private fun loadSelectedTopics(): MutableList<Topic?> {
        // Reads the legacy topic set from the techcrunch preferences file; each element is a JSON
        // string parsed into Topic.
        val techCrunchSharedPreferences = application.getSharedPreferences("techcrunch", Context.MODE_PRIVATE)
        val topicList = mutableListOf<Topic?>()
        val previousTopics = techCrunchSharedPreferences
            .getStringSet("topics", null)
        // A parse error stops the loop at that element; topics parsed before it are kept and the
        // error is logged.
        try {
            previousTopics?.let {
                if (previousTopics.isNotEmpty()) {
                    previousTopics.forEach {
                        val topic = Gson().fromJson(it, Topic::class.java)
                        topicList.add(topic)
                    }
                }
            }
        } catch (e: Exception) {
            YCrashManager.logHandledException(Exception(e))
        }

        // The key is always removed, with commit, so the removal is written before the method
        // returns and a second call finds nothing.
        val editor = techCrunchSharedPreferences.edit()
        editor.remove("topics")
        editor.commit()
        return topicList
    }

    // Shows the Google Play services error dialog when the error can be resolved
    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        val googleAPI = GoogleApiAvailability.getInstance()
        // The dialog is shown only for an error the user can resolve and only while the activity
        // is alive; its cancel action shows the not-updated message.
        if (googleAPI.isUserResolvableError(errorCode)) {
            if (AppUtils.isActivityAlive(this)) {
                googleAPI.showErrorDialogFragment(this, errorCode, 111) {
                    showProviderNotUpdatedMessage()
                }
                // The dialog's result comes back as request code 111, which leads to a retry in
                // onPostResume.
                return
            }
        }
        // An error the user cannot resolve, or a dead activity, leads straight to the not-updated
        // snackbar.
        showProviderNotUpdatedMessage()
    }

    override fun onProviderInstalled() {}

    private val baseHomeFragments = listOf<BaseHomeFragment>()


    private inner class ConnectionObserver : Observer<Boolean> {
        // Null emissions are ignored; a non-null value shows or hides connectionRetryView through
        // NetworkUtils2 and hands it a RetryAction.
        override fun onChanged(showRetryView: Boolean?) {
            showRetryView?.let { NetworkUtils2.toggleRetryView(this@MainActivity, this@MainActivity.findViewById<ConnectionRetryView>(R.id.connectionRetryView)!!, it, RetryAction()) }
        }

        private inner class RetryAction : () -> Unit {
            override operator fun invoke() {
                baseHomeFragments.map { it.onRetry() }
            }
        }
    }

    private inner class TopicsObserver(private val set: Set<String>?) : Observer<Resource<List<TechCrunchForYouTopicsResponse.Topic>>> {
        override fun onChanged(resource: Resource<List<TechCrunchForYouTopicsResponse.Topic>>?) {
            var topics: List<TechCrunchForYouTopicsResponse.Topic>
            val nonSelectedTopics = ArrayList<TechCrunchTopicItem>()
            // Only a SUCCESS resource with non-null data is used; loading, error and empty results
            // leave the stored topics as they are.
            if (resource != null && resource.status == Resource.Status.SUCCESS) {
                topics = resource.data
                if (topics == null) {
                    return
                }
            } else {
                return
            }
            // With a non-empty set, fetched topics whose name is in the set and that have an emoji
            // are saved as selected; with ["AI"] and fetched topics AI and Apps, only AI is saved.
            // Nothing is saved when none match.
            if (!set.isNullOrEmpty()) {
                for (topic in topics) {
                    val name = topic?.name
                    val emoji = topic?.emoji
                    if (name != null && emoji != null && set.contains(name)) {
                        nonSelectedTopics.add(TechCrunchTopicItem(name, emoji))
                    }
                }
                if (nonSelectedTopics.isNotEmpty()) {
                    TechCrunchTopicsStore.saveSelectedTopics(sharedPreferences, nonSelectedTopics)
                }
            }
            // The full fetched list is saved whenever it is non-empty, whatever the set held.
            if (topics.isNotEmpty()) {
                TechCrunchTopicsStore.saveTopics(sharedPreferences, topics)
            }
        }
    }

    /**
     * Sidebar menu ids are compared with NavMenu.MenuId ordinals, plus one dynamic id. After any
     * item, known or not, the drawer closes and the event counts as handled.
     */
    protected inner class MenuItemSelectedListener : NavigationView.OnNavigationItemSelectedListener {

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            val navMenu = sidebarManager
            val id = item.itemId

            val activity: Activity = this@MainActivity
            val navigationListener = activity as NavMenu.NavMenuCallbacks

            if (id == NavMenu.MenuId.MENU_MANAGE_ACCOUNTS.ordinal) {
                // beforeNavigate and afterNavigate bracket the navigation so the sidebar can react
                // to it.
                navigationListener.beforeNavigate()
                navMenu.accountManager.openAccountSwitcher(activity)
                navigationListener.afterNavigate()
            } else if (id == NavMenu.MenuId.MENU_ACCOUNT_INFO.ordinal) {
                val accountManager = navMenu.accountManager
                navigationListener.beforeNavigate()
                val guid = accountManager.currentAccount?.username
                // Account info needs a non-empty username on the current account; otherwise only
                // the before and after callbacks run.
                if (guid != null && !TextUtils.isEmpty(guid)) {
                    val account = IntentBuilders.AccountInfoIntentBuilder(guid).buildAccountInfoIntent(activity)
            if (account == null) ShareIntents.startActivitySafely(activity, account) else ShareIntents.startActivityForResultSafely(activity, account, 108)
                }
                navigationListener.afterNavigate()
            } else if (id == NavMenu.MenuId.MENU_MANAGE_TOPICS.ordinal) {
                Analytics.event("profile_topic_management_tap", AnalyticsTypes.EventTrigger.TAP).param("pt", "profile").send()
                TechCrunchTopicActivity.Companion.start(activity)
            } else if (id == NavMenu.MenuId.MENU_BOOKMARKS.ordinal) {
                NavMenu.openBookmarks(activity, true)
            } else if (id == NavMenu.MenuId.MENU_HISTORY.ordinal) {
                Analytics.event("profile_history_tap", AnalyticsTypes.EventTrigger.TAP).param("pt", "profile").send()
                HistoryActivity.start(activity)
            } else if (id == NavMenu.MenuId.MENU_NOTIFICATION_CENTER.ordinal) {
                Analytics.event("profile_notification_tap", AnalyticsTypes.EventTrigger.TAP).param("pt", "profile").send()

                val intent = Intent(activity, NotificationCenterActivity::class.java)
                ShareIntents.startActivitySafely(activity, intent)
            } else if (id == NavMenu.MenuId.MENU_VIDEO_AUTOPLAY.ordinal) {
                val dialog = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                // A mutable int shared by the choice listener and the save listener: the choice
                // listener changes it and the OK listener saves it. Without a stored value it
                // starts at 1.
                val autoplay = Ref.IntRef()
                autoplay.element = navMenu.preferences.getInt("yapp_video_autoplay", 1 )
                dialog.setTitle(R.string.yapp_autoplay)
                        .setSingleChoiceItems(R.array.yapp_autoplay_options, autoplay.element, ChoiceClickListener(autoplay))
                        .setPositiveButton(R.string.ok, AutoplaySaveListener(navMenu, autoplay, activity))
                        .setNegativeButton(R.string.cancel, NoOpClickListener.INSTANCE)
                dialog.create().show()
            } else if (id == NavMenu.MenuId.MENU_SEARCH_SETTINGS.ordinal) {
                Analytics.event("profile_search_tap", AnalyticsTypes.EventTrigger.TAP).param("pt", "profile").send()
                val intent = Intent(navMenu.context, SearchSettingsActivity::class.java)
                intent.putExtra("NEWS_SUBSTREAM_PT", "utility")
                intent.putExtra("NEWS_SUBSTREAM_SEC", "search")
                intent.putExtra("NEWS_SUBSTREAM_SEC_STREAM", "search")
                intent.putExtra("NEWS_SUBSTREAM_PSEC", "search")
                ShareIntents.startActivitySafely(activity, intent)
            } else if (id == NavMenu.MenuId.MENU_PRIVACY.ordinal) {
                val privacy = TermsIntents.TermsIntentBuilder().buildIntent(activity, 101)
                ShareIntents.startActivitySafely(activity, privacy)
            } else if (id == NavMenu.MenuId.MENU_PRIVACY_DASHBOARD.ordinal) {
                val accountManager = navMenu.accountManager
                navigationListener.beforeNavigate()
                val callback = CustomTabsDismissCallback(activity, navigationListener)
                val accountRepository = AccountStore.getInstance(activity)
                // With no current account, an empty username is looked up. The email is sent as a
                // login hint only when it is non-empty.
                val cookie = CurrentAccount.get(activity)
                val yahooAccount = accountRepository.getAccountByUsername(if (cookie != null) cookie else "")
                val email = accountManager.email
                val requestBuilder = GuceAuth.AuthRequest.builder(activity).setCallback(callback)
                if (email.isNotEmpty()) {
                    requestBuilder.setLoginHint(email)
                }
                ProfileSettings.Companion.applyAccount(yahooAccount, requestBuilder)
                // The request carries the account applied by ProfileSettings and a callback that
                // reports the closed tab to navigationListener.
                PrivacyEntryPoints.requestDashboard(requestBuilder.build())
            } else if (id == navMenu.dynamicMenuId) {
                val callback = CustomTabsLinkCallback(activity)
                try {
                    val requestBuilder = GuceAuth.AuthRequest.builder(activity).setCallback(callback)
                    val accountRepo = AccountStore.getInstance(activity)
                    var account = CurrentAccount.get(activity)
                    if (account == null) {
                        account = ""
                    }
                    val yahooAccount = accountRepo.getAccountByUsername(account)
                    ProfileSettings.Companion.applyAccount(yahooAccount, requestBuilder)
                    PrivacyEntryPoints.requestDoNotSellLink(requestBuilder.build())
                } catch (e: Exception) {
                    YCrashManager.logHandledException(e)
                }

            } else if (id == NavMenu.MenuId.MENU_SEND_FEEDBACK.ordinal) {
                try {
                    // An exception from the feedback library is logged instead of crashing the
                    // menu handler.
                    FeedbackManager.getInstance().startFeedback()
                } catch (e: Exception) {
                    YCrashManager.logHandledException(e)
                }

            } else if (id == NavMenu.MenuId.MENU_RATE_APP.ordinal) {
                val packageName = getString(R.string.techcrunch_rate_app_link)
                val rateIntent = Intent(Intent.ACTION_VIEW)
                // The string resource holds a link, not a package name; the intent is limited to
                // the com.android.vending package.
                rateIntent.data = Uri.parse(packageName)
                rateIntent.setPackage("com.android.vending")
                startActivity(rateIntent)
            } else if (id == NavMenu.MenuId.MENU_SHARE_APP.ordinal) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, navMenu.context.getString(R.string.techcrunch_share_body))
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, navMenu.context.getString(R.string.techcrunch_share_subject))
                sendIntent.type = "text/plain"
                // The chooser lets the user pick any app that accepts plain text; the subject and
                // body come from string resources.
                startActivity(Intent.createChooser(sendIntent, navMenu.context.getString(R.string.techcrunch_share_via)))
            } else if (id == NavMenu.MenuId.MENU_TERMS_OF_SERVICE.ordinal) {
                val terms = TermsIntents.TermsIntentBuilder().buildIntent(activity, 100)
                ShareIntents.startActivitySafely(activity, terms)
            } else if (id == NavMenu.MenuId.MENU_CREDITS.ordinal) {
                val intent = Intent(activity, CreditsActivity::class.java)
                ShareIntents.startActivitySafely(activity, intent)
            } else if (id == NavMenu.MenuId.MENU_HELP.ordinal) {
                val helpCustomTabsIntent = CustomTabsIntent.Builder().build()
                val webpage = Uri.parse(navMenu.yahooAppConfig.helpUrl)
                // The help page opens in a custom tab, or in WebViewFallback when no custom tab
                // provider is present.
                CustomTabLauncher.launchCustomTabOrFallback(activity, helpCustomTabsIntent, webpage, WebViewFallback())
            } else if (id == NavMenu.MenuId.MENU_ABOUT.ordinal) {
                val dialogTitle = getString(R.string.super_app_name)
                val dialogBody = NavMenu.getAboutMessage()
                val aboutDialog = AlertDialog.Builder(activity, R.style.ProfileAboutDialog)
                aboutDialog.setTitle(dialogTitle).setMessage(dialogBody).create().show()
            } else if (id == NavMenu.MenuId.MENU_DEBUG.ordinal) {
                val intent = Intent(navMenu.context, DebugActivity::class.java)
                ShareIntents.startActivitySafely(activity, intent)
            }

            // Every item closes the drawer, including ids that matched no branch.
            drawerLayout.closeDrawer(Gravity.START)
            return true
        }
    }
}
