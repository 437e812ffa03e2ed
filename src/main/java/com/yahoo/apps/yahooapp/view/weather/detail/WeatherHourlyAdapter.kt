/*
 * Renders hourly conditions from items, which callers fill directly. The adapter sends itself no
 * change notifications, so callers must call a notify method after changing the list. Each bind
 * builds the hour, icon and temperature from the item's updatedAt, weatherCode and temperature,
 * together with the zone name given at construction.
 */
package com.yahoo.apps.yahooapp.view.weather.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.DateTimeUtils
import com.yahoo.apps.yahooapp.util.WeatherIconMapper
import com.yahoo.apps.yahooapp.view.weather.WeatherConditionsItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One column per forecast hour: the hour in the city's time zone, the condition icon (night icons
 * after dark there) and the temperature in the chosen unit.
 */
class WeatherHourlyAdapter(private val timeZone: String) : RecyclerView.Adapter<WeatherHourlyAdapter.HourViewHolder>() {
    val items = mutableListOf<WeatherConditionsItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourViewHolder =
        HourViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_weather_hourly, parent, false))

    override fun onBindViewHolder(holder: HourViewHolder, position: Int) {
        val item = items[position]
        // updatedAt is taken as epoch milliseconds. An hour of 15:00 in the city's zone shows as
        // "3 PM", and Locale.US keeps the AM/PM marker in English. An unknown zone id falls back
        // to GMT.
        holder.time.text = DateTimeUtils.formatDateInZone(Date(item.updatedAt),
                SimpleDateFormat("h a", Locale.US), TimeZone.getTimeZone(timeZone))
        holder.icon.setImageResource(WeatherIconMapper.getWeatherIcon(item.weatherCode,
                WeatherIconMapper.isNightTime(item.updatedAt, timeZone)))
        holder.temperature.text = WeatherIconMapper.getTemperatureText(holder.itemView.context, item.temperature)
    }

    override fun getItemCount(): Int = items.size

    class HourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout that lacks one of these ids fail when the holder is created, not
         * later at bind time.
         */
        val time: TextView = itemView.findViewById(R.id.tv_hourly_time)!!
        val icon: ImageView = itemView.findViewById(R.id.iv_weather_icon)!!
        val temperature: TextView = itemView.findViewById(R.id.tv_temperature)!!
    }
}
