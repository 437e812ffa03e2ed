/*
 * Shows one finance insight card in the stream and opens that stock's quote page when the card is
 * tapped. bind reads the first insight, fills the price, the change and the up or down ticker
 * label, and stores the item in itemView.tag. onClick later reads that tag back to build the quote
 * URL. The URL prefix and the optional subpath come from appConfig once, when the holder is built.
 * Views and clicks share the analytics tags added in trackEvent.
 */
package com.yahoo.apps.yahooapp.view.insight

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.analytics.FeatureFlags
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback

class FinanceInsightViewHolder(
    private val activity: Activity?,
    itemView: View,
    private val listener: InsightCallback?
) :
    ModuleViewHolder(itemView), View.OnClickListener {

    private val iconView: ImageView
    private val closeIconView: ImageView
    private val titleView: TextView
    private val insightLayout: RelativeLayout
    /**
     * The ticker views are looked up without !! so a layout lacking them leaves these null, and
     * bind then skips them through ?.
     */
    private val tickerView: TextView?
    private val percentageView: TextView?
    private val priceView: TextView?
    private val tickerDataLayout: LinearLayout?

    private val upPrefix = ComponentHolder.component.appConfig.financeQuotesUrl
    private val downPrefix = ComponentHolder.component.appConfig.financeQuoteLeafUrl
    private val hasSuffix = ComponentHolder.component.appConfig.isFinanceUseQuoteLeafUrl
    /**
     * When isFinanceUseQuoteLeafUrl is set, the leaf URL prefix is chosen and onClick also appends
     * financeQuoteUrlSubpath; otherwise the plain quotes prefix is used with no subpath.
     */
    private val urlPrefix = if (hasSuffix) downPrefix else upPrefix
    private val urlSuffix = ComponentHolder.component.appConfig.financeQuoteUrlSubpath

    init {
        // The !! makes construction fail at once if the layout lacks the icon, close icon, title
        // or insight container.
        iconView = itemView.findViewById<ImageView>(R.id.iv_icon)!!
        closeIconView = itemView.findViewById<ImageView>(R.id.iv_close_icon)!!
        titleView = itemView.findViewById<TextView>(R.id.tv_title)!!
        insightLayout = itemView.findViewById<RelativeLayout>(R.id.rl_insight)!!
        tickerView = itemView.findViewById(R.id.tv_ticker)
        percentageView = itemView.findViewById(R.id.tv_percentage)
        priceView = itemView.findViewById(R.id.tv_price)
        tickerDataLayout = itemView.findViewById(R.id.ll_ticker_data)

        // A tap anywhere on the row goes to onClick below, which depends on bind having stored the
        // item in itemView.tag.
        itemView.setOnClickListener(this)
        // The close icon has its own listener, so tapping it dismisses the card through the
        // callback, if one was given, and does not open the quote page.
        closeIconView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onDismiss()
            }
        })
    }

    override fun bind(item: StreamItem, position: Int) {
        if (item !is InsightListItem) {
            return
        }

        // The module view is tracked only while the flag allows it, and is then marked as tracked,
        // so binding again does not log it a second time.
        if (FeatureFlags.shouldTrackInsightsView()) {
            trackModuleView(position, "insights")
            FeatureFlags.setInsightsViewTracked()
        }

        itemView.tag = item

        // Set icon and title
        val insight = item.insightItems[0]
        iconView.setImageResource(insight.getIconRes())
        titleView.text = insight.getTitle(itemView.context)

        insightLayout.visibility = View.VISIBLE
        val height = resources.getDimension(R.dimen.insight_visible_height).toInt()
        val layoutParams = insightLayout.layoutParams
        layoutParams.height = height
        layoutParams.width = layoutParams.width
        insightLayout.layoutParams = layoutParams

        // Only StockInsight data is rendered, so a first insight of any other type throws
        // ClassCastException here.
        val data = insight as StockInsight

        priceView?.text = resources.getString(
            R.string.insight_price, data.current
        )
        percentageView?.text = resources.getString(
            R.string.insight_percentage, String.format("%.2f", data.change)
        )
        // A change of exactly 0 counts as up: for example 0.0 gets the up label and the green
        // colour, and -0.01 gets the down label and red.
        if (data.change >= 0) {
            tickerView?.text = resources.getString(
                R.string.insight_ticker_name, data.ticker,
                resources.getString(R.string.up)
            )
            percentageView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.profit_green))
        } else {
            tickerView?.text = resources.getString(
                R.string.insight_ticker_name, data.ticker,
                resources.getString(R.string.down)
            )
            percentageView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.loss_red))
        }

        // Screen readers get the ticker, the change rounded to two decimals and the price as one
        // description, for example a change of 1.234 is read as 1.23.
        tickerDataLayout?.contentDescription = resources.getString(
            R.string.insight_ticker_data_content_description,
            data.ticker, String.format("%.2f", data.change), data.current
        )

        trackEvent("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED)
            .param("cpos", 0)
            .param("g", data.ticker)
            .send()
    }

    override fun unbind() {
        // no resources to release
    }

    override fun onClick(view: View?) {
        val tag = view?.tag
        if (tag is InsightListItem && tag.insightItems.isNotEmpty()) {
            val data = tag.insightItems[0] as StockInsight
            trackEvent("stream_slot_click", AnalyticsTypes.EventTrigger.TAP)
                .param("cpos", 0)
                .param("g", data.ticker)
                .send()

            // For example, with prefix P, ticker X and subpath S, the leaf form gives P + X + S
            // and the plain form gives P + X. Webview parameters are then appended before the URL
            // is parsed.
            val url = if (hasSuffix) {
                urlPrefix + data.ticker + urlSuffix
            } else {
                urlPrefix + data.ticker
            }
            CustomTabLauncher.Companion.launchCustomTabOrFallback(
                itemView.context,
                null,
                Uri.parse(AppUtils.appendWebviewParams(url)),
                WebViewFallback(100, false, 2)
            )
        }
    }

    /**
     * Returns the builder without sending it, so callers can add cpos and g and then call send
     * themselves.
     */
    private fun trackEvent(eventName: String, eventTrigger: AnalyticsTypes.EventTrigger): Analytics.EventBuilder {
        return Analytics.event(eventName, eventTrigger)
            .param("pt", "home")
            .param("p_sec", "insights")
            .param("sec", "insights")
    }
}
