/*
 * Shows a paged content sub stream from a StreamBase that each subclass supplies, fed through a
 * SubStreamAdapter on an EmptyRecyclerView. onCreate copies the section strings onto the adapter,
 * then observes the view model's page lists and its boundary callback's network state, and turns
 * both into the adapter's network state. onInitialize sends a screen-view analytics event when a
 * section is known.
 */
package com.yahoo.apps.yahooapp.view.content.substream

import com.yahoo.apps.yahooapp.util.ViewUtils
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.stream.StreamBase
import com.yahoo.apps.yahooapp.view.base.NetworkState
import com.yahoo.apps.yahooapp.view.base.RequestStatus
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamBaseActivity
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log

/**
 * Activity showing a paged content sub stream.
 */
abstract class SubStreamActivity : NewsSubStreamBaseActivity() {
    /**
     * Read in onCreate right after super.onCreate, so a subclass must have it ready by then.
     */
    abstract val viewModel: StreamBase
    private val adapter = SubStreamAdapter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All three values must be non-null before they are cast to String; if any is missing,
        // none of the adapter's section fields is set here.
        if (pSec != null && sec != null && secStream != null) {
            adapter.sectionName = pt
            adapter.category = pSec as String
            adapter.cardType = sec as String
            adapter.streamType = secStream as String
        }

        // The !! throws if the inflated layout has no subStreamRecyclerView.
        val subStreamRecyclerView = findViewById<EmptyRecyclerView>(R.id.subStreamRecyclerView)!!
        subStreamRecyclerView.adapter = adapter
        subStreamRecyclerView.addItemDecoration(PaddedDividerDecoration(this, 0, false, false, 14))
        // Loading progress is shown through the adapter's network state instead of this text view.
        ViewUtils.setVisible(findViewById<AppCompatTextView>(R.id.tv_loading), false)
        // If pages is null, no list is ever submitted; each new page list also resets the state to
        // success.
        viewModel.pages?.observe(this, Observer {
            adapter.submitList(it)
            adapter.setNetworkState(NetworkState.getSuccess())
        })

        viewModel.boundaryCallback?.networkState?.observe(this, Observer { networkState ->
            when (networkState?.status ?: return@Observer) {
                Resource.Status.SUCCESS -> {
                    adapter.setNetworkState(NetworkState.getSuccess())
                    Log.debug(TAG, "ContentSubStreamActivity remove loading ")
                }
                Resource.Status.ERROR -> {
                    // The failed state carries the pagination error text and the handled exception
                    // is reported.
                    adapter.setNetworkState(NetworkState(
                            RequestStatus.FAILED,
                            getString(R.string.pagination_error), 0))
                    YCrashManager.logHandledException(networkState.error)
                }
                Resource.Status.LOADING -> {
                    adapter.setNetworkState(NetworkState.getRunning())
                    Log.debug(TAG, "ContentSubStreamActivity display loading")
                }
            }
        })


    }


    /**
     * Logs the screen view event.
     */
    override fun onInitialize() {
        super.onInitialize()
        // The section value is sent as both p_sec and pct.
        if (pSec != null) {
            val section = pSec as String
            Analytics
                    .event("news_page", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                    .param("pt", pt)
                    .param("p_sec", section)
                    .param("pct", section)
                    .send()
        }
    }

    /**
     * Empty and final, so subclasses cannot add retry behavior here.
     */
    final override fun onRetry() {

    }

    companion object {
        private const val TAG = "ContentSubStreamActivity"
    }


}
