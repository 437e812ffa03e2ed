/*
 * Builds a horizontal carousel of messages that settles on one item after each swipe. Construction
 * inflates the layout, attaches a MessageAdapter to the inner RecyclerView with a smooth-scrolling
 * linear layout manager, and adds a scroll listener. When scrolling stops, the listener works out
 * which item fills most of the view, moves the selected dot in viewPagerIndicatorGroup to it,
 * smooth-scrolls to that item and logs a swipe event. viewPagerIndicatorGroup is not set here, so
 * the owner must assign it before any swipe comes to rest.
 */
package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.adapter.MessageAdapter
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.layout.LinearLayoutManagerWithSmoothScroller
import com.yahoo.canvass.stream.utils.CanvassAnalytics

class SmartTop @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    lateinit var smartTopRecyclerView: RecyclerView
    lateinit var smartTopAdapter: MessageAdapter
    lateinit var viewPagerIndicatorGroup: ViewPagerIndicatorGroup

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.canvass_smart_top_carousel, this, true)
                .also { smartTopRecyclerView = it.findViewById(R.id.smart_top_carousel_stream)!! }

        smartTopAdapter = MessageAdapter(context)
        smartTopRecyclerView.adapter = smartTopAdapter
        val layoutManager = LinearLayoutManagerWithSmoothScroller(context)
        smartTopRecyclerView.layoutManager = layoutManager

        smartTopRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // With an empty adapter there is no item to settle on, so scroll state changes are
                // ignored.
                if (smartTopAdapter.itemCount <= 0) return
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        val offset = recyclerView.computeHorizontalScrollOffset()
                        val width = recyclerView.width
                        // Gives how far the current page has been scrolled past. For a width of
                        // 1000 and an offset of 1500, the fraction is 0.5, so the index becomes
                        // the first visible item plus one.
                        val fraction = (offset % width) / width.toDouble()
                        val currentIndex = firstVisibleItem + (if (fraction < 0.5) 0 else 1)
                        if (currentIndex != viewPagerIndicatorGroup.activeIndicator) {
                            // getChildAt returns null for an index out of range, so neither
                            // selection step throws. activeIndicator changes only when a dot
                            // exists at the new index.
                            viewPagerIndicatorGroup.getChildAt(viewPagerIndicatorGroup.activeIndicator)?.isSelected = false
                            viewPagerIndicatorGroup.getChildAt(currentIndex)?.let {
                                it.isSelected = true
                                viewPagerIndicatorGroup.activeIndicator = currentIndex
                            }
                        }
                        // Scrolls to the chosen item so that the carousel rests on a whole item
                        // rather than between two.
                        smartTopRecyclerView.smoothScrollToPosition(currentIndex)
                        CanvassAnalytics.logEvent("canvass_smart_top_swipe", true, AnalyticsTypes.EventTrigger.SWIPE, CanvassAnalytics.buildStreamParams(null, SortType.POPULAR.toString(), "cmmt_smart_top", "create smart top").also { it["msg_reqs"] = 4 })
                    }
                }
            }
        })
    }

    companion object

}
