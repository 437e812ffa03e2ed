/*
 * Binds one topic tile in a topics list. It picks a followed look or a recommended look from the
 * item's enabled flag and the sign-in state, then wires a tap handler. bind sets the logo, name
 * style, follow label and icon size, logs a topic_view event, and subscribes
 * TopicFollowClickConsumer to item-view clicks; unbind resets the text, image and label
 * visibility. The consumer sends a tap to sign-in, to following the topic through the shared
 * TopicsViewModel, or to the topic screen. followTopic and trackTopicTap in the companion hold the
 * follow update and its analytics.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.holder

import com.yahoo.apps.yahooapp.util.ViewUtils
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity
import com.yahoo.apps.yahooapp.view.topic.TopicNewsActivity
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsLogoCustomView
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.viewmodel.TopicsViewModel
import io.reactivex.functions.Consumer

/**
 * accountManager is internal so the nested click consumer can check sign-in state through the
 * holder.
 */
class TopicsItemViewHolder(itemView: View, vmFactory: ViewModelProvider.Factory, internal val accountManager: YahooAccountManager) : TopicsBaseViewHolder(itemView) {

    /**
     * Set only when the item view's context is a FragmentActivity; followTopic reads it, so
     * following depends on that context.
     */
    private lateinit var topicsManagementViewModel : TopicsViewModel

    init {
        if (itemView.context is FragmentActivity) {
            val fragmentActivity = itemView.context as FragmentActivity
            // Scoping to the activity gives every holder in that activity the same TopicsViewModel
            // instance, so follow counts land in one shared model.
            topicsManagementViewModel = ViewModelProviders.of(fragmentActivity, vmFactory)
                .get(TopicsViewModel::class.java)
        }
    }

    override fun bind(item: TopicsBaseItem) {

        itemView.run {
            // Its layoutParams object is changed in place below, so each branch sets both width
            // and height to the size for its look.
            val imageView = findViewById<TopicsLogoCustomView>(R.id.iv_topics_logo)!!
            val imageViewLpt = imageView.layoutParams

            // A tile shows as followed only when the item is enabled and the user is signed in; a
            // signed-out user sees every tile in the recommended style, even an enabled one.
            if (item.enabled && accountManager.isLoggedIn) {

                // With hidden set, the tile keeps the larger recommended icon size but shows the
                // now-following label instead of the follow prompt.
                if (item.hidden) {
                    TopicsLogoCustomView.setTopicContent(
                        findViewById(R.id.iv_topics_logo)!!,
                        item.shortName, item.imageUrl, true
                    )
                    ViewUtils.setVisible(
                        findViewById<AppCompatTextView>(R.id.tv_you_are_now_following_label),
                        true
                    )
                    ViewUtils.setVisible(
                        findViewById<AppCompatTextView>(R.id.tv_follow_topic),
                        false
                    )
                    TextViewCompat.setTextAppearance(
                        findViewById<AppCompatTextView>(R.id.tv_topics_name)!!,
                        R.style.HomeScreenTopicsRecommendedFollowingName
                    )

                    imageViewLpt.height = resources.getDimensionPixelSize(R.dimen.home_topics_icon_recommended_dimen)
                    imageViewLpt.width = resources.getDimensionPixelSize(R.dimen.home_topics_icon_recommended_dimen)
                } else {
                    // Clearing background and elevation removes the card look that the recommended
                    // branch sets, which a reused view may still carry.
                    findViewById<ConstraintLayout>(R.id.cl_root_view)!!.background = null
                    findViewById<ConstraintLayout>(R.id.cl_root_view)!!.elevation = 0.0f
                    ViewUtils.setVisible(findViewById<AppCompatTextView>(R.id.tv_follow_topic), false)
                    TextViewCompat.setTextAppearance(findViewById<AppCompatTextView>(R.id.tv_topics_name)!!, R.style.HomeScreenTopicsName)
                    findViewById<TopicsLogoCustomView>(R.id.iv_topics_logo)!!
                        .setTopic(item.shortName, item.imageUrl, false, item.position)
                    imageViewLpt.height = resources.getDimensionPixelSize(R.dimen.home_topics_icon_following_dimen)
                    imageViewLpt.width = resources.getDimensionPixelSize(R.dimen.home_topics_icon_following_dimen)
                }
            } else {
                // Recommended tiles get a rounded card with elevation and a visible follow prompt;
                // the logo is drawn with false as the last argument, unlike the hidden case.
                findViewById<ConstraintLayout>(R.id.cl_root_view)!!.background = resources.getDrawable(R.drawable.rounded_corner_bg, itemView.context.theme)
                findViewById<ConstraintLayout>(R.id.cl_root_view)!!.elevation = resources.getDimension(R.dimen.home_topics_recommended_elevation)
                ViewUtils.setVisible(findViewById<AppCompatTextView>(R.id.tv_follow_topic), true)
                TextViewCompat.setTextAppearance(findViewById<AppCompatTextView>(R.id.tv_topics_name)!!, R.style.HomeScreenTopicsRecommendedName)

                imageViewLpt.height = resources.getDimensionPixelSize(R.dimen.home_topics_icon_recommended_dimen)
                imageViewLpt.width = resources.getDimensionPixelSize(R.dimen.home_topics_icon_recommended_dimen)

                TopicsLogoCustomView.setTopicContent(
                    findViewById(R.id.iv_topics_logo)!!,
                    item.shortName, item.imageUrl,
                    false
                )
            }

            // Falls back to shortName when longName is empty; for example, longName "" and
            // shortName "NBA" shows "NBA".
            findViewById<AppCompatTextView>(R.id.tv_topics_name)!!.text = if (item.longName.isNotEmpty()) {
                item.longName
            } else {
                item.shortName
            }

            // Any positive position is logged as followed_w_alert, zero or below as followed; for
            // example, position 2 gives followed_w_alert.
            val topicsPositionStatus = item.position

            // Sent on every bind, so a tile that is bound again logs topic_view again.
            Analytics.event("topic_view", AnalyticsTypes.EventTrigger.TAP)
                .param("p_sec", item.namespace)
                .param("sec", "topics")
                .param("slk", item.idType)
                .param("origin", "card")
                .param("elm", if (topicsPositionStatus > 0) "followed_w_alert" else "followed")
                .send()

            // Errors from the click stream go to EmptyConsumer and are dropped; each tap runs the
            // consumer with the item captured at this bind.
            ViewUtils2.clicks(this@TopicsItemViewHolder.itemView)
                .subscribe(TopicFollowClickConsumer(this, this@TopicsItemViewHolder, item), EmptyConsumer)
        }
    }

