/*
 * Shows weather details as a pager of per-city fragments, with a bottom sheet that lists saved
 * cities and lets the user swipe one away. The activity's weather LiveData feeds both the pager
 * adapter and the location list; each update rebuilds the pager items but reuses fragments already
 * built, matching them by woeid. selectedWoeid is shared between steps: a swipe or an activity
 * result sets it, and the next data update selects that city's tab and clears it. A network
 * observer shows a retry view whose action either reloads weather or first looks up the location.
 */
package com.yahoo.apps.yahooapp.view.weather.detail

import com.yahoo.apps.yahooapp.R
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.injection2.CouponsConfig
import com.yahoo.apps.yahooapp.model.remote.model.location.LocationResponse
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.DeepLinkUtils
import com.yahoo.apps.yahooapp.util.LocationUtils
import com.yahoo.apps.yahooapp.util.NetworkLiveData
import com.yahoo.apps.yahooapp.util.NetworkUtils2
import com.yahoo.apps.yahooapp.util.PermissionUtils2
import com.yahoo.apps.yahooapp.util.WeatherIconMapper
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager
import com.yahoo.apps.yahooapp.view.base.BaseNavActivity
import com.yahoo.apps.yahooapp.view.common.SnackbarUtils
import com.yahoo.apps.yahooapp.view.signin.SignInPopup
import com.yahoo.apps.yahooapp.view.util.retry.ConnectionRetryView
import com.yahoo.apps.yahooapp.view.weather.WeatherAdapter
import com.yahoo.apps.yahooapp.view.weather.WeatherConditionsItem
import com.yahoo.apps.yahooapp.view.weather.WeatherLocationViewHolder
import com.yahoo.apps.yahooapp.viewmodel.weather.WeatherViewModel
import com.yahoo.apps.yahooapp.viewmodel.weather.LocationWeatherViewModel
import dagger.android.AndroidInjection
import java.util.Calendar
import java.util.HashMap
import javax.inject.Inject
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class WeatherDetailActivity : BaseNavActivity() {
    /**
     * Used once in onCreate to obtain the LocationWeatherViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Decides whether multi-city weather is on: this controls the page indicator, the menu button
     * and whether the last weather item is dropped from the pager.
     */
    @Inject
    lateinit var yahooAppConfig: AppConfig

    @Inject
    lateinit var weatherRepository: WeatherViewModel

    /**
     * Its getLocation() LiveData is observed from the retry action when no woeid is stored yet.
     */
    @Inject
    lateinit var locationRepository: CouponsConfig

    /**
     * Read by the nested observer classes, which reload weather through it.
     */
    internal lateinit var weatherViewModel: LocationWeatherViewModel
    private lateinit var swipeHandler: SwipeToDeleteCallback
    private lateinit var weatherPagerAdapter: HourlyPagerAdapter
    private lateinit var locationAdapter: WeatherAdapter
    private lateinit var bottomSheet: BottomSheetDialog
    private lateinit var locationRV: RecyclerView
    /**
     * Woeid whose tab should be selected after the next weather update; 0 means none is pending.
     */
    private var selectedWoeid = 0L
    /**
     * Each of these getters looks the view up again on every access, and `!!` throws if the id is
     * missing, so they only work after setContentView.
     */
    private val vp_fragment_pager: ViewPager get() = findViewById<ViewPager>(R.id.vp_fragment_pager)!!
    private val tl_page_indicator: TabLayout get() = findViewById<TabLayout>(R.id.tl_page_indicator)!!
    private val iv_back_button: ImageView get() = findViewById<ImageView>(R.id.iv_back_button)!!
    private val iv_menu_button: ImageView get() = findViewById<ImageView>(R.id.iv_menu_button)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fields are injected before super.onCreate, so they are already set when anything run by
        // super uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_weather)
        // Every change in connectivity goes to ConnectionRetryObserver, which shows or hides the
        // retry view.
        applicationContext?.let { NetworkLiveData(it).observe(this, ConnectionRetryObserver(it, this)) }
        val lightColor = ContextCompat.getColor(this, android.R.color.white)
        iv_back_button.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN)
        iv_menu_button.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN)

        iv_back_button.setOnClickListener { onBackPressed() }

        // Lets the window extend past the screen bounds, so content can draw under the system
        // bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        weatherViewModel = ViewModelProviders.of(this@WeatherDetailActivity, viewModelFactory).get(LocationWeatherViewModel::class.java)
        weatherPagerAdapter = HourlyPagerAdapter(supportFragmentManager)
        vp_fragment_pager.adapter = weatherPagerAdapter

        val networkUnavailable = !AppUtils.Helpers.isNetworkConnected(this)
        val highPrecisionWoeid = LocationUtils.getWoeid2()
        val noWoeidAvailable = highPrecisionWoeid.isNullOrEmpty()

        // With no network or no stored woeid, the pager gets a weather background for a fixed
        // condition code, with day or night chosen from the current time.
        if (networkUnavailable || noWoeidAvailable) {
            val cal = Calendar.getInstance()
            vp_fragment_pager.background = getDrawable(WeatherIconMapper.getWeatherBackground(
                0, WeatherIconMapper.isNightTime(cal.timeInMillis, "")))

            // The snackbar appears only when the network is up but no woeid is stored; the offline
            // case is left to the retry view.
            if (!networkUnavailable && noWoeidAvailable) {
                SnackbarUtils.showSnackbar(
                    vp_fragment_pager,
                    null,
                    resources.getString(R.string.weather_error),
                    0,
                    false)
            }
        } else {
            vp_fragment_pager.background = getDrawable(R.color.account_3pa_stroke_light)
        }

        if (yahooAppConfig.isMultiCityWeatherEnabled()) {
            tl_page_indicator.setupWithViewPager(vp_fragment_pager)
            // Logged-in users get the sheet straight away; others get a sign-in popup, and
            // YahooAccountManager is given a callback that opens the sheet.
            iv_menu_button.setOnClickListener { v ->
                if (accountManager.isLoggedIn) {
                    showLocationSheet(true)
                } else {
                    YahooAccountManager.setCallback(Runnable { showLocationSheet(true) })
                    SignInPopup(v,
                        this.getString(R.string.sign_in_prompt_generic),
                        R.drawable.sign_in_prompt_generic,
                        "weather").show()
                }
            }
        } else {
            iv_menu_button.visibility = View.GONE
        }

        // Always hidden at first; updateTabIndicatorVisibility shows it once the pager has more
        // than one page.
        tl_page_indicator.visibility = View.GONE

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Screen height minus a dimension offset; scaleFactor is 0.35 divided by the full height,
        // e.g. 2000 px gives 0.000175.
        displayHeight = displayMetrics.heightPixels - resources.getDimensionPixelOffset(R.dimen.weather_details_display_offset)
        scaleFactor = 0.35000000000000003 / displayMetrics.heightPixels
        // Inflated with no parent, so the root takes no layout params from a container.
        val view = layoutInflater.inflate(R.layout.drawer_weather_locations, null)
        bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(view)

        locationRV = view.findViewById(R.id.rv_weather_locations)!!
        locationAdapter = WeatherAdapter(yahooAppConfig)
        locationRV.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        locationRV.adapter = locationAdapter
        swipeHandler = object : SwipeToDeleteCallback(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Hides the sheet first; hiding also scrolls the list back to the top.
                showLocationSheet(false)

                // A removed row before the selected tab shifts that tab left, e.g. tabs A, B, C
                // with C selected: removing A moves C from 2 to 1, so C's woeid is remembered. A
                // missing cached fragment leaves 0, meaning no jump.
                if (viewHolder.adapterPosition < tl_page_indicator.selectedTabPosition) {
                    val selectedWeatherId = weatherPagerAdapter.fragmentCache[tl_page_indicator.selectedTabPosition]?.weatherId

                    // Remember this woeid so its tab is selected again once the data updates
                    selectedWoeid = selectedWeatherId ?: 0L
                }

                val position = viewHolder.adapterPosition
                // An adapter position outside the list, such as one no longer bound, passes -1 to
                // removeWoeid and removes no row.
                val removedWoeid = if (position >= 0 && position < locationAdapter.items.size) {
                    val woeid = locationAdapter.items[position].id
                    locationAdapter.items.removeAt(position)
                    locationAdapter.notifyItemRemoved(position)
                    woeid
                } else {
                    -1L
                }
                weatherViewModel.removeWoeid(removedWoeid)
            }
        }
        val helper = ItemTouchHelper(swipeHandler)

        helper.attachToRecyclerView(locationRV)
        weatherViewModel.weatherLiveData.observe(this, Observer { weatherData ->
            val weatherItems = WeatherConditionsItem.WeatherConditionsFactory.fromLocalModels(weatherData?.data)

            // Without multi-city weather, the last item is left out of the pager.
            val fragmentItems = if (!yahooAppConfig.isMultiCityWeatherEnabled() && weatherItems.isNotEmpty()) {
                // E.g. three cities give the pager only the first two.
                weatherItems.toMutableList().apply { removeAt(size - 1 ) }
            } else {
                weatherItems
            }

            // Keep already created fragments, moved to the new position of their woeid
            weatherPagerAdapter.items = fragmentItems
            val newFragmentCache = HashMap<Int, WeatherDetailFragment>()
            val newWoeidPositions = HashMap<Long, Int>()
            // Each new item's woeid finds the position its fragment was built at, and the fragment
            // moves to the new index. E.g. old woeids 10, 20, 30 at 0, 1, 2; removing 10 moves
            // 20's fragment from 1 to 0. Items with no cached fragment get one lazily in getItem.
            fragmentItems.mapIndexed { index, item ->
                val cachedPosition = weatherPagerAdapter.woeidPositions[item.id]
                val fragment = weatherPagerAdapter.fragmentCache[cachedPosition]
                if (fragment != null) {
                    newFragmentCache[index] = fragment
                    newWoeidPositions[item.id] = index
                    weatherPagerAdapter.fragmentCache.remove(cachedPosition)
                    weatherPagerAdapter.woeidPositions.remove(item.id)
                }
            }
            weatherPagerAdapter.fragmentCache = newFragmentCache
            weatherPagerAdapter.woeidPositions = newWoeidPositions
            // Because getItemPosition returns POSITION_NONE, every page is rebuilt from the new
            // cache.
            weatherPagerAdapter.notifyDataSetChanged()

            val locationItems = weatherItems.toMutableList()
            // The location list holds every weather item plus one default item at the end; only
            // WeatherLocationViewHolder rows can be swiped.
            locationItems.add(weatherItems.size, WeatherConditionsItem())
            locationAdapter.items = locationItems
            locationAdapter.notifyDataSetChanged()
            updateTabIndicatorVisibility()

            // If we have a woeid to jump to, jump to it.
            if (selectedWoeid > 0) {
                selectTabForWoeid(selectedWoeid)
                // Cleared right after use, so each pending jump happens only once.
                selectedWoeid = 0L
            }
        })
        // Starts the first load; the observer above handles the result.
        weatherViewModel.loadWeatherData()
        (tl_page_indicator.getChildAt(0) as LinearLayout).gravity = Gravity.CENTER
        // The intent_key_weather_locations extra opens the city sheet on launch.
        if (intent != null && intent.hasExtra("intent_key_weather_locations")) {
            showLocationSheet(true)
        }
        DeepLinkUtils.trackAppsFlyerDeepLink(intent.extras)
    }

    override fun onPause() {
        super.onPause()
        // Keeps the sheet from staying open while the activity is in the background.
        showLocationSheet(false)
    }

    override fun onDestroy() {
        // The hidden sheet's window is released together with the activity.
        bottomSheet.dismiss()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The sheet is hidden for every result, whatever the request code.
        showLocationSheet(false)

        // For request 1 the weather reloads, and the returned woeid is selected once data arrives.
        // A null intent or missing extra gives 0, so no tab changes.
        if (requestCode == 1) {
            weatherViewModel.loadWeatherData()

            // Setting this will cause the tab to switch once we have data
            selectedWoeid = data?.getLongExtra("woeid_extra", 0L) ?: 0L
        }
    }

    fun selectTabForWoeid(woeid: Long) {
        showLocationSheet(false)

        // findPositionByWoeid returns -1 for an unknown woeid; TabLayout.getTabAt then returns
        // null, so nothing is selected.
        val position = weatherPagerAdapter.findPositionByWoeid(woeid)
        tl_page_indicator.getTabAt(position)?.select()
    }

    fun onTemperatureUnitChanged() {
        // getItem builds and caches a fragment for any page not yet built, but only fragments
        // already added reload their conditions; the location rows are then rebound.
        for (i in 0 until weatherPagerAdapter.count) {
            val item = weatherPagerAdapter.getItem(i)
            if (item.isAdded) {
                (item as WeatherDetailFragment).loadCurrentConditions()
            }
        }
        locationAdapter.notifyDataSetChanged()
    }

    private fun showLocationSheet(isShow: Boolean) {
        if (isShow) {
            bottomSheet.show()
            TooltipManager.markTipSeen(TooltipManager.TipType.WEATHER)
        } else {
            // hide() keeps the dialog for reuse; it is dismissed only in onDestroy.
            bottomSheet.hide()
            // Reset to top of the list
            locationRV.scrollToPosition(0)
        }
    }

    override fun trackScreenView() {
        Analytics.event("weather_page", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                .param("pt", "minihome")
                .param("p_sec", "weather").send()
    }

    private fun updateTabIndicatorVisibility() {
        // The indicator is shown only when there are two or more pages.
        tl_page_indicator.visibility = if (weatherPagerAdapter.count > 1) View.VISIBLE else View.GONE
    }

    private class ConnectionRetryObserver(private val context: Context, private val activity: WeatherDetailActivity) : Observer<Boolean> {
        /**
         * Null values are ignored. The retry action reloads directly only when fine location is
         * granted and a woeid is stored; otherwise it observes a fresh location lookup.
         */
        override fun onChanged(isNetworkConnected: Boolean?) {
            isNetworkConnected?.let {
                val view = activity.findViewById<ConnectionRetryView>(R.id.connectionRetryView)!!
                NetworkUtils2.toggleRetryView(context, view, it) {
                    // Reload the weather when the location is known, otherwise look it up first
                    if (PermissionUtils2.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                        val woeid = LocationUtils.getWoeid2()
                        if (!woeid.isNullOrEmpty()) {
                            activity.weatherViewModel.loadWeatherData()
                            return@toggleRetryView
                        }
                    }
                    // Request user location again
                    activity.locationRepository.getLocation().observe(activity, LocationObserver(activity))
                }
            }
        }
    }

    private class LocationObserver(private val activity: WeatherDetailActivity) : Observer<LocationResponse> {
        override fun onChanged(locationResponse: LocationResponse?) {
            // The woeid from the response is stored first, so the reload that follows can use it.
            LocationUtils.saveWoeidFromResponse(locationResponse)
            activity.weatherViewModel.loadWeatherData()
        }
    }

    companion object {
        /**
         * Both are set only in onCreate and stay 0 until the first onCreate runs.
         */
        var displayHeight: Int = 0
            private set
        var scaleFactor: Double = 0.0
            private set
    }
}

