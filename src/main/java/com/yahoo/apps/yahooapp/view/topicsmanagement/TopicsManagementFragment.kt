/*
 * Hosts the topics screen. It reads whether it was opened from the profile, asks the view model to
 * load followed topics for the client namespaces, and feeds each successful or failed result into
 * a TopicSectionsAdapter. The fragment is the adapter's TopicSelectionListener and relays every
 * selection, plus taps on the search box, to the outer listener. Injection happens in onAttach,
 * ahead of the view setup in onViewCreated.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.DiscoverCategory
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FollowingTopics
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.TopicSection
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the topics screen through TopicSectionsAdapter and forwards topic selections to the outer
 * listener.
 */
class TopicsManagementFragment : BaseTopicsManagementFragment(), TopicSelectionListener {
    /**
     * Outer receiver of selections; while it is null, every relayed selection and search tap is
     * dropped.
     */
    var listener: TopicSelectionListener? = null
    private var isFromProfile: Boolean = false

    var navigationListener: RefreshListener? = null

    private lateinit var adapter: TopicSectionsAdapter

    override fun onAttach(context: Context) {
        // inject is called before super.onAttach, the order Dagger's Android support expects.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle and a missing key both give false.
        arguments.let {
            this.isFromProfile = it?.getBoolean("is_from_profile") ?: false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_topics_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All view setup, including the topic load, is skipped if the fragment has no activity.
        activity?.let { nonNullActivity ->
            topicsManagementViewModel.followTopics(TopicsConfig.getClientNamespaces())
            // The unread count is refreshed on the main thread 1500 ms after the topic load is
            // requested. This scope is separate from the fragment's lifecycle.
            CoroutineScope(Dispatchers.Main).launch {
                delay(1500)
                topicsManagementViewModel.refreshUnreadCount()
            }

            // Errors from the click stream are ignored by the empty handler.
            ViewUtils2.clicks(view.findViewById<ImageView>(R.id.iv_back_button)).subscribe({
                navigationListener?.getToolbar()
            }, {})

            ViewUtils2.clicks(view.findViewById<AppCompatTextView>(R.id.tv_search_box)).subscribe({
                trackSearchTap()
                // The cast picks the DiscoverCategory overload, so the search screen is requested
                // with no category.
                listener?.onDiscoverTopicSelected("SearchTopicsFragment", null as DiscoverCategory?)
            }, {})

            adapter = TopicSectionsAdapter(nonNullActivity.applicationContext, isFromProfile, this)
            with(view.findViewById<RecyclerView>(R.id.rv_discover_topics)!!) {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                // Qualified because, inside with, the bare name would mean the RecyclerView's own
                // adapter property.
                adapter = this@TopicsManagementFragment.adapter
            }
            // Observed with viewLifecycleOwner so updates stop with the view. Only SUCCESS and
            // ERROR change the list; every other status is ignored.
            topicsManagementViewModel.topicsLiveData.observe(viewLifecycleOwner, Observer { data ->
                data?.let { resource ->
                    when (resource.status) {
                        Resource.Status.SUCCESS -> {
                            val followingTopics = resource.data
                            followingTopics?.let {
                                // Data that arrives after the fragment has lost its activity is
                                // not applied.
                                if (activity != null) {
                                    adapter.setTopicsData(it)
                                }
                            }
                        }
                        Resource.Status.ERROR -> {
                            // On error every section is reset with seven empty lists, so the
                            // screen shows no topics.
                            adapter.setTopicsData(FollowingTopics(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()))
                        }
                        else -> {}
                    }
                }
            })
        }
    }

    /**
     * Both overloads forward their arguments unchanged to the outer listener.
     */
    override fun onDiscoverTopicSelected(tag: String, category: DiscoverCategory?) {
        listener?.onDiscoverTopicSelected(tag, category)
    }

    override fun onDiscoverTopicSelected(tag: String, followingBaseItem: TopicSection) {
        listener?.onDiscoverTopicSelected(tag, followingBaseItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun trackSearchTap() {
            Analytics.event("search_topic_tap")
                    .param("p_sec", "topic")
                    .param("p_subsec", "topic_management")
                    .send()
        }
    }
}
