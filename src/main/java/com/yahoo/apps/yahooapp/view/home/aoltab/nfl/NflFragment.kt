/*
 * Shows the NFL tab's paged feed under a banner card that follows the current game. onCreate
 * fetches an activity-scoped NflViewModel. initContent builds the paged adapter around it,
 * attaches the adapter to the recycler, refreshes aolViewModel and routes its results through
 * LoadStateObserver. Separately, observeBannerModel turns each NflResult into showing or hiding
 * the SportPreviewCard. Because nflViewModel is lateinit, onCreate must run with an activity
 * attached before either method reads it.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.feed.vendor.TechCrunchViewModel
import com.yahoo.apps.yahooapp.model.Resource
import com.yahoo.apps.yahooapp.model.local.view.ViewItem
import com.yahoo.apps.yahooapp.nfl.ErrorMessageResult
import com.yahoo.apps.yahooapp.nfl.ErrorResult
import com.yahoo.apps.yahooapp.nfl.NflResult
import com.yahoo.apps.yahooapp.nfl.NflSuccess
import com.yahoo.apps.yahooapp.nfl.NflVEModuleManager
import com.yahoo.apps.yahooapp.nfl.NflViewModel
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager
import com.yahoo.apps.yahooapp.view.home.aoltab.AolModuleFragment
import javax.inject.Inject

class NflFragment : NflBannerPagerItemFragment() {

    /**
     * Assigned only in onCreate, and only when an activity is attached; reading it before then
     * throws.
     */
    private lateinit var nflViewModel: NflViewModel
    private lateinit var autoPlayManager: DealOfTheDayAutoPlayManager

    @Inject lateinit var nflVEModuleManager: NflVEModuleManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoPlayManager = DealOfTheDayAutoPlayManager(context)
        if (activity != null) {
            // Scoping to the activity gives every fragment of that activity that asks for
            // NflViewModel the same instance.
            ViewModelProviders.of(requireActivity(), viewModelFactory).get(NflViewModel::class.java)?.let {
                nflViewModel = it
            }
        }
    }

    override fun initContent(view: View) {
        super.initContent(view)
        pagedListAdapter = NflPagedListAdapter(
            activity as Activity,
            nflViewModel,
            nflVEModuleManager,
            this,
            autoPlayManager,
            yahooAppConfig,
            AppUtils.isLandscape(context)
        )
        // The !! throws if the layout has no rv_infinite_scroll.
        view.findViewById<RecyclerView>(R.id.rv_infinite_scroll)!!.adapter = pagedListAdapter
        aolViewModel
            .refresh()
        // The refresh is requested before observing; the observer is bound to viewLifecycleOwner,
        // so it stops receiving results once the view is destroyed.
        aolViewModel
            .resultLiveData.observe(viewLifecycleOwner, LoadStateObserver())
    }

    override fun observeBannerModel(view: View) {
        nflViewModel
            .currentGameLiveData
            .observe(viewLifecycleOwner, Observer { result: NflResult<*>? ->
                when (result) {
                    is NflSuccess<*> -> {
                        view.findViewById<SportPreviewCard>(R.id.news_sports_banner)!!.hideBanner()
                        aolViewModel
                        TechCrunchViewModel.enableFlag()
                    }
                    is ErrorMessageResult -> {
                        view.findViewById<SportPreviewCard>(R.id.news_sports_banner)!!.showNflBanner()
                    }
                    is ErrorResult -> {
                        view.findViewById<SportPreviewCard>(R.id.news_sports_banner)!!.hideBanner()
                    }
                    else -> {
                    }
                }
            })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_aol_home_nfl
    }

    /**
     * Maps each Resource status onto the paging state: SUCCESS and ERROR set loading to true,
     * while EOP ends the swipe refresh and sets it to false. The cast at submitList requires the
     * data to hold ViewItem elements.
     */
    private inner class LoadStateObserver<T> : Observer<Resource<List<T>>> {
        override fun onChanged(result: Resource<List<T>>) {
            when (result.status) {
                Resource.Status.SUCCESS -> {
                    loading = true
                    showLoading(false)
                    pagedListAdapter
                        .submitList(result.data as List<ViewItem>?)
                }
                Resource.Status.ERROR -> {
                    loading = true
                    showErrorMessage(getString(R.string.pagination_error))
                }
                // Only turns the progress indicator on; it changes neither loading nor the list.
                Resource.Status.LOADING -> showLoading(true)
                Resource.Status.EOP -> {
                    swipeRefreshLayout.isRefreshing = false
                    loading = false
                }
                else -> {
                }
            }
        }
    }

    private fun showErrorMessage(errorDetails: String) {
        showProgressState(false, errorDetails)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
