/*
 * Shows the topics from TechCrunchViewModel as tappable chips in a FlowLayout, marks the ones
 * saved earlier in SharedPreferences through TechCrunchTopicsStore, and lets the user toggle them.
 * A successful load rebuilds topicItems, resets the follow and unfollow lists, inflates one chip
 * per topic through populateTopicViews and restores the stored selection. Each tap updates
 * selectedItems, then saves it at once or shows a save button, depending on the show_cta argument.
 * Topic names followed or unfollowed are sent to Analytics in onPause. Child views are found
 * through a per-view cache that onDestroyView clears.
 */
package com.yahoo.apps.yahooapp.view.topic.techcrunch

import com.yahoo.apps.yahooapp.util.ViewUtils
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.nex3z.flowlayout.FlowLayout
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.stream.TechCrunchViewModel
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment
import com.yahoo.apps.yahooapp.view.home.techcrunch.items.TechCrunchTopicItem
import io.reactivex.functions.Consumer
import javax.inject.Inject

class TechCrunchTopicsFragment : BaseHomeFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Holds the items whose chips are selected and is the list that gets saved; populateTopicViews
     * empties it and updateSelection adds to or removes from it.
     */
    private val selectedItems: MutableList<TechCrunchTopicItem> = mutableListOf()
    private val topicItems: MutableList<TechCrunchTopicItem> = mutableListOf()
    /**
     * A click moves a name into followedTopics or unfollowedTopics and out of the other one; only
     * a successful load empties both lists.
     */
    private val followedTopics: MutableList<String> = mutableListOf()
    private val unfollowedTopics: MutableList<String> = mutableListOf()

    companion object Factory {
        // The show_cta flag is read again on each chip click; when true, the selection is saved
        // only through the save button.
        fun newInstance(showCta: Boolean): TechCrunchTopicsFragment {
            val fragment = TechCrunchTopicsFragment()
            val args = Bundle()
            args.putBoolean("show_cta", showCta)
            fragment.arguments = args
            return fragment
        }

        // Sends one event per topic name; isFollow chooses between the follow and unfollow event
        // names.
        private fun trackFollow(topic: String, isFollow: Boolean) {
            Analytics.event(if (isFollow) "topic_follow" else "topic_unfollow")
                .param("p_sec", "topic")
                .param("p_subsec", "topic_selection")
                .param("slk", topic)
                .param("origin", "topicselection")
                .send()
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_techcrunch_topics

    override fun initContent(view: View) {
        loadTopics()
    }

    override fun onRetry() {
        super.onRetry()
        loadTopics()
    }

    override fun onPause() {
        super.onPause()
        followedTopics.forEach { trackFollow(it, true) }
        unfollowedTopics.forEach { trackFollow(it, false) }
    }

    fun loadTopics() {
        // The ViewModel is scoped to this fragment, so a call from onRetry gets the same instance
        // as the first load.
        val viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(TechCrunchViewModel::class.java)
        viewModel.loadTopics()
        // Old observers are removed first so that repeated calls from onRetry do not each register
        // one and render the chips several times.
        viewModel.topics.removeObservers(this)
        viewModel.topics.observe(this, Observer { resource ->
            when (resource?.status ?: return@Observer) {
                Resource.Status.LOADING -> {
                }
                Resource.Status.ERROR -> {
                    (getCachedView(R.id.tv_topics_subscribe) as AppCompatTextView).visibility =
                            View.GONE
                    (getCachedView(R.id.fl_topics) as FlowLayout).visibility =
                            View.GONE
                }
                Resource.Status.SUCCESS -> {
                    resource.data?.let { getCategories ->
                        topicItems.clear()
                        for (topic in getCategories) {
                            // Topics without a name or emoji get no chip; for example, three
                            // topics where one has a null emoji give two chips.
                            if (topic?.name != null && topic.emoji != null) {
                                topicItems.add(TechCrunchTopicItem(topic.name, topic.emoji))
                            }
                        }
                        // When no topic is usable, visibility stays as it was and nothing is
                        // stored.
                        if (topicItems.isNotEmpty()) {
                            (getCachedView(R.id.tv_topics_subscribe) as AppCompatTextView).visibility =
                                    View.VISIBLE
                            (getCachedView(R.id.fl_topics) as FlowLayout).visibility =
                                    View.VISIBLE
                            followedTopics.clear()
                            unfollowedTopics.clear()
                            populateTopicViews()
                            // Saves the whole received list, including entries skipped for a
                            // missing name or emoji.
                            TechCrunchTopicsStore.saveTopics(sharedPreferences, getCategories)
                        }
                    }
                }
            }
        })
    }

    /**
     * A stored name that equals the chip's tag marks it selected; the tag holds topicItem.name,
     * set in populateTopicViews.
     */
    private fun restoreSelection(textView: AppCompatTextView, topicItem: TechCrunchTopicItem) {
        val selectedTopicNames = TechCrunchTopicsStore.getSelectedTopicNames(sharedPreferences)
        for (topicName in selectedTopicNames) {
            if (textView.tag == topicName) {
                textView.isSelected = true
                if (topicItem.name == topicName) {
                    updateSelection(textView, topicItem)
                }
            }
        }
    }

    /**
     * Reads isSelected as the caller has already set it, so the click handler must flip the state
     * before calling this.
     */
    private fun updateSelection(textView: AppCompatTextView, topicItem: TechCrunchTopicItem) {
        if (textView.isSelected) {
            selectedItems.add(topicItem)
            textView.setBackgroundResource(R.drawable.btn_solid_green)
            TextViewCompat.setTextAppearance(textView, R.style.ForYouTopicStyleSelected)
        } else {
            selectedItems.remove(topicItem)
            textView.setBackgroundResource(R.drawable.btn_hollow_black)
            TextViewCompat.setTextAppearance(textView, R.style.ForYouTopicStyle)
        }
    }

    private fun populateTopicViews() {
        (getCachedView(R.id.fl_topics) as FlowLayout).removeAllViews()
        // Emptied before the chips are rebuilt, so the stored selection restored below is the only
        // starting state.
        selectedItems.clear()
        topicItems.forEach { topicItem ->
            val topicTextView = layoutInflater.inflate(R.layout.techcrunch_topic_category, null, false) as AppCompatTextView
            topicTextView.text = "${topicItem.icon} ${topicItem.name}"
            topicTextView.tag = topicItem.name
            (getCachedView(R.id.fl_topics) as FlowLayout).addView(topicTextView)
            restoreSelection(topicTextView, topicItem)
            topicTextView.setOnClickListener {
                topicTextView.isSelected = !topicTextView.isSelected
                updateSelection(topicTextView, topicItem)
                // A missing argument counts as false, which saves on every click.
                val show_cta = arguments?.getBoolean("show_cta", false) ?: false
                if (show_cta) {
                    updateSaveButton(selectedItems.size)
                } else {
                    TechCrunchTopicsStore.saveSelectedTopics(sharedPreferences, selectedItems)
                }
                val name = topicItem.name
                // For example, selecting "AI" adds it to followedTopics and drops it from
                // unfollowedTopics; deselecting it moves it back.
                if (topicTextView.isSelected && !followedTopics.contains(name)) {
                    followedTopics.add(name)
                    unfollowedTopics.remove(name)
                }
                if (!topicTextView.isSelected && !unfollowedTopics.contains(name)) {
                    unfollowedTopics.add(name)
                    followedTopics.remove(name)
                }
            }
        }
    }

    private fun updateSaveButton(size: Int) {
        // With nothing selected the save button is hidden.
        if (size == 0) {
            ViewUtils.setVisible(getCachedView(R.id.tv_save_topics) as TextView, false)
        } else {
            ViewUtils.setVisible(getCachedView(R.id.tv_save_topics) as TextView, true)
            // A click on the save button stores selectedItems and then leaves the screen via
            // onBackPressed.
            Consumer<Any> {
                TechCrunchTopicsStore.saveSelectedTopics(sharedPreferences, selectedItems)
                activity?.onBackPressed()
            }.let { ViewUtils2.clicks(getCachedView(R.id.tv_save_topics) as TextView).subscribe(it) }
        }
    }

    // Looks up child views by id and caches them until the view is destroyed.
    override fun getCachedView(resId: Int): View? {
        // The map is created on first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        return when (view) {
            null -> {
                // With no root view, before the view exists or after it is destroyed, null is
                // returned and nothing is cached.
                if (getView() == null) {
                    null
                } else {
                    view = getView()?.findViewById(resId)
                    // A missing id caches null, which the null branch treats as a miss and looks
                    // up again.
                    viewCache?.put(resId, view)

                    view
                }
            }
            else -> {
                view
            }
        }

    }

    private var viewCache: MutableMap<Int, View?>? = null

    override fun onContentViewCreated(view: View) {}

    override fun loadData() {}

    override fun requiresLogin(): Boolean = false

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops a later view hierarchy from getting views cached from the destroyed
        // one.
        clearViewCache()
    }
}
