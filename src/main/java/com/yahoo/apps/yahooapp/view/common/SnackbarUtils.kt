/*
 * Shows a Snackbar whose own text is blank and whose layout is given a transparent background. A
 * custom view inflated from snackbar_connection_retry is added on top to carry the message, an
 * optional icon, and a green or red background chosen by isPositive. The custom view's action text
 * is always hidden, so no action button appears and the duration argument alone decides how long
 * it stays.
 */
package com.yahoo.apps.yahooapp.view.common

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.yahoo.apps.yahooapp.R
import android.widget.ImageView
import android.widget.TextView

object SnackbarUtils {
    @JvmStatic
    fun showSnackbar(
        parent: View,
        icon: Drawable?,
        msg: String,
        duration: Int,
        isPositive: Boolean
    ) {
        val context = parent.context
        val snackbar = Snackbar.make(parent, "", duration)
        val snackbarlayout = snackbar.view as Snackbar.SnackbarLayout
        snackbarlayout.background = context.getDrawable(R.drawable.popup_window_transparent)

        val inflater = LayoutInflater.from(context)
        val customView = inflater.inflate(R.layout.snackbar_connection_retry, null, false)

        // set icon
        if (icon != null) {
            // The icon view is only made visible when an icon is supplied; otherwise it keeps
            // whatever visibility the layout gives it.
            customView.findViewById<ImageView>(R.id.iv_toast_icon)!!.setImageDrawable(icon)
            customView.findViewById<ImageView>(R.id.iv_toast_icon)!!.visibility = View.VISIBLE
        }

        // set green or red background
        if (isPositive) {
            customView.findViewById<View>(R.id.cl_snackbar_container)!!.background = context.getDrawable(
                    R.drawable.snackbar_green_bg)
        } else {
            customView.findViewById<View>(R.id.cl_snackbar_container)!!.background = context.getDrawable(
                    R.drawable.snackbar_red_bg)
        }
        customView.findViewById<TextView>(R.id.tv_toast_title)!!.text = msg
        customView.findViewById<TextView>(R.id.tv_toast_action)!!.visibility = View.GONE

        // The custom view is added alongside the Snackbar's own empty text view rather than
        // replacing it.
        snackbarlayout.addView(customView)
        snackbar.show()
    }
}
