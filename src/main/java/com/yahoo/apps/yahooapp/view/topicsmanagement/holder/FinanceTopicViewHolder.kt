/*
 * Fills a finance topic row with its symbol, name, price and percent change, coloured by the sign
 * of the change, and handles taps on the row. The URL parts and colours are read once, when the
 * holder is built, and every later bind reuses them. Each bind subscribes a FollowClickConsumer to
 * the row's clicks. On a tap, an item that is not enabled is counted through the activity-scoped
 * TopicsViewModel and its row switches to the following state. An enabled item opens its quote
 * page in a custom tab, or in a web view if a tab cannot be used.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.holder

import com.yahoo.apps.yahooapp.R

import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback
import com.yahoo.apps.yahooapp.viewmodel.TopicsViewModel
import io.reactivex.functions.Consumer

/**
 * [TopicsBaseViewHolder] for finance topic
 */
class FinanceTopicViewHolder(itemView: View, viewModelFactory: ViewModelProvider.Factory) :
    TopicsBaseViewHolder(itemView) {

    private val plainUrlPrefix =
        ComponentHolder.component.appConfig.financeQuotesUrl
    private val secureUrlPrefix =
        ComponentHolder.component.appConfig.financeQuoteLeafUrl
    private val useSecureUrl = ComponentHolder.component.appConfig.isFinanceUseQuoteLeafUrl
    /**
     * The prefix is picked once per holder, so a config change only takes effect in holders
     * created afterwards.
     */
    private val urlPrefix = if (useSecureUrl) secureUrlPrefix else plainUrlPrefix
    private val urlSuffix = ComponentHolder.component.appConfig.financeQuoteUrlSubpath
    private val upColor =
        ContextCompat.getColor(itemView.context, R.color.shamrock)
    private val downColor =
        ContextCompat.getColor(itemView.context, R.color.lightish_red)

    /**
     * This is set only when the row's context is a FragmentActivity. The click consumer reads it,
     * so a tap on a disabled item needs that kind of context.
     */
    private lateinit var topicsManagementViewModel: TopicsViewModel

    init {
        if (itemView.context is FragmentActivity) {
            // The model is scoped to the activity, so all holders in that activity share one
            // TopicsViewModel instance.
            topicsManagementViewModel = ViewModelProviders.of(
                itemView.context as FragmentActivity,
                viewModelFactory
            ).get(
                TopicsViewModel::class.java
            )
        }
    }

    override fun bind(topicsBaseItem: TopicsBaseItem) {
        if (topicsBaseItem is FinanceTopicItem) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_symbol)!!.text =
                topicsBaseItem.id
            // An empty long name falls back to the short name, so the row still gets a title.
            if (topicsBaseItem.longName.isNotEmpty()) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_topics_name)!!.text =
                    topicsBaseItem.longName
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_topics_name)!!.text =
                    topicsBaseItem.shortName
            }
            val priceIcon: String
            // Only a strictly positive change takes this branch. A change of exactly 0 gets the
            // down colour and the second glyph.
            if (topicsBaseItem.change > 0) {
                priceIcon = "\u25B2"
                itemView.findViewById<AppCompatTextView>(R.id.tv_stock_price)!!
                    .setTextColor(upColor)
                itemView.findViewById<AppCompatTextView>(R.id.tv_stock_change)!!
                    .setTextColor(upColor)
            } else {
                priceIcon = "\u25BC"
                itemView.findViewById<AppCompatTextView>(R.id.tv_stock_price)!!
                    .setTextColor(downColor)
                itemView.findViewById<AppCompatTextView>(R.id.tv_stock_change)!!
                    .setTextColor(downColor)
            }
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_price)!!.text =
                priceIcon + " " + topicsBaseItem.price
            // The change is formatted to two decimals and then a percent sign is added, so 1.234
            // becomes "1.23%" before it goes into the string resource.
            itemView.findViewById<AppCompatTextView>(R.id.tv_stock_change)!!.text =
                itemView.context.getString(
                    R.string.finance_price_change,
                    String.format("%.2f", topicsBaseItem.change) + "%"
                )
            // The error consumer discards stream errors, so a failure in the click stream does not
            // crash the app.
            ViewUtils2.clicks(itemView)
                .subscribe(FollowClickConsumer(itemView, this, topicsBaseItem), NoOpConsumer)
        }
    }

    override fun unbind() {
        itemView.findViewById<AppCompatTextView>(R.id.tv_topics_name)!!.text = ""
    }

    private class FollowClickConsumer(
        private val view: View,
        private val holder: FinanceTopicViewHolder,
        private val item: TopicsBaseItem
    ) : Consumer<Any> {
        override fun accept(t: Any) {
            // A disabled item is followed in place: it is counted, the follow label and star are
            // shown, and the follow prompt, price and change are hidden.
            if (!item.enabled) {
                holder.topicsManagementViewModel.countFollowedItems(listOf(item))
                view.findViewById<AppCompatTextView>(R.id.tv_you_are_now_following_label)!!.visibility =
                    View.VISIBLE
                view.findViewById<AppCompatImageView>(R.id.iv_star_icon)!!.visibility =
                    View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.tv_follow_topic)!!.visibility =
                    View.GONE
                view.findViewById<AppCompatTextView>(R.id.tv_stock_price)!!.visibility =
                    View.GONE
                view.findViewById<AppCompatTextView>(R.id.tv_stock_change)!!.visibility =
                    View.GONE
            } else {
                // With the secure prefix, the subpath goes after the symbol, giving prefix + "XYZ"
                // + suffix. With the plain prefix, the URL is just prefix + "XYZ".
                val url = if (holder.useSecureUrl) {
                    holder.urlPrefix + item.id + holder.urlSuffix
                } else {
                    holder.urlPrefix + item.id
                }
                // Web view parameters are added to the URL before it is parsed. WebViewFallback is
                // used when a custom tab cannot be opened.
                CustomTabLauncher.launchCustomTabOrFallback(
                    holder.itemView.context,
                    null,
                    Uri.parse(AppUtils.appendWebviewParams(url)), WebViewFallback()
                )
            }
        }
    }

    // Ignores click stream errors
    private object NoOpConsumer : Consumer<Any> {
        /**
         * Does nothing on purpose, so any error from the click stream is dropped.
         */
        override fun accept(t: Any) {
        }
    }

}
