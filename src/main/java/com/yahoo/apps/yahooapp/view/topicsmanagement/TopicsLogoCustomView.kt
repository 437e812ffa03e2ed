/*
 * Stacks three children in one FrameLayout: an image that fills the view, a centered one-line text
 * and a small badge pinned to the top end corner. setTopic shows either the image or the text,
 * hiding the other in both branches, and sets the badge from the count each time. A recycled view
 * can therefore be rebound without leftover state.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide

/**
 * A topic's logo: its image when it has one, else its short name, with the unread count in a
 * corner badge.
 */
class TopicsLogoCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val logo = AppCompatImageView(context)
    private val name = AppCompatTextView(context)
    private val badge = AppCompatTextView(context)

    init {
        addView(logo, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        name.gravity = Gravity.CENTER
        name.maxLines = 1
        addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // Nothing shows until setTopic is called, so an unbound view is blank instead of showing
        // an empty text or a badge reading 0.
        hideAll()
    }

    /**
     * Shows the image when imageUrl is set, else shortName (smaller in a small logo). The badge shows
     * unreadCount when it is above zero.
     */
    fun setTopic(shortName: String?, imageUrl: String?, small: Boolean, unreadCount: Int) {
        if (!imageUrl.isNullOrEmpty()) {
            name.visibility = View.GONE
            logo.visibility = View.VISIBLE
            Glide.with(logo).load(imageUrl).into(logo)
        } else {
            // The Glide request is cleared before the image is hidden, so a load still pending for
            // an earlier topic cannot land in this view later.
            clearImage()
            logo.visibility = View.GONE
            name.text = shortName ?: ""
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (small) 10f else 14f)
            name.visibility = View.VISIBLE
        }
        // The text is set even when the badge stays hidden: a count of 3 shows "3", and a count of
        // 0 or below shows no badge.
        badge.text = unreadCount.toString()
        badge.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
    }

    fun hideAll() {
        logo.visibility = View.GONE
        name.visibility = View.GONE
        badge.visibility = View.GONE
    }

    fun clearImage() {
        Glide.with(logo).clear(logo)
        logo.setImageDrawable(null)
    }

    companion object {
        @JvmStatic
        fun setTopicContent(view: TopicsLogoCustomView, shortName: String?, imageUrl: String?, small: Boolean) {
            // The count is always 0 here, so the badge is hidden for every view bound through this
            // entry point.
            view.setTopic(shortName, imageUrl, small, 0)
        }
    }
}
