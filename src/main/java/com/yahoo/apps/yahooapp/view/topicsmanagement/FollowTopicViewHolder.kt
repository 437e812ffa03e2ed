/*
 * A recycler row whose follow star is handled by FollowClickConsumer. When signed in and online,
 * the tap goes to toggleFollow in the companion. That flips the item's enabled flag, swaps the
 * star drawable and shows a snackbar naming the topic. It then reports the change to the
 * TopicItemListener passed to the holder. When offline the tap only shows a short toast, and when
 * signed out it is deferred while the sign-in prompt opens.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.apps.yahooapp.view.common.SnackbarUtils
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer

/**
 * followUnfollowListener is only reached through toggleFollow: onItemRemove on unfollow,
 * onItemClick on follow.
 */
class FollowTopicViewHolder(itemView: View, private val followUnfollowListener: TopicItemListener) : RecyclerView.ViewHolder(itemView) {

    /** Instance of [YahooAccountManager] object */
    private val account: YahooAccountManager =
        ComponentHolder.component.accountManager

    /** Click consumer for applying Follow/Unfollow button click behavior */
    internal class FollowClickConsumer<T>(
        private val view: View,
        private val holder: FollowTopicViewHolder,
        private val item: TopicsBaseItem
    ) :
        Consumer<T> {
        /**
         * The emitted value is ignored. Sign-in is checked before the network, so a signed-out
         * user offline still gets the sign-in prompt rather than the toast.
         */
        override fun accept(v: T) {
            if (holder.account.isLoggedIn) {
                if (AppUtils.isNetworkConnected(holder.itemView.context.applicationContext)) {
                    toggleFollow(holder, item)
                } else {
                    Toast.makeText(
                        holder.itemView.context,
                        holder.itemView.context.getString(
                            R.string.no_network_connection
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // While signed out, the tap is registered with YahooAccountManager.setCallback and
                // replayed on the row's star once the sign-in lands (so it toggles the item the row
                // shows then: a list answer may have bound a new one), and the sign-in prompt is opened.
                YahooAccountManager.setCallback(Runnable {
                    // The `!!` throws if the row's layout has no star view when the callback runs.
                    holder.itemView.findViewById<View>(R.id.iv_follow_unfollow_star)!!.performClick()
                })

                // The row must be inflated with an Activity context, otherwise this cast throws
                // before the prompt opens.
                val context: Activity = holder.itemView.context as Activity
                val signInIntent = Intent(context, SignInPromptActivity::class.java)
                // The prompt gets three extras: the section key "watch", the topics message text
                // and a drawable resource id.
                signInIntent.putExtra("EXTRA_PSEC", "watch")
                signInIntent.putExtra(
                    "EXTRA_MESSAGE", context.getString(R.string.sign_in_prompt_video_topics)
                )
                signInIntent.putExtra("EXTRA_IMAGE", R.drawable.sign_in_prompt_generic)
                ShareUtils.ShareIntents.startActivitySafely(context, signInIntent)
                // Called after starting the prompt so the fade animations apply to the transition
                // just launched.
                context.overridePendingTransition(R.anim.popup_fadein, R.anim.popup_fadeout)
            }
        }
    }

    /**
     * Passes any Throwable it receives to YCrashManager.logHandledException and does nothing else.
     */
    internal object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(value: Throwable) {
            YCrashManager.logHandledException(value)
        }
    }

    /**
     * Helper class
     */
    companion object Static {

        /**
         * item.enabled is the followed state. Example: enabled true becomes false, the star turns
         * unfilled, the trash snackbar shows and onItemRemove is called. Otherwise it runs the
         * mirror path ending in onItemClick.
         */
        private fun toggleFollow(holder: FollowTopicViewHolder, item: TopicsBaseItem) {
            if (item.enabled) {
                // The flag is changed before the listener runs, so the listener sees the new
                // state.
                item.enabled = false
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_follow_unfollow_star)!!.setImageDrawable(holder.itemView.context.getDrawable((R.drawable.ic_star_unfilled)))
                // The snackbar is anchored to the row's grandparent, so the row must sit two
                // levels deep in a View hierarchy. The topic name comes from the row's text view,
                // not from the item.
                SnackbarUtils.showSnackbar((holder.itemView.parent.parent as View), holder.itemView.context.getDrawable(R.drawable.ic_trash_toast), holder.itemView.context.resources.getString(R.string.topics_unfollowing_toast, holder.itemView.findViewById<AppCompatTextView>(R.id.tv_topics_name)!!.text.toString()), duration = 0, isPositive = false)
                holder.followUnfollowListener.onItemRemove(item)
            } else {
                item.enabled = true
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_follow_unfollow_star)!!.setImageDrawable(holder.itemView.context.getDrawable((R.drawable.ic_star_filled)))
                SnackbarUtils.showSnackbar((holder.itemView.parent.parent as View), holder.itemView.context.getDrawable(R.drawable.ic_following_toast), holder.itemView.context.resources.getString(R.string.topics_following_toast, holder.itemView.findViewById<AppCompatTextView>(R.id.tv_topics_name)!!.text.toString()), duration = 0, isPositive = true)
                holder.followUnfollowListener.onItemClick(item)
            }
        }
    }
}
