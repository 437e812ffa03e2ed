/*
 * Runs the home tab's feed: a RecyclerView of module cards backed by HomeAdapter, with a weather
 * card in the header. The adapter is handed to HomeModuleLoader.setupModules, and public methods
 * such as addOrUpdateItem, removeItem and the show* calls let other code change or rebind its
 * rows. The weather flow starts with the fine-location permission request and fused-location
 * updates; each result is saved and triggers a weather reload, and the WeatherListItem that comes
 * back is drawn in bindWeather. A shared-preferences flag for a fresh install changes what a tap
 * on the weather card does until the first permission result clears it. loadData restarts the
 * polling, timers and autoplay that onPause stops, and onDestroy releases disposables, tooltips
 * and location updates.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import android.os.Looper
import com.yahoo.apps.yahooapp.util.ViewUtils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.ImageView
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.analytics.FeatureFlags
import com.yahoo.apps.yahooapp.analytics.VisibilityTracker
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.performance.fps.FpsScrollListener
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.util.InsetsUtil
import com.yahoo.apps.yahooapp.util.InteractionListener
import com.yahoo.apps.yahooapp.util.LocationUtils
import com.yahoo.apps.yahooapp.util.PermissionUtils2
import com.yahoo.apps.yahooapp.util.WeatherIconMapper
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager
import com.yahoo.apps.yahooapp.util.tooltip.ViewContainer
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.common.SnackbarUtils
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionsDrawer
import com.yahoo.apps.yahooapp.view.dotd.DealOfTheDayItem
import com.yahoo.apps.yahooapp.view.dotd.DotdViewHolder
import com.yahoo.apps.yahooapp.view.home.MainActivity
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment
import com.yahoo.apps.yahooapp.view.sponsoredads.SmAdsManager
import com.yahoo.apps.yahooapp.view.util.ModuleManager
import com.yahoo.apps.yahooapp.view.weather.WeatherListItem
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherDetailActivity
import com.yahoo.apps.yahooapp.viewmodel.HomeViewModel
import com.yahoo.mobile.client.share.logging.Log
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the pull-to-refresh listener, the tooltip container for the weather tip (anchor plus
 * release), the feed's interaction listener and the content-options listener, so the adapter and
 * the drawer call back into this fragment.
 */
