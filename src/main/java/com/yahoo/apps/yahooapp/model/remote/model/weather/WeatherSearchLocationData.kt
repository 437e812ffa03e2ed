/*
 * Carries one weather location search result and makes it Parcelable so Android components can
 * pass it along. writeToParcel and CREATOR write and read the fields in matching order, and
 * fromGeoLocationData builds these from geo location entities.
 */
package com.yahoo.apps.yahooapp.model.remote.model.weather

import android.os.Parcel
import android.os.Parcelable
import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationData

/**
 * Model for Weather Location Search
 */
data class WeatherSearchLocationData(
    val woeid: Long,
    val display_name: String,
    val full_display_name: String,
    val timezone_id: Array<String>
) : Parcelable {

    /**
     * Zero flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in constructor order; createFromParcel must read in that same order or the fields
     * shift.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeLong(woeid)
        parcel.writeString(display_name)
        parcel.writeString(full_display_name)
        parcel.writeStringArray(timezone_id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherSearchLocationData> = object : Parcelable.Creator<WeatherSearchLocationData> {
            override fun createFromParcel(parcel: Parcel): WeatherSearchLocationData {
                // The !! assertions throw if the parcel held a null string or array.
                return WeatherSearchLocationData(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArray()!!
                )
            }

            override fun newArray(size: Int): Array<com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherSearchLocationData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies four fields from each entity, keeping input order; empty input yields an empty
         * list.
         */
        fun fromGeoLocationData(entities: List<GeoLocationData>): List<WeatherSearchLocationData> {
            val data: MutableList<WeatherSearchLocationData> = mutableListOf()
            entities.forEach {
                data.add(WeatherSearchLocationData(it.woeid, it.display_name, it.full_display_name, it.timezone_id))
            }
            return data
        }
    }

}
