/*
 * Holds one web search result row. The whole row is clickable; a click opens the result's URL in a
 * Custom Tab and then sends a tap analytics event. The result entity is read from the row view's
 * tag, which must be set when the row is bound.
 */
package com.yahoo.apps.yahooapp.view.search

import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchResultEntity
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback

class SearchResultViewHolder(itemView: View, searchActivityListener: SearchActivityListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val listener = searchActivityListener

    init {
        itemView.setOnClickListener (this)
    }

    override fun onClick(v: View?) {
        // The cast throws if the tag is missing or is not a WebSearchResultEntity.
        val item = itemView.tag as WebSearchResultEntity
        val url = try {
            Uri.parse(item.url)
        } catch (e: java.lang.Exception) {
            null
        }
        if (url != null) {
            // Only URLs containing "yahoo.com" get a WebView fallback; all others pass null.
            val fallback = if (item.url.contains("yahoo.com")) {
                WebViewFallback()
            } else {
                null
            }
            CustomTabLauncher.launchCustomTabOrFallback(
                itemView.context,
                CustomTabsIntent.Builder().build(),
                url,
                fallback
            )
        }

        // The query and slk values come from the text shown in the row's title and URL views, not
        // from the entity.
        Analytics.event("search_result_tap")
            .param("pt", "utility")
            .param("p_sec", "search")
            .param("sec", "search_result")
            .param("query", itemView.findViewById<AppCompatTextView>(R.id.tv_web_search_title)!!.text)
            .param("subsec", "web")
            .param("slk", itemView.findViewById<AppCompatTextView>(R.id.tv_web_search_url)!!.text)
            .send()
    }
}
