/*
 * Binds one topic row in the For You list by filling in the topic's image text and name, and
 * records a view event each time the row is bound. A tap on the row's container records a tap
 * event and asks the hosting MainActivity to open the topic stream fragment for that topic. Items
 * that are not ForYouTopic are left untouched.
 */
package com.yahoo.apps.yahooapp.view.extracrunch.foryou

import com.yahoo.apps.yahooapp.util.ViewUtils

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouItem
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouTopic
import com.yahoo.apps.yahooapp.view.home.MainActivity

class ForYouTopicViewHolder(val activity: Activity, itemView: View) : TopicViewHolder(itemView) {

    override fun bind(topic: ForYouItem, position: Int) {
        // Other ForYouItem kinds fall through, and the row keeps its previous contents.
        if (topic is ForYouTopic) {
            itemView.findViewById<TextView>(R.id.tv_topic_image)!!.text = topic.image
            itemView.findViewById<TextView>(R.id.tv_topic_text)!!.text = topic.name
            // Each bind adds a new click subscription to the container.
            ViewUtils.clicks(itemView.findViewById<ConstraintLayout>(R.id.cl_topic_container)).subscribe {
                // The cast throws if the holder's activity is not a MainActivity. The title joins
                // image and name with two spaces, for example "X" and "AI" become "X  AI".
                trackTopicTap(topic.name, position)
                (activity as MainActivity).loadFragment(
                    MainActivity.FragmentTag.TechCrunchTopicStreamFragmentTag,
                    topic.name,
                    "${topic.image}  ${topic.name}"
                )
            }
            // Runs on every bind, so a row re-bound while scrolling is counted again.
            trackTopicView(topic.name, position)
        }
    }

    companion object {
        /**
         * Both events share pt "for_you", cpos as the row position, and slk as the topic name;
         * they differ in name, type and trigger.
         */
        fun trackTopicView(slk: String, position: Int) {
            Analytics.EventBuilder(
                "for_you_topic_view",
                AnalyticsTypes.EventType.SCREEN_VIEW,
                AnalyticsTypes.EventTrigger.SCREEN_VIEW
            )
                .param("pt", "for_you")
                .param("cpos", position)
                .param("slk", slk)
                .send()
        }

        fun trackTopicTap(slk: String, position: Int) {
            Analytics.EventBuilder(
                "for_you_topic_tap",
                AnalyticsTypes.EventType.STANDARD,
                AnalyticsTypes.EventTrigger.TAP
            )
                .param("pt", "for_you")
                .param("cpos", position)
                .param("slk", slk)
                .send()
        }
    }
}
