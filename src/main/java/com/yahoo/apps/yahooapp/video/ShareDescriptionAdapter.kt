/*
 * Supplies a one-row section for the video lightbox's contextual list: the current video's
 * description, which can expand and collapse, and a share button. The adapter keeps the video info
 * it was given and an expanded flag that the text view's event listener updates, so a rebind
 * restores the last state. Each created row gets an attach listener. On attach, and again at the
 * end of every bind, the enclosing lightbox view is found by walking up the parents, and its
 * height is set to fill the parent in landscape or to wrap content otherwise.
 */
package com.yahoo.apps.yahooapp.video

import android.content.res.Configuration
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.ShareUtils
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo
import com.yahoo.mobile.client.android.yvideosdk.ui.android.ExpandableTextView
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.concurrent.StringUtils

/**
 * Adapter that renders the description/share button.
 */
class ShareDescriptionAdapter(currentVideoInfo: YVideoInfo) : ContextualAdapter {
    /**
     * [YVideoInfo] from the current video.
     */
    private val videoInfo: YVideoInfo = currentVideoInfo

    /**
     * Keeps a reference to the current "expanded" state.
     */
    private var expanded = true

    /**
     * Listens to expand/collapse events from the description text view.
     */
    private val eventListener = object : ExpandableTextView.OnCustomEventListener {
        override fun onEvent(isExpanded: Boolean) {
            // Only records the new state; the next bind applies it through expand or collapse.
            expanded = isExpanded
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // The layout id doubles as the view type, matching getItemViewType; any other view type
        // gets no holder and null is returned.
        return when (viewType) {
            R.layout.lightbox_descr_share -> {
                LayoutInflater.from(parent.context).inflate(viewType, parent, false).also {
                    // Each inflated row gets its own listener, so the lightbox height is
                    // recomputed whenever this row attaches to a window.
                    it.addOnAttachStateChangeListener(AttachStateListener())
                }.let { VideoDescriptionViewHolder(it) }
            }
            else -> null
        }
    }

    /**
     * The section always holds exactly one row.
     */
    override fun getItemCount() = 1

    override fun getItemViewType(position: Int) = R.layout.lightbox_descr_share

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, presentation: VideoPresentation, position: Int) {
        val descriptionViewHolder = holder as VideoDescriptionViewHolder
        val lightboxView = findAncestorById(presentation.container, R.id.contextual_light_box)
        // The lightbox's layout position in its parent RecyclerView is handed to the share click
        // listener. If the lightbox isn't found, or its parent isn't a RecyclerView, NO_POSITION
        // is passed instead.
        val lightboxPosition =
            if (lightboxView == null || lightboxView.parent !is RecyclerView) {
                RecyclerView.NO_POSITION
            } else {
                (lightboxView.parent as RecyclerView).getChildLayoutPosition(lightboxView)
            }

        // Precondition: the video's media item must be a SapiMediaItem, or this cast throws
        // ClassCastException.
        val sapiMediaItem = videoInfo.mediaItem as SapiMediaItem

        // A new adapter starts expanded; after that, the row shows whatever state the listener
        // last reported.
        if (expanded) {
            descriptionViewHolder.descriptionView.expand()
        } else {
            descriptionViewHolder.descriptionView.collapse()
        }

        descriptionViewHolder.descriptionView.let { view ->
            val description =
                if (StringUtils.isEmpty(sapiMediaItem.metaData?.description)) {
                    ""
                } else {
                    // HTML markup in the description is reduced to plain text; a null or empty
                    // description becomes an empty string.
                    Html.fromHtml(sapiMediaItem.metaData.description).toString()
                }
            view.setText(description, TextView.BufferType.SPANNABLE)
            view.setCustomEventListener(eventListener)
        }

        val articleUrl = sapiMediaItem.metaData?.articleUrl
        val itemId = sapiMediaItem.mediaItemIdentifier.id
        // Sharing needs both the article URL and the item id. If either is null or empty, a
        // handled error is logged, the button is hidden and its listener is cleared, so a reused
        // row can't share a previous item.
        if (TextUtils.isEmpty(articleUrl) || TextUtils.isEmpty(itemId)) {
            YCrashManager.logHandledException(Error("No shareable URL for media item id ${sapiMediaItem.id}"))
            descriptionViewHolder.shareButton.visibility = View.GONE
            descriptionViewHolder.shareButton.setOnClickListener(null)
        } else {
            // The item id is added to the article URL as the vid parameter.
            val shareUrl = ShareUtils.buildShareUrl(articleUrl.toString(), mapOf("vid" to itemId.toString()))
            descriptionViewHolder.shareButton.visibility = View.VISIBLE
            descriptionViewHolder.shareButton.setOnClickListener(
                ShareClickListener(
                    descriptionViewHolder,
                    sapiMediaItem,
                    shareUrl,
                    lightboxPosition
                )
            )
        }
        // Runs after binding, so the lightbox height follows the current orientation even when the
        // row is already attached.
        updateLightBoxHeight(presentation.container)
    }

    fun onViewAttached(view: View) {
        updateLightBoxHeight(view)
    }

    private fun updateLightBoxHeight(view: View) {
        val lightBoxView = findAncestorById(view, R.id.contextual_light_box)
        lightBoxView?.let { view ->
            val config = view.resources.configuration
            val height = if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Changes the existing layout params in place rather than assigning new ones.
            view.layoutParams.height = height
        }
    }

    /**
     * Walks from view itself up through its parents and returns the first one whose id equals
     * ancestorId. The loop stops and returns null at the first view whose parent isn't a View, so
     * that topmost view is never checked.
     */
    private fun findAncestorById(view: View, @IdRes ancestorId: Int): View? {
        var result = view
        while (result.parent is View) {
            if (result.id == ancestorId) return result
            result = result.parent as View
        }
        return null
    }

    private inner class AttachStateListener : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            onViewAttached(v)
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }
}
