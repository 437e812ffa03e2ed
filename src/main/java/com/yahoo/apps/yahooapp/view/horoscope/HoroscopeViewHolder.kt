/*
 * Renders the stream's horoscope module and handles its three tap targets. The constructor wires
 * click streams: a tap on the body or the footer opens the item's read-more link when the network
 * is up, and a header tap checks sign-in before showing a sign-picker dialog. bind() stores the
 * HoroscopeItem in the row's tag, and the click handlers read it back, so a tap before a bind with
 * data finds no item. The picker edits the holder's signAdapter selection and, on OK, passes the
 * chosen sign to the activity-scoped HoroscopeViewModel and asks it to refresh.
 */
package com.yahoo.apps.yahooapp.view.horoscope

import com.yahoo.apps.yahooapp.R
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.analytics.FeatureFlags
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder
import com.yahoo.apps.yahooapp.view.signin.SignInPopup
import com.yahoo.apps.yahooapp.view.util.HoroscopeSigns
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.apps.yahooapp.viewmodel.HoroscopeViewModel

/**
 * ViewHolder for the horoscope module
 */
class HoroscopeViewHolder(
    itemView: View,
    viewModelFactory: ViewModelProvider.Factory
) : ModuleViewHolder(itemView) {

    private val headerLayout = itemView.findViewById<ConstraintLayout>(
        R.id.cl_module_header
    )
    private val footerLayout =
        itemView.findViewById<ConstraintLayout>(R.id.module_footer)
    private val headerTitle: TextView = itemView.findViewById<AppCompatTextView>(R.id.moduleHeaderTitle)!!
    private val footerText = itemView.findViewById<TextView>(R.id.moduleFooterText)!!
    private val horoscopeLayout = itemView
        .findViewById<LinearLayout>(
            R.id.ll_horoscope
        )
    private val signTitle =
        itemView.findViewById<AppCompatTextView>(
            R.id.tv_horoscope_title
        )!!
    private val signDates =
        itemView.findViewById<AppCompatTextView>(
            R.id.tv_horoscope_dates
        )!!
    private val signDescription =
        itemView.findViewById<AppCompatTextView>(
            R.id.tv_horoscope_description
        )!!
    private val emptyView =
        itemView.findViewById<AppCompatTextView>(
            R.id.tv_empty_horoscope
        )

    /**
     * Applied to both dialog buttons in showSignPicker.
     */
    private val accentColor = ContextCompat.getColor(
        itemView.context,
        R.color.dialog_button_text
    )

    /**
     * Stays null when the context is not a FragmentActivity; submitSelectedSign then does nothing,
     * because of the safe calls.
     */
    private var viewModel: HoroscopeViewModel? = null
    /**
     * One adapter per holder, reused each time the dialog opens; its selection is reset before
     * each showing.
     */
    private val signAdapter = HoroscopeSignAdapter(HoroscopeSigns.getSigns())

    init {
        /* click events */
        headerTitle.text = resources.getText(R.string.horoscopes_module_title)
        footerText.text = resources.getString(R.string.more)

        ViewUtils2.clicks(horoscopeLayout)
            .subscribe({
                // Offline taps are dropped silently, with no message and no analytics.
                if (AppUtils.Helpers.isNetworkConnected(itemView.context!!)) {
                    openReadMore(this)
                }
            }, HoroscopeClickErrorConsumer())

        ViewUtils2.clicks(headerLayout)
            .subscribe({
                checkSignInThenPick(
                    this,
                    "horoscope"
                )
            }, HoroscopeHeaderClickErrorConsumer())

        ViewUtils2.clicks(footerLayout)
            .subscribe({
                if (AppUtils.Helpers.isNetworkConnected(itemView.context!!)) {
                    openReadMore(this)
                    // Only the footer path records a "view more" tap; the body tap sends only the
                    // click event inside openReadMore.
                    trackMoreTap(
                        "horoscope",
                        adapterPosition,
                        "horoscope",
                        "view more"
                    )
                }
            }, HoroscopeFooterClickErrorConsumer())

        // Scoped to the activity, so every holder in the same activity shares one view model.
        if (itemView.context is FragmentActivity) {
            val activity = itemView.context as FragmentActivity
            viewModel = ViewModelProviders.of(activity, viewModelFactory)
                .get(HoroscopeViewModel::class.java)

        }
    }

    override fun bind(item: StreamItem, position: Int) {
        super.bind(item, position)
        if (item !is HoroscopeItem) {
            return
        }
        // The module view is tracked once, until the flag is reset elsewhere; stream_slot_view
        // below is sent on every bind.
        if (FeatureFlags.shouldTrackHoroscopeView()) {
            trackModuleView(position, "horoscope")
            FeatureFlags.setHoroscopeViewTracked()
        }

        buildAnalyticsEvent("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED)
            .param("cpos", adapterPosition)
            .send()

        // An iconResId of -1 marks an item with no data: for example, -1 shows emptyView, hides
        // the horoscope layout and returns before the tag is set, so the tag still holds any
        // earlier item.
        val hasData = item.iconResId != -1
        ViewUtils2.makeVisible(emptyView, !hasData)
        ViewUtils2.makeVisible(horoscopeLayout, hasData)
        if (!hasData) return

        itemView.tag = item
        signTitle.text = item.title
        signTitle.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(
                item.iconResId,
                itemView.context.theme
            ), null, null, null
        )
        signDates.text = item.subtitle
        signDescription.text = AppUtils.Helpers.stripHtml(item.imageUrl)
    }

    override fun unbind() {
    }

    private fun showSignPicker(pType: String) {
        trackMoreTap("horoscope", adapterPosition, "horoscope", pType)

        // The stored current sign wins; the bound item's key is used only when none is stored.
        var sign = HoroscopeSigns.Companion.getCurrentSign(itemView.context!!)
        if (sign == null) {
            if (itemView.tag is HoroscopeItem) {
                val horoscopeItem = itemView.tag as HoroscopeItem
                sign = HoroscopeSigns.Companion.fromLabel(horoscopeItem.key)
            }
        }
        // With no sign from either source no dialog opens, though the tap has already been tracked
        // above.
        if (sign == null) return

        // Index and sign both use the enum ordinal, so getSigns() must list signs in ordinal
        // order.
        signAdapter.selectedIndex = sign.ordinal
        signAdapter.selectedSign = HoroscopeSigns.getSigns()[sign.ordinal]

        val builder = AlertDialog.Builder(itemView.context)
        val inflater = itemView.context!!.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val dialogLayout =
            inflater.inflate(R.layout.horoscope_dialog_layout, null)
        val signsView = dialogLayout.findViewById<RecyclerView>(
            R.id.rv_signs
        )!!
        signsView.layoutManager = LinearLayoutManager(itemView.context)
        signsView.adapter = signAdapter
        // Forces the reused adapter to redraw with the selection just set.
        signAdapter.notifyDataSetChanged()

        val dialog = builder.setView(dialogLayout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                submitSelectedSign(
                    this
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()

        (dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setTextColor(accentColor)
        (dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(accentColor)
    }

    /**
     * Common parameters for the module's analytics events; mpos is RecyclerView.NO_POSITION (-1)
     * when the holder is not attached.
     */
    private fun buildAnalyticsEvent(
        eventName: String,
        trigger: AnalyticsTypes.EventTrigger
    ): Analytics.EventBuilder {
        return Analytics.event(eventName, trigger)
            .param("pt", "home")
            .param("mpos", adapterPosition)
            .param(PARAM_KEY_PARENT_SECTION, "horoscope")
            .param("sec", "horoscope")
    }

    companion object {

        /**
         * Called from the Runnable registered with YahooAccountManager.setCallback in
         * checkSignInThenPick.
         */
        fun showSignPickerFor(holder: HoroscopeViewHolder, pType: String) {
            holder.showSignPicker(pType)
        }

        fun submitSelectedSign(holder: HoroscopeViewHolder) {
            val selectedSign = holder.signAdapter.selectedSign
            // With no selected sign, -1 is sent to setSign, and a refresh is still requested.
            val selectedSignCode = selectedSign?.sign?.ordinal ?: -1
            holder.viewModel?.setSign(selectedSignCode)
            holder.viewModel?.refreshHoroscope()
        }

        fun openReadMore(holder: HoroscopeViewHolder) {
            val tag = holder.itemView.tag
            // The click event is sent before the tag is checked, so it fires even when no link
            // opens.
            holder.buildAnalyticsEvent("stream_slot_click", AnalyticsTypes.EventTrigger.TAP)
                .param(ANALYTICS_PARAM_ELEMENT_NAME, "readmore")
                .send()
            if (tag is HoroscopeItem) {
                // label holds the read-more URL; it is forced to https and given webview
                // parameters before launch.
                if (TextUtils.isEmpty(tag.label))
                    return
                CustomTabLauncher.Companion.launchCustomTabOrFallback(
                    holder.itemView.context, null,
                    Uri.parse(
                        AppUtils.Helpers.appendWebviewParams(
                            AppUtils.Helpers.ensureHttps(
                                tag.label
                            )!!
                        )
                    ),
                    WebViewFallback()
                )
            }
        }

        fun checkSignInThenPick(holder: HoroscopeViewHolder, pType: String) {
            val context = holder.itemView.context!!
            // Offline, the header tap does nothing and the picker's tap tracking is skipped.
            if (AppUtils.Helpers.isNetworkConnected(context)) {
                if (holder.accountManager.isLoggedIn) {
                    holder.showSignPicker(pType)
                } else {
                    // Registered before the popup shows, so the picker can open once sign-in calls
                    // the callback.
                    YahooAccountManager.setCallback(object : Runnable {
                        override fun run() {
                            showSignPickerFor(holder, pType)
                        }
                    })
                    SignInPopup(
                        holder.itemView,
                        holder.itemView.context!!.getString(R.string.sign_in_prompt_generic),
                        R.drawable.sign_in_prompt_generic,
                        "horoscope"
                    ).show()
                }
            }
        }

        private const val PARAM_KEY_PARENT_SECTION = "p_sec"
        private const val ANALYTICS_PARAM_ELEMENT_NAME = "elm"
    }
}