/**
 * One WeatherDetailFragment page per city. Created fragments are kept by position, and each
 * city's woeid maps to the position its fragment was made for.
 */
class HourlyPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Replaced by the activity on every weather update; getCount follows its size.
     */
    var items: List<WeatherConditionsItem> = emptyList()
    /**
     * Maps a page position to the fragment built for it; the activity rebuilds it on each update.
     */
    var fragmentCache = HashMap<Int, WeatherDetailFragment>()
    /**
     * Maps a woeid to the position where its cached fragment was built.
     */
    var woeidPositions = HashMap<Long, Int>()

    override fun getItem(position: Int): Fragment {
        // Builds fragments lazily and records their woeid's position; a position past items
        // throws.
        return fragmentCache.getOrPut(position) {
            val item = items[position]
            woeidPositions[item.id] = position
            WeatherDetailFragment().apply {
                arguments = Bundle().apply { putParcelable("intent_key_weather_detail", item) }
            }
        }
    }

    override fun getCount(): Int = items.size

    // Pages are rebuilt on every data change, since cities move when one is removed.
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    /** The position of the city with this woeid, or -1 when it is not in the pager. */
    fun findPositionByWoeid(woeid: Long): Int = items.indexOfFirst { it.id == woeid }
}

/**
 * Swiping a saved city to the left removes it; the subclass decides what removing means. Only city
 * rows can be swiped.
 */
abstract class SwipeToDeleteCallback(context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    /**
     * Red strip drawn behind a row as it is swiped.
     */
    private val background = ColorDrawable(ContextCompat.getColor(context, R.color.red))

    /**
     * Rows cannot be dragged to reorder; returning false ignores any move.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is WeatherLocationViewHolder) super.getSwipeDirs(recyclerView, viewHolder) else 0

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val row = viewHolder.itemView
        // dX is negative on a left swipe, so the strip covers the gap the row uncovers, e.g. right
        // 1080 and dX -300 give 780 to 1080. super then draws the row moved by dX.
        background.setBounds(row.right + dX.toInt(), row.top, row.right, row.bottom)
        background.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
