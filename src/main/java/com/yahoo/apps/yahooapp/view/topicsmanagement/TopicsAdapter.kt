/*
 * Turns a nullable list of topic items into RecyclerView rows, each with a name, a logo, a follow
 * star and an optional subtype label. setItems swaps the whole list and redraws every row.
 * onBindViewHolder fills a recycled row from the item at its position, and onViewRecycled clears
 * the logo when a row is recycled. Star taps go to FollowTopicViewHolder's FollowClickConsumer
 * along with the row, holder and item.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.search.SearchItem

/**
 * Binds a list of TopicsBaseItem into rows. Every view type uses the same topics_item layout and
 * FollowTopicViewHolder.
 */
class TopicsAdapter internal constructor(private val callback: TopicItemListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setItems is called, and a null list counts as zero rows.
     */
    private var items: List<TopicsBaseItem>? = null

    /**
     * viewType is ignored, so every row is inflated from topics_item and gets the adapter's
     * callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.topics_item, parent, false)
        return FollowTopicViewHolder(view, callback)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as FollowTopicViewHolder
        val item = if (items != null) items!![position] else null
        if (item != null) {
            val itemView = viewHolder.itemView
            with(itemView) {
                val tvTopicName: AppCompatTextView = findViewById(R.id.tv_topics_name)!!
                // The long name is used whenever it is non-empty; otherwise the short name is
                // shown, even if that is empty too.
                if (!item.longName.isNullOrEmpty()) {
                    tvTopicName.text = item.longName
                } else {
                    tvTopicName.text = item.shortName
                }
                val ivTopicLogoView: TopicsLogoCustomView = findViewById(R.id.iv_topics_logo)!!
                TopicsLogoCustomView.setTopicContent(ivTopicLogoView, item.shortName, item.imageUrl, false)


                val ivFollowUnfollowIcon: AppCompatImageView = findViewById(R.id.iv_follow_unfollow_star)!!
                // Both branches set the drawable, because a recycled row would otherwise keep the
                // star of its previous item.
                if (item.enabled) {
                    ivFollowUnfollowIcon.setImageDrawable(context.getDrawable(R.drawable.ic_star_filled))
                } else {
                    ivFollowUnfollowIcon.setImageDrawable(context.getDrawable(R.drawable.ic_star_unfilled))
                }

                ViewUtils2.clicks(ivFollowUnfollowIcon).subscribe(FollowTopicViewHolder.FollowClickConsumer(this, viewHolder, item), FollowTopicViewHolder.ErrorLogConsumer)
                // A SearchItem in the finance namespace shows its short name, and any other
                // SearchItem shows its subType in upper case ("team" becomes "TEAM"). A
                // FinanceTopicItem always shows its short name. A TrendingItem shows its short
                // name only in the finance namespace, and every other item gets an empty label.
                var topicType = ""
                if(item is SearchItem) {
                    topicType =  if(item.namespace == resources.getString(R.string.topics_management_category_finance)) {
                        item.shortName
                    } else {
                        item.subType.toUpperCase()
                    }
                } else if(item is FinanceTopicItem) {
                    topicType = item.shortName
                } else if(item is TrendingItem) {
                    topicType = if(item.namespace == resources.getString(R.string.topics_management_category_finance)) {
                        item.shortName
                    } else {
                        ""
                    }
                }
                // An empty label hides the view with GONE so it takes no space. A non-empty label
                // must set VISIBLE again, since a recycled row may have been hidden.
                if(topicType.isNotEmpty()) {
                    val tvTopicSubType: AppCompatTextView = findViewById(R.id.tv_topics_subtype)!!
                    tvTopicSubType.text = topicType
                    tvTopicSubType.visibility = View.VISIBLE
                } else{
                    val tvTopicSubType: AppCompatTextView = findViewById(R.id.tv_topics_subtype)!!
                    tvTopicSubType.visibility = View.GONE
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        with(holder.itemView) {
            // Clears the logo so a recycled row does not keep the previous topic's image.
            findViewById<TopicsLogoCustomView>(R.id.iv_topics_logo)!!.clearImage()
        }
    }

    /**
     * Passing null empties the adapter.
     */
    fun setItems(listItems: List<TopicsBaseItem>?) {
        items = listItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    companion object {

        private val TAG = "TopicsAdapter"
    }
}