class HomeFragment : BaseHomeFragment(), SwipeRefreshLayout.OnRefreshListener, ViewContainer,
    InteractionListener,
    ContentOptionListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var homeModuleLoader: HomeModuleLoader

    private lateinit var adapter: HomeAdapter
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Last verticalOffset reported by the app bar. It is 0 when fully expanded and grows more
     * negative as the bar collapses. updateStatusBar reads it, so it must be stored before that
     * call.
     */
    internal var appBarOffset = 0
    private lateinit var contentOptions: ContentOptionsDrawer

    internal lateinit var homeFragmentView: View

    /**
     * Each of these getters runs findViewById on every access. requireView throws while the
     * fragment has no view, and the !! throws if the id is absent from the current layout.
     */
    private val iv_weather_ask_permission: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_weather_ask_permission)!!
    private val weather_card_background: View get() = requireView().findViewById<View>(R.id.weather_card_background)!!
    private val iv_yahoo_header_logo: View get() = requireView().findViewById<View>(R.id.iv_yahoo_header_logo)!!
    private val iv_weather_permission_granted_icon: View get() = requireView().findViewById<View>(R.id.iv_weather_permission_granted_icon)!!
    private val iv_weather_condition: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_weather_condition)!!
    private val tv_weather_city: TextView get() = requireView().findViewById<TextView>(R.id.tv_weather_city)!!
    private val tv_weather_temperature: TextView get() = requireView().findViewById<TextView>(R.id.tv_weather_temperature)!!
    private val tooltip: View get() = requireView().findViewById<View>(R.id.tooltip)!!
    /**
     * Running sum of the dy values from the scroll listener added in initContent.
     */
    internal var listScrollY = 0

    /**
     * Read from the global component when the fragment is constructed. onDone uses it to add a
     * module before reloading.
     */
    private val moduleManager = ComponentHolder.component.moduleManager
    /**
     * Disposed in onDestroy. Once a CompositeDisposable is disposed, anything added to it later is
     * disposed at once.
     */
    private val mDisposables = CompositeDisposable()
    private val mAdHelper = SmAdsManager()
    /**
     * Stays null until onCreate has a context. Every call on it uses ?., so requests and removals
     * are skipped while it is null.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Built by createLocationRequest before the first request, then replaced inside
     * locationCallback once the first result arrives.
     */
    private lateinit var mLocationRequest: LocationRequest
    /**
     * Starts true and is overwritten by bindWeather from the GPS and network provider state.
     * onRequestPermissionsResult reads it to pick the snackbar message.
     */
    private var mLocationEnabled = true
    /**
     * True only after bindWeather has received at least one weather item; an empty item list
     * resets it to false.
     */
    private var mWeatherLoaded = false
    /**
     * Set by requestLocationUpdates so that the next location result swaps in the longer-interval
     * request, then cleared so the swap happens once per request.
     */
    private var mLocationUpdatesRequested = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var autoPlayManager: DealOfTheDayAutoPlayManager

    private lateinit var locationManager: LocationManager

    /**
     * Receives fused-location results on the main looper. Every non-null result is saved and
     * triggers a weather reload through onLocationUpdated. The first result after
     * requestLocationUpdates also re-registers with a new request whose intervals come from the
     * config.
     */
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // A null result is dropped without reloading weather.
            locationResult ?: return
            onLocationUpdated(locationResult)
            if (mLocationUpdatesRequested) {
                context?.run {
                    if (PermissionUtils2.hasPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        mLocationUpdatesRequested = false
                        // Both intervals here are read from the config as minutes. For example, if
                        // locationUpdateInterval() returns 30, the interval becomes 1,800,000 ms.
                        // The same proxy callback is registered again, so the client replaces the
                        // earlier request for that callback rather than adding a second one.
                        mLocationRequest = LocationRequest().apply {
                            interval = TimeUnit.MINUTES.toMillis(yahooAppConfig.locationUpdateInterval())
                            fastestInterval = TimeUnit.MINUTES.toMillis(yahooAppConfig.locationFastestInterval())
                            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                        }
                        mFusedLocationClient?.requestLocationUpdates(mLocationRequest,
                            locationCallbackProxy, Looper.getMainLooper())
                    }
                }
            }
        }
    }
    /**
     * Registration and removal both pass this one wrapper instance, so onDestroy can remove
     * exactly what was registered. It is declared after locationCallback because property
     * initializers run in order, and the wrapped callback must already be set.
     */
    private val locationCallbackProxy: LocationCallback = MainActivity.LocationCallbackWrapper(locationCallback)

    /**
     * Creates the objects that must exist before any view work: the autoplay manager that the
     * adapter receives in initContent, the fused location client, and ad initialisation. The last
     * two are skipped if there is no context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoPlayManager = DealOfTheDayAutoPlayManager(context)

        context?.run {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        }
        InsetsUtil.setup(activity)

        context?.let {
            mAdHelper.initAds(yahooAppConfig, it)
        }
    }

    /**
     * Registers this fragment as the trigger for the WEATHER tooltip and keeps the root view.
     * locationManager must be set here, because bindWeather reads provider state from it.
     */
    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        TooltipManager.registerTrigger(TooltipManager.TipType.WEATHER, this)
        homeFragmentView = view
        locationManager = homeFragmentView.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    override fun getLayoutResId(): Int = R.layout.fragment_home_tab

    override fun requiresLogin(): Boolean = false

    /**
     * Wires the app bar, list, search header, view model, adapter, refresh handling, tooltips,
     * content-options drawer and special-coverage banner. It creates a new adapter on every call,
     * so anything holding the previous adapter no longer reflects the list.
     */
    override fun initContent(view: View) {
        super.initContent(view)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The listener stores the offset first because updateStatusBar computes from appBarOffset
        // rather than from its argument.
        view.findViewById<AppBarLayout>(R.id.appBar)!!
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                appBarOffset = verticalOffset
                updateStatusBar(appBarLayout)
            })

        view.findViewById<RecyclerView>(R.id.recyclerView)!!
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    listScrollY += dy
                }
            })

        setupSearchAndAvatar(view.findViewById(R.id.mainStreamHeaderSearch),
            isFeatureEnabled(Category.SEARCH, yahooAppConfig))

        // Keeps the existing view model when initContent runs again on the same fragment instance,
        // so its LiveData and state survive.
        if (!::homeViewModel.isInitialized) {
            homeViewModel = ViewModelProviders.of(this, viewModelFactory).get(HomeViewModel::class.java)
        }

        adapter = HomeAdapter(context,
            activity,
            viewModelFactory,
            this,
            this,
            yahooAppConfig,
            autoPlayManager,
            mAdHelper)
        // The new adapter must be handed to the module loader before items can be added to it.
        homeModuleLoader.setupModules(adapter)
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setOnRefreshListener(this)

        // Clears earlier observers before observing, so repeated initContent calls don't stack
        // handlers. Each updateStatus emission stops the pull-to-refresh spinner that onRefresh
        // started.
        homeViewModel.updateStatus.removeObservers(this)
        homeViewModel.updateStatus.observe(this, Observer<Any?> {
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
        })

        view.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager =
                LinearLayoutManager(activity?.applicationContext)
        view.findViewById<RecyclerView>(R.id.recyclerView)!!
            .addOnScrollListener(FpsScrollListener("HomeFragmentTag"))

        // With change animations off, the notifyItemChanged in addOrUpdateItem rebinds a row in
        // place instead of cross-fading old and new holders.
        val animator = view.findViewById<RecyclerView>(R.id.recyclerView)!!.itemAnimator;
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        // Loads the eligible tips before the isEligible checks below, which depend on that state.
        TooltipManager.loadEligibleTips(false)

        // Posted so that it runs after the current main-thread message. It assumes the host is a
        // MainActivity with a bottomNavigationView, and the casts and !! throw otherwise.
        if (TooltipManager.isEligible(TooltipManager.TipType.CUSTOMIZE_BOTTOM_TABS)) {
            Handler().post {
                val mainActivity = activity as MainActivity?
                val bottomBarAnchorView =
                    mainActivity!!.bottomNavigationView!!.findViewById<View>(R.id.configure)
                TooltipManager.scheduleTip(TooltipManager.TipType.CUSTOMIZE_BOTTOM_TABS,
                    tooltip,
                    bottomBarAnchorView,
                    NoOpClickListener,
                    false)
            }
        }
        if (TooltipManager.isEligible(TooltipManager.TipType.SEARCH)) {
            // The SEARCH tip is scheduled 1925 ms later. It uses a non-null cast, so the fragment
            // must still be attached to a MainActivity when it fires.
            Handler().postDelayed({
                val mainActivity = activity as MainActivity
                val bottomBarAnchorView =
                    mainActivity.bottomNavigationView!!.findViewById<View>(R.id.search)

                TooltipManager.scheduleTip(TooltipManager.TipType.SEARCH,
                    tooltip,
                    bottomBarAnchorView,
                    NoOpClickListener,
                    false)
            }, 1925L)
        }
        // Kept in a field so that onDone can scroll the list back to the top.
        recyclerView = view.findViewById(R.id.recyclerView)!!
        // The drawer requires the host to be an AppCompatActivity; the cast throws for any other
        // host.
        contentOptions = ContentOptionsDrawer(
            activity as AppCompatActivity,
            this,
            context,
            accountManager,
            viewModelFactory)

        // Set up the special coverage banner, its click events and its tracking.
        if (shouldShowSpecialCoverage()) {
            view.findViewById<ConstraintLayout>(R.id.cl_spl_cov_banner)?.also {
                ViewUtils.setVisible(it, true)
            }

            // The remote-config type "coronavirus" selects a drawable background; any other value,
            // including the default, gives a black background.
            if (yahooAppConfig.remoteConfig.getString("key_special_coverage_type", "") == "coronavirus") {
                view.context?.also { ctx ->
                    view.findViewById<ConstraintLayout>(R.id.cl_spl_cov_banner)?.also {
                        it.background =
                            ContextCompat.getDrawable(ctx, R.drawable.covid_dark)
                    }
                }
            } else {
                view.findViewById<ConstraintLayout>(R.id.cl_spl_cov_banner)
                    ?.setBackgroundColor(resources.getColor(R.color.black))
            }
            view.findViewById<AppCompatTextView>(R.id.tv_announce_title)?.also {
                // Title and subtitle come from remote config, falling back to string resources
                // when the key is absent.
                it.text = yahooAppConfig.remoteConfig.getString("key_special_coverage_announce_title",
                    yahooAppConfig.context.getString(R.string.spl_coverage_module_announce_title))
            }
            view.findViewById<AppCompatTextView>(R.id.tv_announce_subtitle)?.also {
                it.text = yahooAppConfig.remoteConfig.getString("key_special_coverage_announce_subtitle",
                    yahooAppConfig.context.getString(R.string.spl_coverage_module_announce_subtitle))
            }
            view.findViewById<ConstraintLayout>(R.id.cl_spl_cov_banner)?.also {
                // A banner tap is tracked with slk "spl-coverage". Stream errors are only logged.
                ViewUtils.clicks(it).subscribe({
                    trackSpecialCoverageClick(true)
                }, {
                    Log.debug("SplCov", "click event issue")
                })
            }

            view.findViewById<AppCompatImageView>(R.id.iv_special_coverage_banner_close)?.also {
                // Closing the banner writes false to the pref, so shouldShowSpecialCoverage
                // returns false from then on and the banner stays hidden on later screens.
                ViewUtils.clicks(it).subscribe({
                    trackSpecialCoverageClick(false)
                    sharedPreferences.run {
                        edit {
                            putBoolean("show_special_coverage_banner", false)
                        }
                    }
                    hideSpecialCoverageBanner()
                }, {
                    Log.debug("SplCov", "click event issue")
                })
            }

            // A view event is sent each time initContent shows the banner.
            Analytics.EventBuilder("stream_slot_view",
                AnalyticsTypes.EventType.STANDARD,
                AnalyticsTypes.EventTrigger.UNCATEGORIZED)
                .param("pt", "home")
                .param("p_sec", "banner")
                .param("p_subsec", "spl-coverage")
                .param("elm", "hdln")
                .param("slk", "spl-coverage")
                .send()
        }
    }

    /**
     * Location updates are requested again on every start, and they only begin if the permission
     * is already held. On a fresh install, tapping the weather card asks for permission instead of
     * opening the detail screen.
     */
    override fun onStart() {
        super.onStart()
        requestLocationUpdates()
        homeModuleLoader.checkLocationPermission()

        if (sharedPreferences.getBoolean(PREF_KEY_FRESH_INSTALL, true)) {
            iv_weather_ask_permission
                .setImageResource(R.drawable.ic_unsure_location_pin_blue)
            weather_card_background.setOnClickListener {
                trackWeatherTap("weatherbar")
                requestLocationPermission()
            }
        }
    }

    /**
     * Any state other than VISIBLE counts as hidden, INVISIBLE included. That is the state in
     * which the weather card is the header.
     */
    private fun isHeaderLogoHidden() = iv_yahoo_header_logo.visibility != View.VISIBLE

    /**
     * Draws the header weather card from the first weather item and sets what the ask-permission
     * button and the card do when tapped. It returns early, with no tracking, when the item is
     * meant for a header elsewhere. An empty item list shows the error placeholder and ends before
     * any icon or text is set.
     */
    fun bindWeather(weather: WeatherListItem) {
        if (weather.showHeader) {
            return
        }

        Analytics.event("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED)
            .param("pt", "home")
            .param("p_sec", "weather")
            .param("sec", "weather")
            .send()

        // module_view is sent only while FeatureFlags allows it. Marking it logged afterwards lets
        // that flag stop repeats.
        if (FeatureFlags.shouldLogModuleView()) {
            Analytics.event("module_view",
                AnalyticsTypes.EventTrigger.UNCATEGORIZED)
                .param("pt", "home")
                .param("p_sec", "weather")
                .send()
            FeatureFlags.markModuleViewLogged()
        }

        // Location counts as enabled if either the GPS provider or the network provider is on.
        mLocationEnabled = (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)
                )

        val userLocationExists =
            PermissionUtils2.hasPermission(homeFragmentView.context,
                Manifest.permission.ACCESS_FINE_LOCATION)
        ViewUtils.setVisible(iv_weather_permission_granted_icon, userLocationExists)

        // With providers off, the button opens the settings dialog; otherwise it asks for the
        // runtime permission.
        if (!mLocationEnabled) {
            iv_weather_ask_permission.setOnClickListener {
                trackWeatherTap("weatherbar")
                showLocationDisabledDialog()
            }
        } else {
            iv_weather_ask_permission.setOnClickListener {
                trackWeatherTap("weatherbar")
                requestLocationPermission()
            }
        }

        if (!mLocationEnabled) {
            TooltipManager.suppressTip(TooltipManager.TipType.WEATHER)
        }

        // The error placeholder is drawn only when the weather card is the header, that is, when
        // the logo is hidden.
        if (weather.weatherItems.isEmpty()) {
            TooltipManager.suppressTip(TooltipManager.TipType.WEATHER)
            mWeatherLoaded = false
            if (isHeaderLogoHidden()) {
                showWeatherError()
            }

            // Don't set click listener if user wants to see permission dialog.
            if (!sharedPreferences.getBoolean(PREF_KEY_FRESH_INSTALL, true)) {
                setWeatherCardClickListener()
            }

            // Accessibility: disable ask location button.
            iv_weather_ask_permission.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
            return
        } else {
            mWeatherLoaded = true
            if (isHeaderLogoHidden()) {
                weather_card_background.visibility = View.VISIBLE
            }
        }
        // Accessibility: enable ask location button
        iv_weather_ask_permission.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // Only the first item is shown; the list is known to be non-empty at this point.
        val weatherItem = weather.weatherItems[0]
        val weatherHeaderIconTemperature = weatherItem.temperature
        // Night time is judged from the current device time, and the icon is picked from the
        // temperature together with that flag.
        val weatherHeaderIconIsNightTime = WeatherIconMapper.isNightTime(
            Calendar.getInstance().timeInMillis, "")
        iv_weather_condition.setImageResource(
            WeatherIconMapper.getWeatherHeaderIcon(
                weatherHeaderIconTemperature, weatherHeaderIconIsNightTime))

        tv_weather_city.visibility = View.VISIBLE
        tv_weather_temperature.visibility = View.VISIBLE

        // If the fragment has lost its context, the temperature text becomes an empty string.
        val weatherTextTemperature = context?.applicationContext?.let {
            WeatherIconMapper.getTemperatureText(it, weatherItem.highTemperature)
        }.orEmpty()
        val weatherTextName = weatherItem.city
        tv_weather_city.text = weatherTextName
        tv_weather_temperature.text = weatherTextTemperature

        // Once the fresh-install flag has been cleared, a tap on the card opens the weather detail
        // screen.
        if (!sharedPreferences.getBoolean(PREF_KEY_FRESH_INSTALL, true)) {
            setWeatherCardClickListener()
        }
        // Re-enables the WEATHER tooltip, which may have been suppressed by an earlier bind with
        // no data or no location.
        TooltipManager.unsuppressTip(TooltipManager.TipType.WEATHER)
    }

    private fun setWeatherCardClickListener() {
        weather_card_background.setOnClickListener {
            launchWeatherDetail()
        }
    }

    /**
     * Does nothing unless the root view's context is an Activity. After starting the detail screen
     * it records the tap and hides the tooltip.
     */
    private fun launchWeatherDetail() {
        if (homeFragmentView.context is Activity) {
            val activity = homeFragmentView.context
            val intent = Intent(activity, WeatherDetailActivity::class.java)
            homeFragmentView.context.startActivity(intent)
            trackWeatherTap("weatherbar")
            tooltip.visibility = View.GONE
        }
    }

    /**
     * Uses the fragment's requestPermissions, so the result comes back to
     * onRequestPermissionsResult here. Request code 100 is the one that branch handles.
     */
    internal fun requestLocationPermission() {
        if (homeFragmentView.context is Activity) {
            Analytics.event("location_permission_dialog", AnalyticsTypes.EventTrigger.TAP)
                .param("pt", "home")
                .param("p_sec", "weather")
                .send()
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                100)
        }
    }

    /**
     * The positive button opens the system location-source settings, and the negative button just
     * dismisses the dialog.
     */
    internal fun showLocationDisabledDialog() {
        val builder =
            AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog_MinWidth)
        builder.setMessage(R.string.weather_location_services_disabled)
        builder.setPositiveButton(R.string.turn_on_location) { _, _ ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Only starts updates when fine location is granted. It sets mLocationUpdatesRequested so that
     * the first result swaps in the config-interval request.
     */
    private fun requestLocationUpdates() {
        context?.run {
            if (PermissionUtils2.hasPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                mLocationUpdatesRequested = true
                createLocationRequest()
                mFusedLocationClient?.requestLocationUpdates(mLocationRequest,
                    locationCallbackProxy, Looper.getMainLooper())
            }
        }
    }

    /**
     * interval is passed from the config as it is, while fastestInterval is converted from minutes
     * to milliseconds.
     */
    private fun createLocationRequest() {
        mLocationRequest = LocationRequest().apply {
            interval = yahooAppConfig.locationRequestInterval()
            fastestInterval = TimeUnit.MINUTES.toMillis(yahooAppConfig.locationFastestInterval())
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
    }

    /**
     * Switches the window's system UI flags from the app bar offset. Example with a 72 px status
     * bar: at offset -100, |offset| is above 72, so the status bar is hidden. At offset -30 with
     * totalScrollRange 200, the bottom is 170, which is at least 72, so the layout extends under a
     * visible status bar. In any other case the flags are left unchanged.
     */
    internal fun updateStatusBar(appBarLayout: AppBarLayout?) {
        val statusBarHeight = resources.getDimension(R.dimen.status_bar_height)
        val appBarBottom = appBarLayout?.let { it.totalScrollRange + appBarOffset }
        if (Math.abs(appBarOffset) > statusBarHeight) {
            cachedSystemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
            activity?.window?.decorView?.systemUiVisibility = cachedSystemUiVisibility
            return
        }
        if (appBarBottom != null && appBarBottom >= statusBarHeight) {
            cachedSystemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            activity?.window?.decorView?.systemUiVisibility = cachedSystemUiVisibility
        }
    }

    /**
     * Counterpart of onPause. It restarts quote refresh and sports polling for modules that are
     * shown, restarts the deal card's timers and resumes autoplay.
     */
    override fun loadData() {
        homeModuleLoader.checkLocationPermission()

        if (homeModuleLoader.isModuleShown(Category.FINANCE)) {
            homeModuleLoader.financeViewModel.startQuoteRefresh()
        }

        if (homeModuleLoader.isModuleShown(Category.SPORTS)) {
            val vm = homeModuleLoader.sportsViewModel
            // Polling starts only when there is no disposable or the previous one is disposed, so
            // an active poll is never doubled.
            if (vm.refreshDisposable != null) {
                if (vm.refreshDisposable!!.isDisposed) {
                    vm.startPolling()
                }
            } else {
                vm.startPolling()
            }
        }

        // Restart the timers of the deal of the day card if it is shown
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.also { rv ->
            ModuleManager.ModuleType.values().forEach {
                when (it) {
                    ModuleManager.ModuleType.DEAL_OF_THE_DAY -> {
                        val index = adapter.indexOfType(it.ordinal)
                        if (index != -1) {
                            val vh = rv.findViewHolderForAdapterPosition(index)
                            if (vh is DotdViewHolder) {
                                (adapter.findItem(ModuleManager.ModuleType.DEAL_OF_THE_DAY) as DealOfTheDayItem?)?.also {
                                    vh.startTimers(it)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        autoPlayManager.onResume()
    }

    /**
     * Stops the work that loadData starts. Sports polling is stopped by disposing its disposable,
     * which lets loadData's isDisposed check start it again.
     */
    override fun onPause() {
        super.onPause()
        if (homeModuleLoader.isModuleShown(Category.FINANCE)) {
            homeModuleLoader.financeViewModel.cancelQuoteRefresh()
        }
        if (homeModuleLoader.isModuleShown(Category.SPORTS)) {
            val vm = homeModuleLoader.sportsViewModel
            if (vm.refreshDisposable != null && !vm.refreshDisposable!!.isDisposed) {
                vm.refreshDisposable!!.dispose()
            }
        }

        // Cancel the timers of the deal of the day card if it is shown
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.also { rv ->
            ModuleManager.ModuleType.values().forEach {
                when (it) {
                    ModuleManager.ModuleType.DEAL_OF_THE_DAY -> {
                        val index = adapter.indexOfType(it.ordinal)
                        if (index != -1) {
                            // findViewHolderForAdapterPosition returns null for rows that are off
                            // screen, and in that case no timers are cancelled here.
                            val vh = rv.findViewHolderForAdapterPosition(index)
                            if (vh is DotdViewHolder) {
                                vh.cancelTimers()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        autoPlayManager.onPause()
    }

    /**
     * TooltipManager.reset and VisibilityTracker.clearListeners act on shared static state, not
     * just on this fragment. Location updates are removed only while the permission is still held.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposables.dispose()
        TooltipManager.reset()
        VisibilityTracker.clearListeners()
        autoPlayManager.onDestroy()

        context?.run {
            if (PermissionUtils2.hasPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                mFusedLocationClient?.removeLocationUpdates(locationCallbackProxy)
            }
        }
    }

    /**
     * Runs in this order: bind the loader to the adapter, refresh the adapter's modules, then
     * fetch module data.
     */
    override fun reloadModules() {
        homeModuleLoader.setupModules(adapter)
        adapter.refreshModules()
        homeModuleLoader.fetchModules()
    }

    /**
     * Resumes the loader before reloading, each time the tab is selected.
     */
    override fun onSelected() {
        super.onSelected()
        resumeModules()
        reloadModules()
    }

    override fun resumeModules() {
        homeModuleLoader.onResume()
    }

    override fun refreshModules() {
        homeModuleLoader.fetchModules()
    }

    /**
     * Saves the coordinates only when the result has a last location, but reloads weather in
     * either case.
     */
    override fun onLocationUpdated(locationResult: LocationResult) {
        if (locationResult.lastLocation != null) {
            Log.debug("HomeModuleLoader", "YahooApp LocationCallback Location Updated")
            LocationUtils.saveLocation(homeModuleLoader.sharedPreferences,
                locationResult.lastLocation.latitude,
                locationResult.lastLocation.longitude)
        }
        homeModuleLoader.reloadWeather()
    }

    /**
     * One row per module type. If a row of this type exists, it is replaced in place. Otherwise
     * the item is appended, the list is sorted and sponsored slots are placed, and the new
     * position is looked up again because sorting moves it. For example, an item appended at index
     * 7 that sorts to index 2 is reported as inserted at 2. ANNOUNCEMENT and INSIGHT rows also get
     * a type-wide notify.
     */
    fun addOrUpdateItem(moduleItem: StreamItem) {
        val index = adapter.indexOfType(moduleItem.typeOrdinal())
        if (index != -1) {
            adapter.items[index] = moduleItem
            adapter.notifyItemChanged(index)
        } else {
            adapter.items.add(moduleItem)
            adapter.sortItems()
            adapter.placeSponsoredMoments()
            val ind = adapter.indexOfType(moduleItem.typeOrdinal())
            if (ind != -1) {
                adapter.notifyItemInserted(ind)
                if (moduleItem.typeName() == ModuleManager.ModuleType.ANNOUNCEMENT.name) {
                    adapter.notifyItemOfType(ModuleManager.ModuleType.ANNOUNCEMENT)
                } else if (moduleItem.typeName() == ModuleManager.ModuleType.INSIGHT.name) {
                    adapter.notifyItemOfType(ModuleManager.ModuleType.INSIGHT)
                }
            }
        }
    }

    /**
     * Does nothing when no row of that type is present.
     */
    fun removeItem(remove: ModuleManager.ModuleType) {
        val index = adapter.indexOfType(remove.ordinal)
        if (index != -1) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    /**
     * Rebinds the row of the given type; the show* methods below do the same for a fixed type.
     */
    fun setAdapterType(type: ModuleManager.ModuleType) {
        adapter.notifyItemOfType(type)
    }

    fun showEntertainment() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.ENTERTAINMENT)
    }

    fun showAol() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.AOL)
    }

    fun showLifestyle() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.LIFESTYLE)
    }

    fun showSpecialCoverage() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.SPECIAL_COVERAGE)
    }

    fun showTravel() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.TRAVEL)
    }

    fun showWorld() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.WORLD)
    }

    fun showScience() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.SCIENCE)
    }

    fun showHealth() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.HEALTH)
    }

    fun showTech() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.TECH)
    }

    fun showUs() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.US)
    }

    fun showTechCrunch() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.TECHCRUNCH)
    }

    fun showNews() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.NEWS)
    }

    fun showPolitics() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.POLITICS)
    }

    fun showFinance() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.FINANCE)
    }

    fun showSports() {
        adapter.notifyItemOfType(ModuleManager.ModuleType.SPORTS)
    }

    /**
     * Puts the logo in the header and hides the weather card and the ask button.
     * isHeaderLogoHidden relies on this visibility.
     */
    fun showHeaderLogo() {
        iv_yahoo_header_logo.visibility = View.VISIBLE
        weather_card_background.visibility = View.GONE
        iv_weather_ask_permission.visibility = View.GONE
    }

    /**
     * The ask button is made visible only when fine location is not granted; this method never
     * hides it when the permission is already held.
     */
    fun showWeatherCard() {
        iv_yahoo_header_logo.visibility = View.GONE
        if (!PermissionUtils2.hasPermission(homeFragmentView.context,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            iv_weather_ask_permission.visibility = View.VISIBLE
        }
        weather_card_background.visibility = View.VISIBLE
    }

    fun refreshAdapter() {
        adapter.refreshModules()
    }

    /**
     * Refresh sequence: performance mark, analytics, cookie refresh, location updates, ad refresh,
     * then module refresh through the loader. The spinner stops when updateStatus emits.
     */
    override fun onRefresh() {
        com.quatador.mobile.analytics.performance.PerformanceUtil.markContentRefreshStart()
        Analytics.logEvent("pull_down_refresh", AnalyticsTypes.EventTrigger.UNCATEGORIZED)
        accountManager.refreshCookiesIfExpiring()
        requestLocationUpdates()
        mAdHelper.refreshAd()
        homeModuleLoader.refresh(homeViewModel)
    }

    /**
     * Code 100 reports weather settings and 101 finance settings. Code 104 reloads modules only
     * when the result is OK and the extra says module settings changed, and then hides the banner
     * if special coverage is no longer allowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> homeModuleLoader.onWeatherSettingsChanged()
            101 -> homeModuleLoader.onFinanceSettingsChanged()
            104 -> {
                if (resultCode == Activity.RESULT_OK
                    && data?.getBooleanExtra("extra_module_settings_modified", false) == true) {
                    reloadModules()
                    if (!shouldShowSpecialCoverage()) {
                        hideSpecialCoverageBanner()
                    }
                }
            }
        }
    }

    override fun onRefreshRequested() {
        super.onRefreshRequested()
        refreshModules()
    }

    /**
     * Whatever the outcome, the pin turns gray and card taps open the detail screen. On a grant
     * with a fresh install, the detail screen opens at once. The flag is cleared at the end, so
     * that automatic launch happens only on the first result.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        iv_weather_ask_permission.setImageResource(R.drawable.ic_unsure_location_pin_gray)
        setWeatherCardClickListener()
        when (requestCode) {
            100 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationUpdates()
                    iv_weather_ask_permission.visibility = View.GONE
                    iv_weather_permission_granted_icon.visibility = View.VISIBLE

                    if (sharedPreferences.getBoolean(PREF_KEY_FRESH_INSTALL, true)) {
                        launchWeatherDetail()
                    }

                    // Show snackbar with an error message.
                    if (!mWeatherLoaded && !mLocationEnabled) {
                        showWeatherError()
                        SnackbarUtils.showSnackbar(homeFragmentView,
                            null,
                            resources.getString(R.string.weather_location_services_disabled),
                            Snackbar.LENGTH_LONG,
                            false)
                    } else if (!mWeatherLoaded) {
                        showWeatherError()
                        SnackbarUtils.showSnackbar(homeFragmentView,
                            null,
                            resources.getString(R.string.weather_error),
                            Snackbar.LENGTH_LONG,
                            false)
                    }
                }
            }
        }
        sharedPreferences.edit {
            putBoolean(PREF_KEY_FRESH_INSTALL, false)
        }
    }

    /**
     * Schedules the WEATHER tooltip on the weather card. Its tap listener opens the detail screen
     * with the locations extra, and only in landscape; in portrait the tap does nothing.
     */
    override fun release() {
        val listener = View.OnClickListener {
            val orientation =
                AppUtils.isLandscape(homeFragmentView.context)
            if (orientation) {
                val intent = Intent(homeFragmentView.context, WeatherDetailActivity::class.java)
                intent.putExtra("intent_key_weather_locations", true)
                homeFragmentView.context.startActivity(intent)
            }
        }
        TooltipManager.scheduleTip(TooltipManager.TipType.WEATHER,
            tooltip,
            getAnchorView(),
            listener,
            true)
    }

    /**
     * Dismissal needs no handling here.
     */
    override fun onDismissed(key: String) {
    }

    /**
     * Only the two move-to-top keys are handled. Each adds the module, reloads the list, scrolls
     * to position 0 and reports to the loader. Any other key is ignored.
     */
    override fun onDone(key: String) {
        if (key == "SPORTS_MODULE_TO_TOP") {
            moduleManager.addModule(ModuleManager.ModuleType.SPORTS)
            reloadModules()
            recyclerView.smoothScrollToPosition(0)
            homeModuleLoader.onSportsMovedToTop(key)
        } else if (key == "FINANCE_MODULE_TO_TOP") {
            moduleManager.addModule(ModuleManager.ModuleType.FINANCE)
            reloadModules()
            recyclerView.smoothScrollToPosition(0)
            homeModuleLoader.onFinanceMovedToTop(key)
        }
    }

    /**
     * An external data refresh is treated the same as a module refresh.
     */
    override fun refreshData() = refreshModules()

    fun isStandalone(): Boolean {
        return false
    }

    /**
     * The weather card anchors the WEATHER tooltip. It goes through requireView, so it throws
     * while there is no view.
     */
    override fun getAnchorView(): View? {
        return weather_card_background
    }

    companion object {
        /**
         * A missing value reads as true, so a new install starts in fresh-install mode until
         * onRequestPermissionsResult writes false.
         */
        private const val PREF_KEY_FRESH_INSTALL = "fresh_install_ask_for_location"

        // Shows the container's tooltip once its anchor view is visible on screen.
        @JvmStatic
        fun showTooltipIfVisible(container: ViewContainer?) {
            // The tooltip is released only when the anchor exists and is on screen; otherwise the
            // call does nothing.
            container?.getAnchorView()?.let {
                if (TooltipManager.isVisibleOnScreen(it)) {
                    container.release()
                }
            }
        }
    }

    /**
     * Overflow taps on an article open the content-options drawer with the tracking parameters
     * passed through.
     */
    override fun onOverflowClicked(article: NewsArticle, trackingParams: HashMap<String, Any>) {
        contentOptions.show(article, trackingParams)
    }

    /**
     * The selected option is forwarded to the drawer with the "stream_slot_click" event name.
     */
    override fun onOptionClicked(item: ContentOption,
                                 article: NewsArticle,
                                 view: View?) {
        contentOptions.onOptionSelected(item, article, view, "stream_slot_click")
    }

    /**
     * Both conditions must hold: the feature is enabled and the banner pref is true (a missing
     * pref counts as true). The close button sets that pref to false.
     */
    private fun shouldShowSpecialCoverage(): Boolean {
        if (isFeatureEnabled(Category.SPECIAL_COVERAGE, yahooAppConfig)) {
            if (sharedPreferences.getBoolean("show_special_coverage_banner",
                    true)) {
                return true
            }
        }
        return false
    }

    /**
     * Uses the nullable view, so it is a no-op when it is called after the view is gone.
     */
    internal fun hideSpecialCoverageBanner() {
        view?.findViewById<ConstraintLayout>(R.id.cl_spl_cov_banner)?.also {
            ViewUtils.setVisible(it, false)
        }
    }

    /**
     * Replaces the card's contents with the error icon and the configured default temperature and
     * city, and hides the granted icon. The temperature text is set to null if there is no
     * context.
     */
    private fun showWeatherError() {
        iv_weather_condition.setImageResource(R.drawable.ic_weather_error)
        tv_weather_temperature.text =
            context?.applicationContext?.let {
                WeatherIconMapper.getTemperatureText(it,
                    yahooAppConfig.defaultWeatherTemperature().toInt())
            }
        tv_weather_city.text = yahooAppConfig.defaultWeatherCity()
        iv_weather_permission_granted_icon.visibility = View.GONE
    }

    /**
     * The same event covers both controls; slk is "close" for the close button and "spl-coverage"
     * for the banner.
     */
    internal fun trackSpecialCoverageClick(isBannerClick: Boolean) {
        Analytics.EventBuilder("stream_slot_click",
            AnalyticsTypes.EventType.STANDARD,
            AnalyticsTypes.EventTrigger.TAP)
            .param("pt", "home")
            .param("p_sec", "banner")
            .param("p_subsec", "spl-coverage")
            .param("elm", "btn")
            .param("slk", if (!isBannerClick) "close" else "spl-coverage")
            .send()
    }

    /**
     * Every weather tap goes through here; the callers in this file all pass "weatherbar" as the
     * section.
     */
    internal fun trackWeatherTap(section: String) {
        Analytics.event("weather_tap", AnalyticsTypes.EventTrigger.TAP)
            .param("pt", "home")
            .param("p_sec", "weather")
            .param("sec", section)
            .send()
    }
}
