/*
 * Binds a list row that shows the current comment sort (top or recent) and lets the user switch it
 * from a dropdown. Construction themes the row, builds a RelativeLayout overlay that closes on the
 * back key or a tap, and shows the session's stored sort without notifying anyone. Tapping the
 * down layout runs showOverlay, which moves sort_options_list out of the row into the overlay,
 * places it at the tapped view's vertical screen position and adds the overlay as a window.
 * Picking popular or newest removes that window, highlights the chosen tab, stores the sort in
 * CanvassSession, calls callback's onRetry and logs analytics.
 */
package com.yahoo.canvass.stream.ui.view.holders

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.service.StreamServiceProvider
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener
import com.yahoo.canvass.stream.utils.CanvassAnalytics
import com.yahoo.canvass.stream.utils.CanvassSession
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.android.extensions.LayoutContainer

/**
 * containerView is the row that the view getters at the end search; this holder is the click
 * listener for the popular and newest tabs.
 */
class SortTabsViewHolder(private val context: Context, override val containerView: View) : RecyclerView.ViewHolder(containerView), View.OnClickListener, LayoutContainer {

    /**
     * Gets setLoading(true) while the dropdown is open and setLoading(false) when it closes or a
     * sort is chosen; while it is null these calls are skipped.
     */
    var callback: MessageActionListener? = null
    /**
     * Created once in init; while the dropdown is open it is the window that holds
     * sort_options_list.
     */
    private var overlayView: ViewGroup? = null

    /**
     * Looked up once from the context and used by showOverlay to add and remove the overlay
     * window.
     */
    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val streamRepository = StreamServiceProvider.getInstance().getStreamRepository()

