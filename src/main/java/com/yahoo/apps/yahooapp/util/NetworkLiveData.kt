/*
 * Publishes the device's connectivity as a Boolean LiveData, listening to ConnectivityManager only
 * while there are active observers. When it becomes active it registers a callback, then posts the
 * current state; the callback posts only when the shared connected flag actually flips, so
 * repeated events don't produce duplicate values.
 */
package com.yahoo.apps.yahooapp.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build

import androidx.lifecycle.MutableLiveData

class NetworkLiveData(private val context: Context) : MutableLiveData<Boolean>() {

    /**
     * Shared by the system callback thread and onActive on the main thread, so every read and
     * write happens under the instance lock.
     */
    private var connected = true
    private val networkCallback: ConnectivityManager.NetworkCallback

    init {
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                synchronized(this@NetworkLiveData) {
                if (!connected) {
                    connected = true
                    postValue(true)
                }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                synchronized(this@NetworkLiveData) {
                if (connected) {
                    connected = false
                    postValue(false)
                }
                }
            }
        }
    }

    /**
     * The callback is registered before the current state is read, so no change between the two
     * steps is missed. On M and later any active network counts as connected; older versions use
     * NetworkInfo.isConnected. postValue delivers on the main thread later, not inline.
     */
    override fun onActive() {
        super.onActive()

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else {
            val request = NetworkRequest.Builder().build()
            connectivityManager.registerNetworkCallback(request, networkCallback)
        }

        synchronized(this) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager.activeNetwork == null) {
                connected = false
                postValue(false)
                return
            }

            connected = true
            postValue(true)
            return
        } else {
            if (connectivityManager.activeNetworkInfo?.isConnected == true) {
                connected = true
                postValue(true)
                return
            } else {
                connected = false
                postValue(false)
                return
            }
        }
        }

    }

    /**
     * Paired with onActive, so each active period registers the callback exactly once.
     */
    override fun onInactive() {
        super.onInactive()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
