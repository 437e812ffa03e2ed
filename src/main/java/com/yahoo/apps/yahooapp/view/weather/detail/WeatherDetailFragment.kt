/*
 * Shows the weather detail for one location id. onCreate reads the id from the arguments, and
 * onCreateView attaches the activity-scoped view model, reloading on every live-data emission;
 * onResume also reloads. loadCurrentConditions fills the header from the first current-conditions
 * item, then loadDetails requests the daily and hourly forecasts; every Rx subscription goes into
 * one CompositeDisposable, which is cleared in onDestroyView. Two fields link the steps: timeZone,
 * taken from the current conditions, formats the forecasts and the error background, and hasError,
 * once set by showError, makes every later render call skip. The unit toggles write a preference
 * and ask the hosting activity to refresh.
 */
package com.yahoo.apps.yahooapp.view.weather.detail

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.injection2.WeatherRepository
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.DateTimeUtils
import com.yahoo.apps.yahooapp.util.LocationUtils
import com.yahoo.apps.yahooapp.util.PermissionUtils2
import com.yahoo.apps.yahooapp.util.WeatherIconMapper
import com.yahoo.apps.yahooapp.util.ViewUtils
import com.yahoo.apps.yahooapp.view.weather.WeatherConditionsItem
import com.yahoo.apps.yahooapp.viewmodel.weather.LocationWeatherViewModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

