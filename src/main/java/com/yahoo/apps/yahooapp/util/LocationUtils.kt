/*
 * Keeps the device's location state in one process-wide object: saved coordinates as text in
 * caller-supplied preferences, the WOEID and its update time in the app's shared preferences, and
 * two flags that updateLocationState sets and isLocationAvailable combines. Missing or unreadable
 * coordinates come back as -200.0, which isValidCoordinate rejects because it is outside both
 * ranges. getCurrentLocation reads the platform's last fix directly and never touches the stored
 * state.
 */
package com.yahoo.apps.yahooapp.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.text.TextUtils

import androidx.core.content.edit

import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.model.remote.model.location.LocationResponse
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

object LocationUtils {

    /**
     * Fetched once, when the object is first used; only the WOEID methods use it, while the
     * coordinate methods take their preferences as a parameter.
     */
    private val prefs = ComponentHolder.component.sharedPreferences
    /**
     * Only updateLocationState writes these flags; permissionGranted starts false, so
     * isLocationAvailable is false until the first successful check.
     */
    var permissionGranted = false
    var locationEnabled = true
    private var locationManager: LocationManager? = null

    /**
     * A missing key yields -200.0 for that slot, e.g. LATITUDE "40.7" with no LONGITUDE gives
     * [40.7, -200.0]; a parse failure is logged to the crash manager instead of thrown.
     */
    @JvmStatic
    fun loadSavedLocation(sharedPreferences: SharedPreferences): Array<Double> {
        val location = arrayOf(-200.0, -200.0)
        var str: String?
        try {
            str = sharedPreferences.getString("LATITUDE", null)
            val lat = if (str != null) java.lang.Double.parseDouble(str) else -200.0
            str = sharedPreferences.getString("LONGITUDE", null)
            val lon = if (str != null) java.lang.Double.parseDouble(str) else -200.0
            // Both values are stored only once both have been parsed
            location[0] = lat
            location[1] = lon
        } catch (t: Exception) {
            YCrashManager.logHandledException(t)
        }
        return location
    }

    /**
     * Values are stored as their toString text so loadSavedLocation can parse them back; apply()
     * updates memory at once and writes to disk later.
     */
    @JvmStatic
    fun saveLocation(sharedPreferences: SharedPreferences, lat: Double, lon: Double) {
        val edit: SharedPreferences.Editor = sharedPreferences.edit()
        edit.putString("LATITUDE", lat.toString())
        edit.putString("LONGITUDE", lon.toString())
        edit.apply()
    }

    @JvmStatic
    fun getLatitude(array: Array<Double>): Double {
        return if (array.isNotEmpty()) array[0] else -200.0
    }

    @JvmStatic
    fun getLongitude(array: Array<Double>): Double {
        return if (array.size > 1) array[1] else -200.0
    }

    /**
     * Once permissionGranted is true the permission is never checked again; without the permission
     * the method returns before locationEnabled changes. The LocationManager comes from the first
     * activity passed and is reused after that.
     */
    @JvmStatic
    fun updateLocationState(activity: Activity) {
        if (locationManager == null) {
            locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        if (!permissionGranted) {
            if (!PermissionUtils2.PermissionChecker.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionGranted = false
                return
            }
        }
        var enabled = false
        locationManager?.let {
            enabled = it.isProviderEnabled(LocationManager.GPS_PROVIDER) || it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
        locationEnabled = enabled
        permissionGranted = true
    }

    @JvmStatic
    fun getWoeid2(): String {
        return prefs.getString("WOEID", null) ?: ""
    }

    /**
     * The saved WOEID, as getWoeid2 reads it.
     */
    @JvmStatic
    val woeid: String
        get() = getWoeid2()

    /**
     * True once updateLocationState has found the permission granted and a location provider on.
     */
    @JvmStatic
    fun isLocationAvailable(): Boolean = permissionGranted && locationEnabled

    /**
     * Only the first result's WOEID is saved; a null anywhere in the chain or an empty result list
     * writes nothing and returns false.
     */
    @JvmStatic
    fun saveWoeidFromResponse(locationResponse: LocationResponse?): Boolean {
        val response = locationResponse?.location?.result
        if (response != null && response.isNotEmpty()) {
            return saveWoeid(response[0].woeid)
        }
        return false
    }

    /**
     * The result is whether the WOEID changed, e.g. the first save of "123" is compared with the
     * default "" and returns true; the timestamp is rewritten on every call.
     */
    @JvmStatic
    fun saveWoeid(woeId: String): Boolean {
        val previousWoeid = prefs.getString("WOEID", "")
        val currentTimestamp = System.currentTimeMillis()
        prefs.edit {
            putString("WOEID", woeId)
            putLong("ip_location_update_timestamp", currentTimestamp)
        }
        return !TextUtils.equals(woeId, previousWoeid)
    }

    /**
     * No permission is checked here, so the caller must hold a location permission, or the
     * platform throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getCurrentLocation(context: Context): Location? {
        // Emulator check; its result does not change what is returned
        val isEmulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk" == Build.PRODUCT
        val criteria = Criteria()
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With enabledOnly false the chosen provider may be disabled, and a provider with no
        // cached fix gives null.
        val best = locationManager.getBestProvider(criteria, false)
        return best?.let { locationManager.getLastKnownLocation(it) }
    }

    @JvmStatic
    fun isValidCoordinate(lat: Double, lon: Double): Boolean {
        return lat >= -90.0 && lat <= 90.0 && lon >= -180.0 && lon <= 180.0
    }

    class LocationException(message: String) : Exception(message)
}
