/*
 * A ConstraintLayout that inflates the sign-in prompt into itself. Once bindPrompt is called, it
 * fills in the message and image and wires the sign-in and create-account buttons. Each button
 * starts its flow and tells the optional SignInCallbacks so a host popup can close. It also
 * records the page section as the sign-in source and logs a login_tapped event whose slk names the
 * link used. Clicks are wired only when the view's context is an Activity; otherwise bindPrompt
 * only sets the text and image.
 */
package com.yahoo.apps.yahooapp.view.signin

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatador.mobile.analytics.AnalyticsTypes
import com.quatador.mobile.platform.phoenix.core.AuthIntents
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.AppUtils
import android.widget.ImageView
import android.widget.TextView

class SignInPromptLayout : ConstraintLayout {

    /**
     * Resolved from the app's component graph when the view is constructed.
     */
    private val account: YahooAccountManager =
            ComponentHolder.component.accountManager

    /**
     * The host sets this before taps happen; if it stays null, the buttons still work but no host
     * is notified.
     */
    internal var callback: SignInCallbacks? = null

    constructor(context: Context?) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context?) {
        // Inflated with attachToRoot false and then added, so the prompt content becomes one child
        // of this layout.
        addView(
                LayoutInflater.from(context).inflate(
                        com.yahoo.apps.yahooapp.R.layout.layout_signin_prompt, this, false
                )
        )
    }

    fun bindPrompt(pSec: String, message: String, @DrawableRes mainImageResId: Int) {
        findViewById<TextView>(com.yahoo.apps.yahooapp.R.id.tv_sign_in_prompt)!!.text = message
        // An id of 0 or less hides the image; for example, showPrompt passes 0 and so always shows
        // text only.
        if (mainImageResId > 0) {
            findViewById<ImageView>(com.yahoo.apps.yahooapp.R.id.iv_main_image)!!.setImageResource(mainImageResId)
        } else {
            findViewById<ImageView>(com.yahoo.apps.yahooapp.R.id.iv_main_image)!!.visibility = View.GONE
        }
        // Both flows need an Activity, so outside one the buttons are left without listeners.
        if (context is Activity) {
            findViewById<View>(com.yahoo.apps.yahooapp.R.id.btn_sign_in)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    account.signIn(context as Activity)
                    // Fires right after sign-in starts, so a host popup closes as the flow opens.
                    callback?.onSignInShown()
                    YahooAccountManager.setSignInSource(pSec)
                    Analytics.event("login_tapped", AnalyticsTypes.EventTrigger.TAP)
                        .param("p_sec", pSec)
                        .param("slk", "login").send()
                }
            })
            findViewById<View>(com.yahoo.apps.yahooapp.R.id.tv_create_account)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val activity = context as Activity
                    // The sign-up screen opens only while the activity is alive. Otherwise a toast
                    // uses the application context instead of the activity.
                    if (AppUtils.isActivityAlive(activity)) {
                        val intent = AuthIntents.CreateAuthIntentBuilder().resolveIntent(activity)
                        // The result is delivered to this activity's onActivityResult with request
                        // code 1001.
                        activity.startActivityForResult(intent, 1001)
                    } else {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.resources.getString(com.yahoo.apps.yahooapp.R.string.cannot_signup),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Runs whether or not the sign-up screen opened, so a host popup closes in
                    // both cases.
                    callback?.onSignInHidden()
                    YahooAccountManager.setSignInSource(pSec)
                    Analytics.event("login_tapped", AnalyticsTypes.EventTrigger.TAP)
                        .param("p_sec", pSec)
                        .param("slk", "createnewaccount").send()
                }
            })
        }
    }

    companion object {
        /**
         * Lets Java callers invoke this as a static method on SignInPromptLayout.
         */
        @JvmStatic
        fun showPrompt(promptLayout: SignInPromptLayout, pageSection: String, message: String) {
            promptLayout.bindPrompt(pageSection, message, 0)
        }
    }
}