    override fun unbind() {
        itemView.run {
            // Returns the tile to the recommended defaults: follow prompt visible, now-following
            // label gone, name and logo empty.
            findViewById<AppCompatTextView>(R.id.tv_topics_name)!!.text = ""
            findViewById<TopicsLogoCustomView>(R.id.iv_topics_logo)!!.clearImage()
            findViewById<AppCompatTextView>(R.id.tv_you_are_now_following_label)!!.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_follow_topic)!!.visibility = View.VISIBLE
        }
    }

    // Signed out: asks for sign-in and follows afterwards; not followed: follows; followed: opens the topic.
    private class TopicFollowClickConsumer(
        private val view: View,
        val holder: TopicsItemViewHolder,
        val item: TopicsBaseItem
    ) : Consumer<Any> {

        /**
         * The emitted value is unused; the outcome depends only on sign-in state and item.enabled
         * at tap time.
         */
        override fun accept(ignored: Any) {
            val position = item.position

            if (!holder.accountManager.isLoggedIn) {
                // The callback is registered before the sign-in screen opens, so it can follow the
                // topic after sign-in without another tap.
                YahooAccountManager.setCallback { followTopic(holder, item) }

                holder.itemView.run {
                    // Casting context to Activity requires the tile to be inflated with an
                    // activity context; overridePendingTransition applies the fade to the activity
                    // just started.
                    val activity = context as Activity
                    val intent = Intent(activity, SignInPromptActivity::class.java)
                    intent.putExtra("EXTRA_PSEC", "watch")
                    intent.putExtra(
                        "EXTRA_MESSAGE",
                        activity.getString(R.string.sign_in_prompt_video_topics)
                    )
                    intent.putExtra("EXTRA_IMAGE", R.drawable.sign_in_prompt_generic)
                    ShareUtils.startActivitySafely(activity, intent)
                    activity.overridePendingTransition(R.anim.popup_fadein, R.anim.popup_fadeout)
                }
            } else {
                if (!item.enabled) {
                    followTopic(holder, item)
                } else {

                    // The raw position is passed so trackTopicTap can tell alerted topics from
                    // plain followed ones.
                    trackTopicTap(
                        item.namespace, "topics", item.idType, item.longName, "card",
                        position
                    )

                    val intent = Intent(view.context, TopicNewsActivity::class.java)
                    // The whole item goes in as the ExtraTopic extra, so TopicsBaseItem must be a
                    // type that an Intent extra can hold.
                    intent.putExtra("ExtraTopic", item)
                    ShareUtils.startActivitySafely(view.context as Activity, intent)
                }
            }
        }
    }

    /**
     * Stateless no-op used as the error handler of the click subscription.
     */
    private object EmptyConsumer : Consumer<Any> {
        override fun accept(ignored: Any) {}
    }

    companion object {
        fun followTopic(holder: TopicsItemViewHolder, item: TopicsBaseItem) {
            // The count is updated before enabled flips to true, then topic_follow is logged with
            // longName as slk.
            holder.topicsManagementViewModel.countFollowedItems(listOf(item))
            item.enabled = true
            Analytics.event("topic_follow", AnalyticsTypes.EventTrigger.TAP, AnalyticsTypes.EventType.STANDARD)
                .param("p_sec", item.namespace)
                .param("sec", "topics")
                .param("slk", item.longName)
                .param("origin", "card")
                .send()
        }

        /**
         * elm follows the same rule as in bind: a positive status gives followed_w_alert, anything
         * else followed.
         */
        fun trackTopicTap(
            namespace: String,
            secName: String,
            topicType: String,
            topicShortName: String,
            origin: String,
            topicsPositionStatus: Int
        ) {
            Analytics.event("topic_tap", AnalyticsTypes.EventTrigger.TAP, AnalyticsTypes.EventType.STANDARD)
                .param("p_sec", namespace)
                .param("sec", secName)
                .param("p_subsec", topicType)
                .param("slk", topicShortName)
                .param("origin", origin)
                .param("elm", if (topicsPositionStatus > 0) "followed_w_alert" else "followed")
                .send()
        }
    }
}
