/*
 * Offers small checks built on ContextCompat and LocationManager: whether a permission is granted,
 * whether the network location provider is on, and whether Wi-Fi is connected, the last delegated
 * to NetworkUtils2. It also keeps three private arrays that line up by index.
 */
package com.yahoo.apps.yahooapp.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.yahoo.apps.yahooapp.AppResources

object PermissionUtils {
    /**
     * Entry i of this array pairs with grantedMessages[i] and deniedMessages[i], so the three
     * arrays must keep the same length and order.
     */
    private val permissions = arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val grantedMessages = intArrayOf(
            AppResources.StringIds.permission_contacts_granted,
            AppResources.StringIds.permission_location_granted,
            AppResources.StringIds.permission_storage_granted,
            AppResources.StringIds.permission_storage_granted,
            AppResources.StringIds.permission_storage_granted,
            AppResources.StringIds.permission_storage_granted
    )
    private val deniedMessages = intArrayOf(
            AppResources.StringIds.permission_contacts_not_granted,
            AppResources.StringIds.permission_location_not_granted,
            AppResources.StringIds.permission_storage_not_granted,
            AppResources.StringIds.permission_storage_not_granted,
            AppResources.StringIds.permission_storage_not_granted,
            AppResources.StringIds.permission_storage_not_granted
    )

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun hasCoarseLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Any exception from the provider query is swallowed and reported as false, the same result as
     * a disabled provider.
     */
    @JvmStatic
    fun isNetworkProviderEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ignored: Exception) {
        }
        return false
    }

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        return NetworkUtils2.isWifiConnected(context)
    }
}