    init {
        val theme = StreamServiceProvider.getInstance().getCanvassConfig()

        itemView.tabs.setBackgroundColor(ThemeUtils.getCardBackgroundColor(theme, context))
        itemView.visible_tab_down_text_view.setTextColor(ThemeUtils.getTextColor(theme, context))
        // mutate() gives this view its own drawable state, so the tint does not reach other
        // drawables loaded from the same resource.
        itemView.visible_tab_down_image_view.drawable.mutate().setColorFilter(ThemeUtils.getTextColor(theme, context), PorterDuff.Mode.SRC_IN)
        itemView.visible_tab_up_text_view.setTextColor(ThemeUtils.getTextColor(theme, context))
        itemView.visible_tab_up_image_view.drawable.mutate().setColorFilter(ThemeUtils.getTextColor(theme, context), PorterDuff.Mode.SRC_IN)

        if (overlayView == null) {
            // The back key closes the dropdown and counts as handled; any other key returns false
            // as unhandled.
            overlayView = object : RelativeLayout(context) {
                override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                    if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissOverlay(this@SortTabsViewHolder)
                        return true
                    }
                    return false
                }
            }
        }
        overlayView?.setOnClickListener { dismissOverlay(this@SortTabsViewHolder) }
        itemView.sort_tab_down_layout.setOnClickListener { showOverlay(this@SortTabsViewHolder, it) }
        itemView.popular.setOnClickListener(this)
        itemView.newest.setOnClickListener(this)

        // An id of -1 matches no tab, so the stored sort string decides, and isUser false skips
        // the session write, the callback and analytics.
        applySort(-1, CanvassSession.ScreenInfo.getSortType(), false)
    }

    /**
     * The overlay is removed first, which detaches the list; the empty sort string leaves the
     * choice to the view id alone.
     */
    override fun onClick(v: View) {
        val id = v.id
        removeOverlay()
        applySort(id, "", true)
    }

    /**
     * Newest wins when the id is the newest tab or sort equals SortType.NEWEST.toString();
     * anything else, including a null sort, selects popular. Example: id R.id.popular with sort ""
     * gives the top tab title and POPULAR.
     */
    private fun applySort(id: Int, sort: String?, isUser: Boolean) {
        val resources = context.resources
        // Both tabs go inactive before one is set to the selected colour, so only one is
        // highlighted.
        resetTabColors()
        val tabTitle: String
        val sortType: String
        if (id == R.id.newest || TextUtils.equals(sort, SortType.NEWEST.toString())) {
            tabTitle = resources.getString(R.string.canvass_recent_tab)
            sortType = SortType.NEWEST.toString()
            itemView.newest.setTextColor(ContextCompat.getColor(context, R.color.canvass_selected_tab))
        } else {
            tabTitle = resources.getString(R.string.canvass_top_tab)
            sortType = SortType.POPULAR.toString()
            itemView.popular.setTextColor(ContextCompat.getColor(context, R.color.canvass_selected_tab))
        }

        itemView.visible_tab_down_text_view.text = tabTitle
        // The arrow and its text share one spoken description built from the tab title.
        itemView.visible_tab_down_text_view.contentDescription = resources.getString(R.string.canvass_dropdown_button, tabTitle)
        itemView.visible_tab_down_image_view.contentDescription = resources.getString(R.string.canvass_dropdown_button, tabTitle)

        // showOverlay makes the list visible, so it is hidden again once a choice is applied.
        if (itemView.sort_options_list.visibility == View.VISIBLE) {
            itemView.sort_options_list.visibility = View.GONE
        }
        // Only user taps persist the sort and reload the stream.
        if (isUser) {
            CanvassSession.ScreenInfo.setSortType(sortType)
            onSortSelected(sortType)
        }
    }

    private fun resetTabColors() {
        itemView.popular.setTextColor(ContextCompat.getColor(context, R.color.canvass_inactive_tab))
        itemView.newest.setTextColor(ContextCompat.getColor(context, R.color.canvass_inactive_tab))
    }


    /**
     * Asks the listener to reload and clears its loading state, then logs
     * "canvass_stream_sort_tap" with sort_by only on the COMMENTS screen.
     */
    private fun onSortSelected(sort: String) {
        callback?.onRetry()
        callback?.setLoading(false)

        // Analytics
        CanvassSession.ScreenInfo.getScreenName()?.let {
            when (it) {
                ScreenName.COMMENTS -> {
                    val params = CanvassAnalytics.buildCommentParams(null, CanvassAnalytics.ExitAction.STAYING, "cmmt_sort", sort)
                    params["sort_by"] = sort
                    CanvassAnalytics.logEvent("canvass_stream_sort_tap", true, AnalyticsTypes.EventTrigger.TAP, params)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Does nothing while overlayView is null; removeAllViews frees sort_options_list from the
     * overlay so showOverlay can add it again later.
     */
    private fun removeOverlay() {
        overlayView?.let {
            it.removeAllViews()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it)
            callback?.setLoading(false)
        }
    }

    companion object {

        /**
         * Entry point for the overlay's back-key and tap handlers.
         */
        @JvmStatic
        fun dismissOverlay(holder: SortTabsViewHolder) {
            holder.removeOverlay()
        }

        @JvmStatic
        fun showOverlay(holder: SortTabsViewHolder, view: View) {

            val location = intArrayOf(0, 0)
            view.getLocationOnScreen(location)

            // Exclude the display cutout's top inset from the vertical position
            var yPos = location[1]
            // Example: a tab at screen y 300 with a safe top inset of 80 gives a topMargin of 220.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P and above the holder's context must be an Activity, or this cast throws.
                val w = (holder.context as Activity).window
                val cutout = w.decorView.rootWindowInsets.displayCutout
                cutout?.let {
                    yPos -= it.safeInsetTop
                }
            }

            holder.itemView.sort_options_list.visibility = View.VISIBLE
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = yPos
            // The open header copies the closed header's title and description, so both show the
            // same current sort.
            holder.itemView.visible_tab_up_text_view.text = holder.itemView.visible_tab_down_text_view.text
            holder.itemView.visible_tab_up_text_view.contentDescription = holder.itemView.visible_tab_down_text_view.contentDescription
            // A view can have only one parent, so the list is taken from the row, or from the
            // overlay after an earlier open, before it is added here.
            holder.overlayView?.let { overlay ->
                val sortOptions: View = holder.itemView.sort_options_list
                (sortOptions.parent as? ViewGroup)?.removeView(holder.itemView.sort_options_list)
                overlay.addView(holder.itemView.sort_options_list, params)
            }
            // A default WindowManager.LayoutParams fills the screen as an application window; the
            // translucent format lets the screen beneath show through the empty parts of the
            // overlay.
            val windowParam = WindowManager.LayoutParams()
            windowParam.format = PixelFormat.TRANSLUCENT
            windowParam.windowAnimations = android.R.style.Animation_Dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                windowParam.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            }
            // An overlay that still has a window token or a parent is removed at once, so the
            // addView below does not add a view that is already attached.
            if (holder.overlayView?.windowToken != null) {
                holder.windowManager.removeViewImmediate(holder.overlayView)
            } else if (holder.overlayView?.parent != null) {
                holder.windowManager.removeViewImmediate(holder.overlayView)
            }
            // A failed add is reported as a handled exception rather than crashing, and loading is
            // still set to true afterwards.
            try {
                holder.windowManager.addView(holder.overlayView, windowParam)
            } catch (e: Exception) {
                YCrashManager.logHandledException(e)
            }
            holder.callback?.setLoading(true)

            // Analytics
            CanvassSession.ScreenInfo.getScreenName()?.let { name ->
                CanvassSession.ScreenInfo.getSortType()?.let { sort ->
                    when (name) {
                        ScreenName.COMMENTS -> {
                            val params = CanvassAnalytics.buildCommentParams(null, CanvassAnalytics.ExitAction.STAYING, "cmmt_sort_btn", sort)
                            params["sort_by"] = sort
                            CanvassAnalytics.logEvent("canvass_stream_sort_button", true, AnalyticsTypes.EventTrigger.TAP, params)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
}

// The views of the sort tabs row (canvass_tab_layout_row), each looked up once and then held on the
// row: sort_options_list is still found while it sits in the overlay.
@Suppress("UNCHECKED_CAST")
private fun <T : View> View.held(id: Int): T = (getTag(id) ?: findViewById<T>(id)!!.also { setTag(id, it) }) as T

/**
 * Each getter caches its view in a tag on the row keyed by the view id, and findViewById with !!
 * throws if the id is missing; init reaches all nine getters while every view is still inside the
 * row.
 */
private val View.tabs: View get() = held(R.id.tabs)
private val View.visible_tab_down_text_view: TextView get() = held(R.id.visible_tab_down_text_view)
private val View.visible_tab_down_image_view: ImageView get() = held(R.id.visible_tab_down_image_view)
private val View.visible_tab_up_text_view: TextView get() = held(R.id.visible_tab_up_text_view)
private val View.visible_tab_up_image_view: ImageView get() = held(R.id.visible_tab_up_image_view)
private val View.sort_tab_down_layout: View get() = held(R.id.sort_tab_down_layout)
private val View.sort_options_list: View get() = held(R.id.sort_options_list)
private val View.popular: TextView get() = held(R.id.popular)
private val View.newest: TextView get() = held(R.id.newest)
