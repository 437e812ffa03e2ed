/*
 * Puts a follow star on each topic entity row in a list. A click on the row or on the star runs
 * the same handler. When the user is signed in, the handler flips the star and saves the new state
 * on the EntityItem held in the row's tag. It then notifies the optional listener and shows a
 * follow or unfollow snackbar. When no one is signed in, the click opens a sign-in prompt instead.
 * The adapter must put an EntityItem in itemView.tag before any signed-in click, since the handler
 * casts the tag without a check.
 */
package com.yahoo.apps.yahooapp.view.video.topheadervideo.adapter

import com.yahoo.apps.yahooapp.R

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.android.vemodule.models.VEEntity
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.common.SnackbarUtils
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer

internal class EntityItemViewHolder(
    itemView: View,
    private val listener: StarChangeListener?
) : RecyclerView.ViewHolder(itemView) {

    private val accountManager = ComponentHolder.component.accountManager

    val star: AppCompatImageView

    init {
        star = itemView.findViewById(R.id.iv_star)!!

        // Both click streams lead to one handler, and each sends its errors to a logger that
        // records them as handled exceptions.
        ViewUtils2.clicks(itemView).subscribe(
            { onStarClicked(itemView) },
            StarFirstErrorLogger.instance
        )

        ViewUtils2.clicks(star).subscribe(
            { onStarClicked(star) },
            StarSecondErrorLogger.instance
        )
    }

    private fun onStarClicked(view: View) {
        if (accountManager.isLoggedIn) {
            val item = itemView.tag as EntityItem
            // The star is flipped first and its state is then copied onto the item, so the item
            // and the star agree before the listener sees the new value.
            star.isSelected = !star.isSelected
            item.isSelected = star.isSelected
            listener?.onStarChanged(itemView, item.entity, item.isSelected)
            if (star.isSelected) {
                // The snackbar is attached to itemView.parent.parent, so the row must sit two
                // levels below a View or the cast fails. The entity name is read from tv_entity,
                // and the last argument is true here and false on unfollow.
                SnackbarUtils.showSnackbar(
                    itemView.parent.parent as View,
                    view.context.getDrawable(R.drawable.ic_following_toast),
                    view.context.resources.getString(
                        R.string.topics_following_toast,
                        itemView.findViewById<AppCompatTextView>(R.id.tv_entity)!!.text.toString()
                    ),
                    0,
                    true
                )
            } else {
                SnackbarUtils.showSnackbar(
                    itemView.parent.parent as View,
                    view.context.getDrawable(R.drawable.ic_trash_toast),
                    view.context.resources.getString(
                        R.string.topics_unfollowing_toast,
                        itemView.findViewById<AppCompatTextView>(R.id.tv_entity)!!.text.toString()
                    ),
                    0,
                    false
                )
            }
        } else {
            // On the signed-out path the click's context must be an Activity, both for this cast
            // and for the transition applied after launch.
            val activity = view.context as Activity
            val intent = Intent(activity, SignInPromptActivity::class.java)
            intent.putExtra("EXTRA_PSEC", "watch")
            intent.putExtra("EXTRA_MESSAGE", activity.getString(R.string.sign_in_prompt_video_topics))
            intent.putExtra("EXTRA_IMAGE", R.drawable.sign_in_prompt_generic)
            ShareUtils.startActivitySafely(activity, intent)
            // This is called right after the prompt starts, so the prompt uses the fade animations
            // instead of the default ones.
            activity.overridePendingTransition(R.anim.popup_fadein, R.anim.popup_fadeout)
        }
    }

    interface StarChangeListener {
        fun onStarChanged(view: View, entity: VEEntity, selected: Boolean)
    }

    /**
     * There are two loggers with the same body, one for each click subscription, and each class
     * keeps a single shared instance in its companion.
     */
    private class StarFirstErrorLogger : Consumer<Throwable> {
        companion object {
            val instance = StarFirstErrorLogger()
        }

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            YCrashManager.logHandledException(throwable)
        }
    }

    private class StarSecondErrorLogger : Consumer<Throwable> {
        companion object {
            val instance = StarSecondErrorLogger()
        }

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            YCrashManager.logHandledException(throwable)
        }

    }

}
