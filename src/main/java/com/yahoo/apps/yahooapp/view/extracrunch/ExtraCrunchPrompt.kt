/*
 * Builds a full-screen popup that asks the user to log in or subscribe, and reports its display,
 * taps and dismissal to analytics under the given p_sec. All setup happens in init, and only when
 * the view's context is an Activity: it registers an account listener, inflates the layout,
 * chooses the logged-in or logged-out text, and wires the click streams. show() opens the window,
 * and dismiss() closes it. The account listener is removed on every close, whether by "Not now",
 * an outside touch, or a login activity reported by the account manager.
 */
package com.yahoo.apps.yahooapp.view.extracrunch

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.AccountCallback
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.InsetsUtil
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer
import android.widget.TextView

class ExtraCrunchPrompt(private val view: View, val pSec: String) {
    /**
     * Null when the view's context is not an Activity, so show() and dismiss() then leave every
     * window alone.
     */
    private val popupWindow: PopupWindow?
    private val accountManager: YahooAccountManager = ComponentHolder.component.accountManager
    /**
     * Assigned only on the Activity branch of init; the listener checks isInitialized before
     * touching the popup.
     */
    lateinit var layout : View
    private val accountListener = object : AccountCallback {
        override fun onLogin() {
            // no op
        }

        override fun onLoginActivity(listener: Activity) {
            // the popup is only built when the view lives in an activity
            if (this@ExtraCrunchPrompt::layout.isInitialized) {
                dismiss()
            }
        }

        override fun onLogout() {
            // no op
        }
    }

    // Also unregisters the account listener. The window's dismiss listener unregisters it as well
    // when the window closes by an outside touch.
    fun dismiss() {
        popupWindow?.dismiss()
        // The window's dismiss listener also calls removeListener after popupWindow.dismiss(), so
        // a dismiss() on a shown window removes the listener twice.
        accountManager.removeListener(accountListener)
    }

    fun show() {
        // Zero offsets with FILL place the screen-sized window over the whole anchor window.
        popupWindow?.showAtLocation(view, Gravity.CENTER_HORIZONTAL or Gravity.FILL, 0, 0)

        // Sent even when popupWindow is null and nothing is shown.
        Analytics.event("extracrunch_prompt_displayed", AnalyticsTypes.EventTrigger.SCREEN_VIEW).param("p_sec", pSec).send()
    }

    init {
        if (view.context is Activity) {
            // Registered before the layout exists; removed when the window is dismissed.
            accountManager.addListener(accountListener, view.context as Activity)
            val activity = view.context as Activity
            val inflate = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            layout = inflate.inflate(R.layout.extracrunch_premium_prompt_popup, null)

            // Logged in: the login button goes INVISIBLE, which keeps its space in the layout, and
            // the message asks only for a subscription.
            if (accountManager.isLoggedIn) {
                layout.findViewById<TextView>(R.id.tv_login_subscribe)!!.visibility = View.INVISIBLE
                layout.findViewById<TextView>(R.id.tv_extracrunch_membership_message)!!.text = layout.resources.getString(R.string.extracrunch_access_subscribe)
            } else {
                layout.findViewById<TextView>(R.id.tv_login_subscribe)!!.text = layout.resources.getString(R.string.login)
                ViewUtils.clicks(layout.findViewById<TextView>(R.id.tv_login_subscribe)!!)
                    .subscribe({
                        // The login tap is tracked with subscribe = true, so its slk is
                        // "subscribe".
                        trackTap(this, true)
                        // signIn runs only while the activity is alive; otherwise a handled
                        // exception is logged and no sign-in starts.
                        if (AppUtils.isActivityAlive(activity)) {
                            accountManager.signIn(activity)
                        } else {
                            YCrashManager.logHandledException(Exception("Cannot login, activity not found"))
                        }
                    }, LoginErrorConsumer.instance)
                layout.findViewById<TextView>(R.id.tv_extracrunch_membership_message)!!.text = layout.resources.getString(R.string.extracrunch_access_login)
            }

            // Sized to the full screen width and height of the activity.
            popupWindow = PopupWindow(layout, InsetsUtil.Companion.resolveScreenWidth(activity), InsetsUtil.Companion.resolveScreenHeight(activity))
            // With outside touches enabled, the window can close without dismiss(), so cleanup
            // must also live in the dismiss listener.
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true

            popupWindow!!.animationStyle = R.style.PopupAnimation
            popupWindow!!.setOnDismissListener {
                // Fires on every close, including closes through dismiss(), with a TAP trigger.
                Analytics.event("extracrunch_prompt_dismissed", AnalyticsTypes.EventTrigger.TAP).param("p_sec", pSec).send()
                accountManager.removeListener(accountListener)
            }

            ViewUtils.clicks(layout.findViewById<TextView>(R.id.tv_not_now)!!)
                    .subscribe({
                        // subscribe = false gives slk "notnow".
                        trackTap(this, false)
                        dismiss() },
                            NotNowConsumer.instance
                    )
        } else {
            popupWindow = null
        }
    }

    /**
     * Swallows errors from the login click stream so that the subscription has an error handler.
     */
    private class LoginErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // do nothing
        }

        companion object {
            internal val instance: LoginErrorConsumer = LoginErrorConsumer()
        }
    }

    private class NotNowConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // no op
        }

        companion object {
            internal val instance: NotNowConsumer = NotNowConsumer()
        }
    }

    companion object {
        /**
         * Builds the tap event: p_sec from the prompt, and slk "subscribe" or "notnow" depending
         * on the flag.
         */
        fun trackTap(prompt: ExtraCrunchPrompt, subscribe: Boolean) {
            Analytics.EventBuilder(
                "extracrunch_prompt_tap",
                AnalyticsTypes.EventType.STANDARD,
                AnalyticsTypes.EventTrigger.TAP
            )
                .param("p_sec", prompt.pSec)
                .param("slk", if (subscribe) "subscribe" else "notnow")
                .send()
        }
    }
}
