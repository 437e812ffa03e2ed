/*
 * Shows or hides a connection-retry banner with slide animations and reports whether the active
 * network is Wi-Fi. Changes to the view's visibility are made only in the animation end callbacks,
 * so during an animation the view still reports its earlier visibility, and a new call runs on
 * that state.
 */
package com.yahoo.apps.yahooapp.util

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.yahoo.apps.yahooapp.AppResources

object NetworkUtils2 {

    /**
     * When doReset is true, a visible banner slides down, becomes GONE, and then calls the
     * handler; if it is already hidden, nothing happens and the handler is not called. When
     * doReset is false, the click listener is set and a hidden banner slides up, becoming VISIBLE
     * when the animation ends.
     */
    fun toggleRetryView(context: Context, connectionRetryView: View,
                        doReset: Boolean, retryClickHandler: () -> Unit) {
        // Clears any running animation first so the new one starts from a clean state.
        connectionRetryView.animation = null
        if (doReset) {
            if (connectionRetryView.visibility == View.VISIBLE) {
                val hideAnimation = AnimationUtils.loadAnimation(context, AppResources.Anim.slide_down)
                hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        connectionRetryView.visibility = View.GONE
                        retryClickHandler()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
                connectionRetryView.startAnimation(hideAnimation)
            }
        } else {
            connectionRetryView.setOnClickListener {
                retryClickHandler()
            }
            if (connectionRetryView.visibility != View.VISIBLE) {
                val showAnimation = AnimationUtils.loadAnimation(context, AppResources.Anim.slide_up)
                showAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        connectionRetryView.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
                connectionRetryView.startAnimation(showAnimation)
            }
        }
    }

    /**
     * Connected only if an active network exists, it is of type Wi-Fi, and it is connected; any
     * exception is logged and treated as false.
     */
    fun isWifiConnected(context: Context): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            if (activeNetwork == null) {
                false
            } else activeNetwork.type == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected
        } catch (x: Exception) {
            Log.e("NetworkUtils", "Exception thrown while trying to get wi-fi status ", x)
            false
        }
    }
}
