/*
 * Footer row of a finance list whose tap sends the user onward, depending on the mode it was built
 * with and on sign-in state. The constructor reads the detail URL (a config value with a
 * string-resource default), the shared preferences and the account manager once from the component
 * holder, registers itself as the row's click listener, and sets the centred footer text. In
 * portfolio mode a tap opens the detail URL, with the saved symbols substituted in, in a custom
 * tab. Otherwise a signed-in user gets the tickers list screen and a signed-out user gets a
 * sign-in popup.
 */
package com.yahoo.apps.yahooapp.view.finance

import com.yahoo.apps.yahooapp.R
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.FinancePrefs
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager
import com.yahoo.apps.yahooapp.view.finance.tickerdetails.FinanceTickersListActivity
import com.yahoo.apps.yahooapp.view.signin.SignInPopup
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback

class FinanceFooterViewHolder(
    itemView: View,
    private val portfolioMode: Boolean
) : FinanceViewHolder(itemView), View.OnClickListener {

    /**
     * Read once at construction, so later config changes don't reach an existing holder.
     */
    private val financeDetailUrl: String
    private val prefs: SharedPreferences
    private val accountManager: YahooAccountManager

    init {
        val appConfig = ComponentHolder.component.appConfig
        financeDetailUrl = appConfig.config.getString(
            "key_finance_details_url",
            appConfig.context.getString(R.string.FINANCE_DETAIL_URL)
        )
        prefs = ComponentHolder.component.sharedPreferences
        accountManager = ComponentHolder.component.accountManager

        itemView.setOnClickListener(this)
        // Both lookups use the same id, so text and gravity end up on the same view.
        val footerView = itemView.findViewById<AppCompatTextView>(R.id.tv_list_footer)!!
        footerView.text = itemView.context.getString(R.string.view_all_symbols)
        val tvListFooter =
            itemView.findViewById<AppCompatTextView>(R.id.tv_list_footer)!!
        tvListFooter.gravity = Gravity.CENTER
    }

    override fun onClick(view: View?) {
        if (view != null) {
            // portfolioMode is checked before sign-in, so portfolio footers open the web page even
            // for signed-out users.
            if (portfolioMode) {
                val pfUrl: String
                val symbols = FinancePrefs.getSymbols(prefs)
                // TextUtils.isEmpty covers both null and "", and either leaves the URL as
                // configured; otherwise every literal "p_0" in the URL is replaced by the stored
                // symbols string.
                pfUrl = if (TextUtils.isEmpty(symbols)) {
                    financeDetailUrl
                } else {
                    financeDetailUrl.replace("p_0", symbols)
                }
                CustomTabLauncher.Companion.launchCustomTabOrFallback(
                    itemView.context, null,
                    Uri.parse(AppUtils.Helpers.appendWebviewParams(pfUrl)),
                    WebViewFallback(100, false, 2)
                )
            } else if (accountManager.isLoggedIn) {
                // Throws if the row was inflated with a context that is not an Activity.
                val activity = itemView.context as Activity
                activity.startActivity(Intent(activity, FinanceTickersListActivity::class.java))

                // The finance tip is marked seen only on this signed-in path.
                TooltipManager.markTipSeen(TooltipManager.TipType.FINANCE)
            } else {
                SignInPopup(
                    view,
                    view.context.getString(R.string.sign_in_prompt_generic),
                    R.drawable.sign_in_prompt_generic,
                    "finance"
                )
                .show()
            }
        }
    }

    companion object
}
