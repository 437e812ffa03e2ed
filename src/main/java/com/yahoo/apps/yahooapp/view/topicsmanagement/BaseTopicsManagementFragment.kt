/*
 * Keeps track of which topics the user follows or unfollows while a topic-management screen is
 * shown, and reports those changes when the screen pauses. Item clicks and removals go through
 * synchronized mark methods. These methods fill two pending lists and ask the view model to count
 * each new change. onPause then sets the hosting activity's modified flag, sends one analytics
 * event per pending item, clears both lists and, after a delay, asks the view model to refresh the
 * unread count. The observer registered in onViewCreated reacts to that count.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.view.common.SnackbarUtils
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem
import com.yahoo.apps.yahooapp.view.topicsmanagement.search.SearchFragment
import com.yahoo.apps.yahooapp.viewmodel.TopicsViewModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseTopicsManagementFragment : Fragment(), TopicItemListener {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var topicsManagementViewModel: TopicsViewModel
        protected set

    override fun onAttach(context: Context) {
        // Injecting first means viewModelFactory is already set when onCreate below reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is scoped to this fragment, so each fragment instance gets its own
        // TopicsViewModel, and it survives configuration changes.
        topicsManagementViewModel = ViewModelProviders.of(this, viewModelFactory).get(TopicsViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack a second observer.
        topicsManagementViewModel.unreadCountLiveData.observe(viewLifecycleOwner, Observer { response ->
            when (response?.status ?: return@Observer) {
                Resource.Status.SUCCESS -> {
                    // A success with null data is ignored, and any value other than the checked
                    // code shows nothing.
                    val result = response.data ?: return@Observer
                    // Error code returned when too many celebrities are followed
                    if (result == 5002) {
                        val hintToast = getString(R.string.error_more_no_of_celebrities)

                        SnackbarUtils.showSnackbar(
                            requireView(),
                            icon = null,
                            msg = hintToast,
                            duration = -1,
                            isPositive = false)
                    }
                }
                Resource.Status.ERROR -> {
                    YCrashManager.logHandledException(response.error)
                }
                else -> {
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()

        // Follows are reported before unfollows. Either non-empty list marks the activity as
        // modified, so it returns that flag when it closes.
        if (followedItems.isNotEmpty()) {
            TopicsManagementActivity.applyModified()
            followedItems.forEach { item ->
                trackFollowEvent(item.namespace, item.idType, item.longName, true)
            }
            // Clearing the list stops the same items from being reported again on the next pause.
            followedItems.clear()
        }

        if (unfollowedItems.isNotEmpty()) {
            TopicsManagementActivity.applyModified()
            unfollowedItems.forEach { item ->
                trackFollowEvent(item.namespace, item.idType, item.longName, false)
            }
            unfollowedItems.clear()
        }

        // The scope is new and not tied to this fragment, so the refresh still runs on the main
        // thread 1.5 seconds later even if the fragment has gone.
        CoroutineScope(Dispatchers.Main).launch {
            delay(1500L)
            topicsManagementViewModel.refreshUnreadCount()
        }
    }

    /**
     * These lists hold the changes made since the last pause. An item is in at most one of the two
     * lists, because each mark method removes it from the other list.
     */
    private val followedItems  = mutableListOf<TopicsBaseItem>()
    private val unfollowedItems = mutableListOf<TopicsBaseItem>()

    /**
     * countFollowedItems is only called when the item is newly added. For example, following A
     * twice counts A once. Following A, unfollowing A and then following A again leaves A only in
     * followedItems, with two follow counts and one unfollow count.
     */
    @Synchronized
    private fun markFollowed(topics: TopicsBaseItem) {
        if (!followedItems.contains(topics)) {
            topicsManagementViewModel.countFollowedItems(listOf(topics))
            followedItems.add(topics)
        }

        if (unfollowedItems.contains(topics)) {
            unfollowedItems.remove(topics)
        }
    }

    @Synchronized
    private fun markUnfollowed(topics: TopicsBaseItem) {
        if (!unfollowedItems.contains(topics)) {
            topicsManagementViewModel.countUnfollowedItems(listOf(topics))
            unfollowedItems.add(topics)
        }

        if (followedItems.contains(topics)) {
            followedItems.remove(topics)
        }
    }

    /**
     * Both callbacks are final, so subclasses cannot override them: a click always follows and a
     * removal always unfollows.
     */
    final override fun onItemClick(topicsBaseItem: TopicsBaseItem) = markFollowed(topicsBaseItem)
    final override fun onItemRemove(topicsBaseItem: TopicsBaseItem) = markUnfollowed(topicsBaseItem)

    private fun trackFollowEvent(section: String, subsection: String, slk: String, follow:
    Boolean) {
        // The event name depends on follow. The origin is "search" when this instance is a
        // SearchFragment and "topicselection" otherwise.
        Analytics.event(
            if (follow) "topic_follow" else "topic_unfollow")
            .param("p_sec", section)
            .param("p_subsec", subsection)
            .param("slk", slk)
            .param("origin", if (this is SearchFragment)
                "search" else "topicselection")
            .send()
    }

    /**
     * The activity checks this in onBackPressed to decide whether back should be handled there.
     */
    open fun isSearchMode(): Boolean = false

    companion object {

    }
}
