/*
 * Draws the unit row of the weather list. Two labels switch the stored Celsius preference, and an
 * add-location button opens the location search for a result. The only state is the preference in
 * WeatherRepository.TemperatureUnitPrefs. The label colours are worked out from it again on each
 * bind, and again after a change made inside WeatherDetailActivity.
 */
package com.yahoo.apps.yahooapp.view.weather

import com.yahoo.apps.yahooapp.R
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.yahoo.apps.yahooapp.injection2.WeatherRepository
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherDetailActivity
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherSearchActivity

internal class WeatherUnitViewHolder(itemView: View, private val yahooAppConfig: AppConfig) : WeatherViewHolder(itemView) {
    private val fahrenheitView: TextView
    private val celsiusView: TextView
    private val addLocationView: LinearLayout

    private val selectedColor: Int
    private val unselectedColor: Int

    init {
        fahrenheitView = itemView.findViewById<TextView>(R.id.tv_fahrenheit)!!
        celsiusView = itemView.findViewById<TextView>(R.id.tv_celsius)!!
        addLocationView = itemView.findViewById<LinearLayout>(R.id.ll_add_location)!!

        selectedColor = ContextCompat.getColor(itemView.context.applicationContext, R.color.black)
        unselectedColor = ContextCompat.getColor(itemView.context.applicationContext, R.color.gray)
    }

    override fun bind(item: WeatherConditionsItem) {
        // Each label writes the preference only when the tap would change it, so tapping the unit
        // that is already active does nothing.
        fahrenheitView.setOnClickListener {
            if (WeatherRepository.TemperatureUnitPrefs.getUseCelsius(itemView.context.applicationContext)) {
                setCelsiusMode(this, false)
            }
        }
        celsiusView.setOnClickListener {
            if (!WeatherRepository.TemperatureUnitPrefs.getUseCelsius(itemView.context.applicationContext)) {
                setCelsiusMode(this, true)
            }
        }
        updateTextColors()

        // The add button is enabled only while this row's adapter position is below the configured
        // maximum, which is 11 when the key is absent. For example, at position 11 with the
        // default, the button is dimmed to 0.3 alpha and loses its click listener.
        if (adapterPosition < yahooAppConfig.config.getInt("key_max_weather_locations", 11)) {
            addLocationView.alpha = 1.0f
            addLocationView.setOnClickListener {
                val intent = Intent(itemView.context, WeatherSearchActivity::class.java)
                // The context must be an Activity, and request code 1 is what the host receives
                // when the search returns.
                ActivityCompat.startActivityForResult(itemView.context as Activity, intent, 1, null)
            }
        } else {
            addLocationView.alpha = 0.3f
            addLocationView.setOnClickListener(null)
        }
    }

    private fun updateTextColors() {
        if (WeatherRepository.TemperatureUnitPrefs.getUseCelsius(itemView.context.applicationContext)) {
            fahrenheitView.setTextColor(unselectedColor)
            celsiusView.setTextColor(selectedColor)
        } else {
            fahrenheitView.setTextColor(selectedColor)
            celsiusView.setTextColor(unselectedColor)
        }
    }

    companion object {

        /**
         * Saves the preference first. Only when the row is hosted by WeatherDetailActivity does it
         * then notify the activity and recolour this row; in other hosts the colours stay as they
         * are until the next bind.
         */
        fun setCelsiusMode(holder: WeatherUnitViewHolder, celsius: Boolean) {
            WeatherRepository.TemperatureUnitPrefs.setUseCelsius(holder.itemView.context.applicationContext, celsius)
            if (holder.itemView.context is WeatherDetailActivity) {
                (holder.itemView.context as WeatherDetailActivity).onTemperatureUnitChanged()
                holder.updateTextColors()
            }
        }
    }
}
