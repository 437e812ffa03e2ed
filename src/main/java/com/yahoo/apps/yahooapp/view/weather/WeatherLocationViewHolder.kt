/*
 * Shows a saved weather location's city and temperature in a list row. A tap on the row asks the
 * hosting WeatherDetailActivity to switch to that location's tab by its id.
 */
package com.yahoo.apps.yahooapp.view.weather

import com.yahoo.apps.yahooapp.R
import android.view.View
import android.widget.TextView
import com.yahoo.apps.yahooapp.util.WeatherIconMapper
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherDetailActivity

internal open class WeatherLocationViewHolder(itemView: View) : WeatherViewHolder(itemView), View.OnClickListener {
    private val locationView: TextView
    private val temperatureView: TextView

    init {
        locationView = itemView.findViewById<TextView>(R.id.tv_location)!!
        temperatureView = itemView.findViewById<TextView>(R.id.tv_temperature)!!
        itemView.setOnClickListener(this)
    }

    override fun bind(item: WeatherConditionsItem) {
        // The item is kept in the tag so that onClick can get it back, and a row that was never
        // bound has no tag, so its click returns early.
        itemView.tag = item
        locationView.text = item.city
        // All values zero means no weather data yet
        temperatureView.text = if (item.highTemperature == 0 && item.lowTemperature == 0 && item.weatherCode == 0 && item.temperature == 0) {
            "——"
        } else {
            WeatherIconMapper.getTemperatureText(itemView.context.applicationContext, item.temperature)
        }
    }

    override fun onClick(view: View?) {
        val item = view?.tag as? WeatherConditionsItem ?: return
        // Taps are ignored when the row is hosted by anything other than WeatherDetailActivity.
        if (view?.context is WeatherDetailActivity) {
            (view.context as WeatherDetailActivity).selectTabForWoeid(item.id)
        }
    }

    companion object
}
