/*
 * Binds a fixed "Customize" tile and turns a tap on it into a launch of the topics management
 * screen. bind loads the edit icon with Glide, clears the image container background and sets the
 * label. It then moves the image container vertically according to item.enabled. On a tap, an
 * EditIconItem's namespace chooses one of four TopicSection types built from its items, the tap is
 * tracked, and TopicsManagementActivity starts with that section. unbind cancels the Glide load
 * into the logo.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.holder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsManagementActivity
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.EditIconItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.EntertainmentTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.PoliticsTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.SportsTopicItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.CelebritySection
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.FinanceSection
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.PoliticsSection
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.SportsSection
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.TopicSection
import io.reactivex.functions.Consumer

class SectionViewHolder(itemView: View) : TopicsBaseViewHolder(itemView) {

    /**
     * Both views are looked up once at construction, and the `!!` makes construction fail if the
     * layout lacks them.
     */
    private val logo = itemView.findViewById<ImageView>(R.id.iv_section_logo)!!
    private val name = itemView.findViewById<TextView>(R.id.tv_section_name)!!
    private val account: YahooAccountManager = ComponentHolder.component.accountManager

    /**
     * The icon and label are the same for every item. Only enabled, and for an EditIconItem its
     * namespace and items, affect the result.
     */
    override fun bind(item: TopicsBaseItem) {
        Glide.with(itemView).load(R.drawable.ic_topic_edit).into(logo)
        itemView.findViewById<RelativeLayout>(R.id.rl_image_container)!!.background = null
        name.text = itemView.resources.getString(R.string.customize)

        // set the vertical bias at run time
        if (item.enabled) {
            // The current constraints of cl_root_view are cloned, changed and applied back. A bias
            // of 0.2 leaves 20% of the free vertical space above the container, and 0.7 leaves
            // 70%, so enabled items sit higher.
            val constraintSet = ConstraintSet()
            constraintSet.clone(itemView.findViewById<ConstraintLayout>(R.id.cl_root_view))
            constraintSet.setVerticalBias(itemView.findViewById<RelativeLayout>(R.id.rl_image_container)!!.id, 0.2f)
            constraintSet.applyTo(itemView.findViewById<ConstraintLayout>(R.id.cl_root_view))
        } else {
            val constraintSet = ConstraintSet()
            constraintSet.clone(itemView.findViewById<ConstraintLayout>(R.id.cl_root_view))
            constraintSet.setVerticalBias(itemView.findViewById<RelativeLayout>(R.id.rl_image_container)!!.id, 0.7f)
            constraintSet.applyTo(itemView.findViewById<ConstraintLayout>(R.id.cl_root_view))
        }

        // launch the topics management activity for the section of the current item
        ViewUtils2.clicks(itemView).subscribe({
            // Taps on any item that is not an EditIconItem do nothing.
            if (item is EditIconItem) {
                // The namespace is compared with each topic item type's namespace in turn. No
                // match gives null, which skips both tracking and launch.
                val section: TopicSection? = when (item.namespace) {
                    FinanceTopicItem.getNamespace() -> {
                        // Generic list casts are unchecked, so a list holding other item types
                        // only fails later, when the section reads its elements.
                        FinanceSection(itemView.context, item.items as List<FinanceTopicItem>)
                    }
                    EntertainmentTopicItem.getNamespace() -> {
                        CelebritySection(itemView.context, item.items as List<EntertainmentTopicItem>)
                    }
                    SportsTopicItem.getNamespace() -> {
                        SportsSection(itemView.context, item.items as List<SportsTopicItem>)
                    }
                    PoliticsTopicItem.getNamespace() -> {
                        PoliticsSection(itemView.context, item.items as List<PoliticsTopicItem>)
                    }
                    else -> {
                        null
                    }
                }
                if (section != null) {
                    // The tap is tracked with the section title before the activity starts.
                    trackSectionTap(section.title)
                    TopicsManagementActivity.Launcher.startWithCategory(itemView.context, section)
                }
            }
        }, NoOpConsumer)
    }

    /**
     * Clearing through the application context cancels any pending load and releases the image set
     * on logo.
     */
    override fun unbind() {
        Glide.with(itemView.context.applicationContext).clear(logo)
    }

    /**
     * Used as the click stream's error handler, so any error reaching it is dropped.
     */
    private object NoOpConsumer : Consumer<Any> {
        override fun accept(value: Any) {}
    }

    companion object Static {
        /**
         * Sends a "topic_discover" tap event with the given section as p_sec, and fixed sec
         * "topics" and origin "card" values.
         */
        fun trackSectionTap(section: String) {
            Analytics.event("topic_discover",
                    AnalyticsTypes.EventTrigger.TAP,
                    AnalyticsTypes.EventType.STANDARD)
                    .param("p_sec", section)
                    .param("sec", "topics")
                    .param("origin", "card")
                    .send()
        }
    }
}