class WeatherDetailFragment : Fragment() {
    /**
     * Location id passed to every view model query; it stays 0 when the fragment has no arguments.
     */
    var weatherId: Long = 0
    private lateinit var weatherViewModel: LocationWeatherViewModel
    /**
     * Set only in showError and reset nowhere in this class, so one empty result stops the
     * current, daily and hourly views from updating for the rest of this instance's life.
     */
    private var hasError = false
    /**
     * Filled from the first current-conditions item before loadDetails runs, so the forecast rows
     * and the hourly adapter format times in the location's zone.
     */
    private var timeZone = ""
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // The arguments must carry a WeatherConditionsItem under this key; the non-null cast
            // throws if the value is missing or of another type.
            val weatherConditionItem = args.getParcelable<Parcelable>("intent_key_weather_detail") as WeatherConditionsItem
            weatherId = weatherConditionItem.id
        } else {
            // Missing arguments are logged as a handled exception rather than thrown, and the id
            // falls back to 0.
            YCrashManager.logHandledException(Exception("unable to find woeid"))
            weatherId = 0
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_weather, container, false)

        val activity = activity
        activity?.let {
            // Scoped to the activity, so this fragment shares one view model instance and its live
            // data with the host activity.
            weatherViewModel = ViewModelProviders.of(it).get(LocationWeatherViewModel::class.java)
            // Observed with the view as owner, so a reload runs each time the shared weather
            // data emits while the view is active.
            weatherViewModel.weatherLiveData.observe(viewLifecycleOwner, Observer {
                loadCurrentConditions()
            })
        }

        val tvFahrenheit = view.findViewById<TextView>(R.id.tv_fahrenheit)
        // Acts only when Celsius is currently stored, so tapping the unit already in use neither
        // writes the preference nor refreshes; the empty error handler discards any error from the
        // click stream.
        ViewUtils.clicks(tvFahrenheit).subscribe({
            context?.applicationContext?.let {
                if (WeatherRepository.TemperatureUnitPrefs.getUseCelsius(it)) {
                    WeatherRepository.TemperatureUnitPrefs.setUseCelsius(it, false)
                    refreshDetailActivity()
                }
            }
        }, { })

        val tvCelsius = view.findViewById<TextView>(R.id.tv_celsius)
        ViewUtils.clicks(tvCelsius).subscribe({
            context?.applicationContext?.let {
                if (!WeatherRepository.TemperatureUnitPrefs.getUseCelsius(it)) {
                    WeatherRepository.TemperatureUnitPrefs.setUseCelsius(it, true)
                    refreshDetailActivity()
                }
            }
        }, { })

        return view
    }

    /**
     * The stored unit is shown at full alpha and the other at 0.7; this runs after each load
     * request so the highlight follows the preference.
     */
    private fun updateUnitHighlight() {
        if (!AppUtils.isActivityAlive(activity)) {
            YCrashManager.logHandledException(Exception("WeatherDetailsFragment#setUnits: null activity"))
            return
        }

        context?.applicationContext?.let {
            if (WeatherRepository.TemperatureUnitPrefs.getUseCelsius(it)) {
                requireView().findViewById<TextView>(R.id.tv_fahrenheit)!!.alpha = 0.7f
                requireView().findViewById<TextView>(R.id.tv_celsius)!!.alpha = 1.0f
            } else {
                requireView().findViewById<TextView>(R.id.tv_fahrenheit)!!.alpha = 1.0f
                requireView().findViewById<TextView>(R.id.tv_celsius)!!.alpha = 0.7f
            }
        }
    }

    /**
     * The host must be a WeatherDetailActivity, otherwise the cast throws ClassCastException.
     */
    private fun refreshDetailActivity() {
        (activity as WeatherDetailActivity).onTemperatureUnitChanged()
    }

    /**
     * The view updates run as side effects inside map, so they happen only because of the bare
     * subscribe() call. Each call (on resume and on each live-data emission) adds a new
     * subscription to disposables.
     */
    fun loadCurrentConditions() {
        val current = weatherViewModel.fetchWeather(weatherId).map {
            val conditions = WeatherConditionsItem.WeatherConditionsFactory.fromLocalModels(it)
            if (conditions.isNotEmpty()) {
                // Stored before loadDetails so the daily and hourly forecasts it starts see this
                // zone.
                timeZone = conditions.first().timeZone
                setCurrentConditions(conditions.first())
                loadDetails()
            } else {
                showError()
            }
        }.subscribe()
        disposables.add(current)

        // Runs right after subscribing, without waiting for the fetched data.
        updateUnitHighlight()
    }

    private fun setCurrentConditions(weatherItem: WeatherConditionsItem) {
        if (!AppUtils.isActivityAlive(activity)) {
            YCrashManager.logHandledException(Exception("WeatherDetailsFragment#setCurrentConditions: null activity"))
            return
        }

        if (!hasError) {
            val rightNow = Calendar.getInstance()

            // If the background photo fails to load, Glide shows a bundled background chosen from
            // the weather code and from whether it is night now in the location's time zone.
            val opts = RequestOptions().error(WeatherIconMapper.getWeatherBackground(
                    weatherItem.weatherCode, WeatherIconMapper.isNightTime(rightNow.timeInMillis, weatherItem.timeZone))
            )

            Glide.with(this)
                    .load(weatherItem.backgroundPhoto)
                    .apply(opts)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(requireView().findViewById<ImageView>(R.id.iv_background)!!)

            requireView().findViewById<AppCompatTextView>(R.id.tv_city)!!.text = weatherItem.city

            context?.applicationContext?.let { context ->
                val permissionGrantedIcon = requireView().findViewById<ImageView>(R.id.location_permission_granted_icon)
                // The icon marks the city of the device's own location
                if (PermissionUtils2.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") &&
                        (weatherItem.id.toString() == LocationUtils.getWoeid2())) {
                    ViewUtils.setVisible(permissionGrantedIcon, true)
                } else {
                    ViewUtils.setVisible(permissionGrantedIcon, false)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_temperature)!!.text =
                        WeatherIconMapper.getTemperatureText(context, weatherItem.temperature)
                requireView().findViewById<AppCompatTextView>(R.id.tv_hi_temp)!!.text =
                        WeatherIconMapper.getTemperatureText(context, weatherItem.highTemperature)
                requireView().findViewById<AppCompatTextView>(R.id.tv_lo_temp)!!.text =
                        WeatherIconMapper.getTemperatureText(context, weatherItem.lowTemperature)
            }

            requireView().findViewById<LinearLayout>(R.id.ll_weather_container)!!.run {
                // The container's top padding is set to the activity's displayHeight, then the
                // container fades to full opacity over the system short animation time.
                setPadding(0, WeatherDetailActivity.displayHeight, 0, 0)
                animate().alpha(1.0f).setDuration(this@WeatherDetailFragment.resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadCurrentConditions()
    }

    override fun onDestroyView() {
        // clear() disposes the current subscriptions but leaves the container usable, so a
        // recreated view can add new ones.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The daily and hourly requests run independently; either one returning an empty list calls
     * showError, which sets hasError and blocks later rendering of both.
     */
    private fun loadDetails() {
        if (!AppUtils.isActivityAlive(activity)) {
            YCrashManager.logHandledException(Exception("WeatherDetailsFragment#loadDetails: null activity"))
            return
        }

        val daily = weatherViewModel
                .getDailyForecast(weatherId)
                .map {
                    val conditions = WeatherConditionsItem.WeatherConditionsFactory.fromLocalModels(it)
                    if (conditions.isNotEmpty()) {
                        setDailyForecast(conditions)
                    } else {
                        showError()
                    }
                }
                .subscribe()
        disposables.add(daily)

        val hourly = weatherViewModel
                .getHourlyForecast(weatherId)
                .map {
                    val conditions = WeatherConditionsItem.WeatherConditionsFactory.fromLocalModels(it)
                    if (conditions.isNotEmpty()) {
                        setHourlyForecast(conditions)
                    } else {
                        showError()
                    }
                }
                .subscribe()
        disposables.add(hourly)

        // Darken the overlay while scrolling down, lighten it while scrolling up
        requireView().findViewById<NestedScrollView>(R.id.nsv_weather_content)!!.run {
            setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                val curAlpha = requireView().findViewById<View>(R.id.v_overlay)!!.alpha
                // The change in scroll offset is scaled and added to the current alpha, then
                // clamped to the range 0.05 to 0.4. For example, if alpha is 0.38 and the scaled
                // delta brings it to 0.45, it is set to 0.4; scrolling back up lowers it, but
                // never below 0.05.
                val newAlpha = curAlpha + (scrollY - oldScrollY) * WeatherDetailActivity.scaleFactor
                requireView().findViewById<View>(R.id.v_overlay)!!.alpha =
                        max(0.05, min(0.4, newAlpha)).toFloat()
            })
        }
    }

    private fun showError() {
        if (!AppUtils.isActivityAlive(activity)) {
            YCrashManager.logHandledException(Exception("WeatherDetailsFragment#showError: null activity"))
            return
        }

        hasError = true
        // The content is hidden with INVISIBLE, not GONE, so the layout keeps its space while the
        // error panel shows.
        requireView().findViewById<NestedScrollView>(R.id.nsv_weather_content)!!.visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_error)!!.visibility = View.VISIBLE

        val rightNow = Calendar.getInstance()
        // Code -1 is passed for the background choice, with night time judged from timeZone, which
        // may not have been set yet if the current conditions came back empty.
        val background = WeatherIconMapper.getWeatherBackground(-1, WeatherIconMapper.isNightTime(rightNow.timeInMillis, timeZone))
        requireView().findViewById<ImageView>(R.id.iv_background)!!.setBackgroundResource(background)
    }

    private fun setDailyForecast(items: List<WeatherConditionsItem>) {
        if (!AppUtils.isActivityAlive(activity)) {
            YCrashManager.logHandledException(Exception("WeatherDetailsFragment#setDailyForecast: null activity"))
            return
        }

        if (!hasError) {
            val inflater = LayoutInflater.from(context)
            val childLayout = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Existing rows are removed first, so repeated reloads replace the rows instead of
            // stacking them.
            requireView().findViewById<LinearLayout>(R.id.ll_daily_forecast)!!.removeAllViews()
            // Shows at most five days; a shorter list shows fewer rows.
            items.take(5).forEach {
                val item = inflater.inflate(R.layout.item_weather_daily, null)
                // The day name comes from updatedAt, formatted with the US locale in the
                // location's zone, so it is always in English.
                item.findViewById<TextView>(R.id.tv_day_of_week)!!.text = DateTimeUtils.formatDateInZone(Date(it.updatedAt), SimpleDateFormat("EEEE", Locale.US), TimeZone.getTimeZone(timeZone))

                context?.applicationContext?.let { context ->
                    item.findViewById<TextView>(R.id.tv_hi_temp)!!.text = WeatherIconMapper.getTemperatureText(context, it.highTemperature)
                    item.findViewById<TextView>(R.id.tv_lo_temp)!!.text = WeatherIconMapper.getTemperatureText(context, it.lowTemperature)
                }

                // The icon is always picked with the night flag false, so daily rows use daytime
                // icons.
                item.findViewById<ImageView>(R.id.iv_weather_icon)!!.setImageResource(WeatherIconMapper.getWeatherIcon(it.weatherCode, false))

                requireView().findViewById<LinearLayout>(R.id.ll_daily_forecast)!!.addView(item, childLayout)
            }
        }
    }

    private fun setHourlyForecast(items: List<WeatherConditionsItem>) {
        if (!AppUtils.isActivityAlive(activity)) {
            YCrashManager.logHandledException(Exception("WeatherDetailsFragment#setHourlyForecast: null activity"))
            return
        }

        if (!hasError) {
            // A new adapter is built on each call with the current timeZone and replaces the
            // previous one.
            val adapter = WeatherHourlyAdapter(timeZone)
            requireView().findViewById<RecyclerView>(R.id.rv_hourly_forecast)!!.adapter = adapter
            // Shows at most 24 entries; the adapter's list is cleared before they are added, so it
            // never keeps older items.
            val hourlyItems = items.take(24)
            adapter.items.clear()
            adapter.items.addAll(hourlyItems)
            adapter.notifyDataSetChanged()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Named companion object with no members.
     */
    companion object WeatherDetailCompanion
}
