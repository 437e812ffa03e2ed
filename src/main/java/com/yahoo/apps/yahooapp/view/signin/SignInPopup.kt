/*
 * Shows a full-screen sign-in prompt over an anchor view and logs whether the prompt was displayed
 * or dismissed. The constructor inflates the popup, wires its close areas and gives the embedded
 * SignInPromptLayout callbacks that set the handled flag before dismissing; show() then displays
 * it. The dismiss listener reads that flag, so only closes not caused by the prompt's own buttons
 * reset the account callback and log login_dismissed. If the anchor's context is not an Activity,
 * no popup is built and show() does nothing.
 */
package com.yahoo.apps.yahooapp.view.signin

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.InsetsUtil

class SignInPopup(view: View, message: String, @DrawableRes drawable: Int, pSec: String) {

    /**
     * Null when the anchor's context is not an Activity; show() checks for that before using it.
     */
    private val popupWindow: PopupWindow?
    private val anchorView: View
    // Set when the prompt itself closes the popup, so the dismissal is not logged
    private var handled: Boolean = false
    val pageSection: String

    init {
        this.anchorView = view
        this.pageSection = pSec
        if (anchorView.context is Activity) {
            val inflater = (anchorView.context as Activity).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(com.yahoo.apps.yahooapp.R.layout.layout_signin_prompt_popup, null)
            val width = InsetsUtil.Companion.resolveScreenWidth(anchorView.context as Activity)
            val height = InsetsUtil.Companion.resolveScreenHeight(anchorView.context as Activity)
            // Sized to the full screen width and height from InsetsUtil, so the popup covers the
            // whole display.
            popupWindow = PopupWindow(popupView, width, height)
            popupWindow.setOutsideTouchable(true)
            popupWindow.isFocusable = true
            popupWindow.animationStyle = com.yahoo.apps.yahooapp.R.style.PopupAnimation
            popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    if (!handled) {
                        // Replaces the account manager's callback with an empty Runnable when the
                        // user closes the prompt without acting.
                        YahooAccountManager.setCallback(Runnable {})
                        Analytics.event("login_dismissed", AnalyticsTypes.EventTrigger.TAP)
                            .param("p_sec", pageSection).send()
                    }
                }
            })
            val dismissClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popupWindow?.dismiss()
                }
            }
            // The background frame and the close icon both dismiss without setting handled, so
            // either one counts as a user dismissal.
            popupView.findViewById<FrameLayout>(com.yahoo.apps.yahooapp.R.id.signin_trap_popup)!!.setOnClickListener(dismissClickListener)
            popupView.findViewById<ImageView>(com.yahoo.apps.yahooapp.R.id.iv_close)!!.setOnClickListener(dismissClickListener)
            // handled must be set before dismiss(), because PopupWindow runs the dismiss listener
            // during that call and would otherwise log login_dismissed.
            val callbacks = object : SignInCallbacks() {
                override fun onSignInShown() {
                    handled = true
                    popupWindow?.dismiss()
                }

                override fun onSignInHidden() {
                    handled = true
                    popupWindow?.dismiss()
                }
            }
            val signinPrompt = popupView.findViewById<SignInPromptLayout>(com.yahoo.apps.yahooapp.R.id.signin_trap_layout)!!
            signinPrompt.callback = callbacks
            // The same page section is passed on, so taps inside the prompt are logged under the
            // same p_sec as the display and dismissal events.
            popupView.findViewById<SignInPromptLayout>(com.yahoo.apps.yahooapp.R.id.signin_trap_layout)!!.bindPrompt(pageSection, message, drawable)
        } else
            popupWindow = null
    }

    fun show() {
        if (popupWindow != null) {
            // Gravity.FILL with zero offsets places the popup over the anchor's whole window;
            // login_displayed is sent only when a popup exists.
            popupWindow.showAtLocation(anchorView, Gravity.FILL, 0, 0)
            Analytics.event("login_displayed", AnalyticsTypes.EventTrigger.SCREEN_VIEW)
                .param("p_sec", pageSection).send()
        }
    }
}
