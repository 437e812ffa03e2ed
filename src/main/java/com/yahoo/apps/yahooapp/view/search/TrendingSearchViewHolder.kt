/*
 * Renders the trending-search module: a horizontal, snapping carousel of trending searches backed
 * by TrendingNewsAdapter, above a flow of tappable topic chips. The RecyclerView, its decoration,
 * layout manager and snap helper are set up once per holder in init. Each bind then only swaps the
 * adapter's data and rebuilds the chips. Tapping a chip goes through the companion's
 * trackSearchEvent, which sends an analytics event carrying the holder's current adapter position.
 */
package com.yahoo.apps.yahooapp.view.search

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.nex3z.flowlayout.FlowLayout
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.view.base.StreamItem
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder
import com.yahoo.apps.yahooapp.view.util.HorizontalSpacingDecoration
import com.yahoo.apps.yahooapp.view.util.ModuleManager
import com.yahoo.apps.yahooapp.view.util.NestableHorizontalRecyclerView

class TrendingSearchViewHolder(itemView: View) : ModuleViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.moduleHeaderTitle)!!
    private val trendingRecyclerView: NestableHorizontalRecyclerView
    private val topicsLayout: FlowLayout
    private val inflater = LayoutInflater.from(itemView.context)
    private val adapter: TrendingNewsAdapter

    init {
        adapter = TrendingNewsAdapter()
        trendingRecyclerView = itemView.findViewById(R.id.rv_trending_search)!!
        // Set up in init rather than in bind, because a decoration added on every bind would stack
        // up each time the holder is recycled.
        trendingRecyclerView.addItemDecoration(HorizontalSpacingDecoration(resources.getDimensionPixelSize(R.dimen.theme_default_padding)))
        trendingRecyclerView.layoutManager = LinearLayoutManager(itemView.context,
            LinearLayoutManager.HORIZONTAL, false)
        // Snaps the carousel so that one item settles in place after a fling.
        PagerSnapHelper().attachToRecyclerView(trendingRecyclerView)
        topicsLayout = itemView.findViewById(R.id.flowlayout_search_topics)!!
        titleView.setText(resources.getText(R.string.yahoo_trending_search_module_title))
        trendingRecyclerView.adapter = adapter
    }

    override fun bind(item: StreamItem, position: Int) {
        // Throws ClassCastException if bound to any other StreamItem type.
        val trendingSearches = (item as TrendingSearchSection).trendingSearches
        // The adapter's list is replaced wholesale, and with no diff available the whole data set
        // is reported as changed.
        adapter.items.clear()
        adapter.items.addAll(trendingSearches)
        adapter.notifyDataSetChanged()
        val topics = item.trendingTerms
        // A recycled holder still holds the chips from its previous item, so they are cleared
        // before the new ones are added.
        topicsLayout.removeAllViews()
        for (topic in topics) {
            // Inflated with no parent, so any layout_ attributes on the chip layout's root are not
            // applied; addView gives the chip the FlowLayout's default params.
            val topicView = inflater.inflate(R.layout.search_topic_layout,
                null) as AppCompatTextView
            topicView.text = topic
            // The listener keeps the holder itself rather than a position, so the position is read
            // at tap time.
            topicView.setOnClickListener(TrendingTopicClickListener(this, topic))
            topicsLayout.addView(topicView)
        }
    }

    override fun unbind() {
        // Nothing to do.
    }

    companion object {
        /**
         * mpos is the TRENDING_SEARCH ordinal, so it depends on the declaration order of the
         * ModuleType enum. pos is the holder's adapterPosition at send time, which RecyclerView
         * reports as NO_POSITION (-1) when the holder has no current position.
         */
        fun trackSearchEvent(
            holder: TrendingSearchViewHolder,
            event: String,
            eventTrigger: AnalyticsTypes.EventTrigger,
            sec: String,
            slk: String) {
            Analytics.event(event, eventTrigger)
                .param("pt", "home")
                .param("mpos", ModuleManager.ModuleType.TRENDING_SEARCH.ordinal)
                .param("p_sec", "search")
                .param("sec", sec)
                .param("pos", holder.adapterPosition)
                .param("slk", slk)
                .send()
        }
    }

    class TrendingTopicClickListener(
        private val holder: TrendingSearchViewHolder,
        private val topic: String
    ): View.OnClickListener {
        override fun onClick(v: View?) {
            // The tapped topic text goes out as slk under the trendingtopics section.
            trackSearchEvent(holder, "stream_slot_click", AnalyticsTypes.EventTrigger.TAP,
                "trendingtopics", topic)
        }

    }
}
