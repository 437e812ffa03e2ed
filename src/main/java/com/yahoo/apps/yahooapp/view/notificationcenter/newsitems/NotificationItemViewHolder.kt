/*
 * Renders one notification row for a news item (title, time text and a category emoji) and opens
 * the article screen when the row is tapped. The saved topic list is read once, when the holder is
 * created, and every later bind uses that same list to find the emoji. onClick does not use the
 * last bound item: it reads the item back from the clicked view's tag. If the device is offline, a
 * toast is shown and no screen is started.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter.newsitems

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore
import com.yahoo.apps.yahooapp.view.common.NewsArticleActivity
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationItem
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationViewHolder

class NotificationItemViewHolder(itemView: View) : NotificationViewHolder(itemView) {

    private val notificationTitle = itemView.findViewById<TextView>(R.id.tv_notification_title)!!
    private val timeStamp = itemView.findViewById<TextView>(R.id.tv_timestamp)!!
    private val emoji = itemView.findViewById<TextView>(R.id.tv_emoji)!!
    /**
     * Filled by init with the saved topics; bind only reads it, so topic changes made after this
     * holder exists are not seen here.
     */
    private var topics = listOf<TechCrunchForYouTopicsResponse.Topic>()

    init {
        itemView.setOnClickListener(this)
        topics = itemView.context.let { context ->
            TechCrunchTopicsStore.getSavedTopics(context)
        }
    }

    override fun bind(position: Int, item: NotificationItem) {
        // Items of any other NotificationItem type return before super.bind, so none of this row's
        // views are updated for them.
        if (item !is TechCrunchNewsItem) return
        super.bind(position, item)
        notificationTitle.text = item.title
        timeStamp.text = item.timeString
        // The item's category is looked up among the saved topics, and the emoji code found for it
        // is decoded into text the TextView can show.
        emoji.text =
                TechCrunchTopicsStore.decodeEmojiUnicode(
                        TechCrunchTopicsStore.findEmojiForCategory(topics, item.category))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val item = v.tag
        if (item is NotificationItem) {
            // Connectivity is checked on each tap; when offline, the toast below takes the place
            // of opening the article.
            if (AppUtils.Helpers.isNetworkConnected(v.context)) {
                val intent = Intent(v.context, NewsArticleActivity::class.java).apply {
                    // The article screen gets only the item's uuid, under the "news_article_uuid"
                    // key.
                    putExtra("news_article_uuid", item.uuid)
                }
                val componentName = intent.resolveActivity(v.context.packageManager)
                // The fade animation is applied only when the context is an Activity, because
                // overridePendingTransition exists only there, and only when the intent resolves
                // to this app's own NewsArticleActivity; in every other case the screen starts
                // with no custom transition.
                if (v.context is Activity &&
                        componentName.packageName == v.context.packageName && componentName.className == "com.yahoo.apps.yahooapp.view.common.NewsArticleActivity") {
                    v.context.startActivity(intent)
                    (v.context as Activity).overridePendingTransition(R.anim.popup_fadein,
                        R.anim.popup_fadeout)
                } else {
                    v.context.startActivity(intent)
                }
            } else {
                Toast.makeText(v.context,
                        v.context.resources.getString(R.string.no_network_connection),
                        Toast.LENGTH_SHORT).show()
            }
        }
    }
}
