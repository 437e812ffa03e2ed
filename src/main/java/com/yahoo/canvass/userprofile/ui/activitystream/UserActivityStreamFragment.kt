/*
 * Shows one profile tab as a RecyclerView of activity rows, using the model picked in onCreate
 * from the activity-type argument. Scrolling down near the end asks the model for the next page.
 * onViewCreated observes the model's list, wraps each entry in a row view model with this fragment
 * as its listener, and loads the first page if nothing is loaded yet. Row taps come back through
 * the MessageListener methods, which open replies, URLs or votes. The cache key given to
 * newInstance is needed to open replies and to reach the app's activity callback.
 */
package com.yahoo.canvass.userprofile.ui.activitystream

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.c.item.CanvassParams
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ContextInfo
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.service.StreamServiceProvider
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity
import com.yahoo.canvass.stream.utils.PaginationUtils
import com.yahoo.canvass.stream.utils.ViewUtils
import com.yahoo.canvass.userprofile.listeners.MessageListener
import com.yahoo.canvass.userprofile.model.ActivityType
import com.yahoo.canvass.userprofile.ui.viewmodel.ActivityMessageItemViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityViewModel
import com.yahoo.canvass.userprofile.ui.widget.UserActivityMessageView

/**
 * One tab of a user's profile: the user's own activity (comments, replies and votes) or the
 * activity of the people the user follows, loaded page by page as the list nears its end.
 */
class UserActivityStreamFragment : Fragment(), MessageListener {

    // Set by StreamComponent.inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Left unset when onCreate returns early for lack of a component, which is why viewModel and
     * onViewCreated check isInitialized.
     */
    private lateinit var model: UserActivityViewModel
    /** The activity pages of this tab, once the fragment is created */
    val viewModel: UserActivityViewModel?
        get() = if (::model.isInitialized) model else null
    /**
     * Created with the fragment, not the view, so each onCreateView attaches the same adapter and
     * its items.
     */
    private val activityAdapter = ActivityAdapter()
    /**
     * Null when the fragment has no arguments; then openReplies and onLoadMore do nothing.
     */
    private var cacheKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = StreamServiceProvider.getInstance()
        // Without a component nothing can be injected, so the host activity is closed before model
        // is set.
        if (component == null) {
            activity?.finish()
            return
        }
        component.inject(this)
        cacheKey = arguments?.getString(KEY_CACHE_KEY)
        val activityType = arguments?.getSerializable(KEY_ACTIVITY_TYPE) as? ActivityType
        // Any other value, including a missing or wrong-typed argument (the as? cast gives null),
        // selects UserActivityListViewModel.
        val modelClass = if (activityType == ActivityType.FOLLOWING_ACTIVITY)
            FollowingActivityViewModel::class.java else UserActivityListViewModel::class.java
        // Scoped to this fragment, so a fragment recreated after a configuration change gets back
        // the same model with its loaded pages.
        model = ViewModelProvider(this, viewModelFactory).get(modelClass)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        val layoutManager = LinearLayoutManager(inflater.context)
        list.layoutManager = layoutManager
        list.adapter = activityAdapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (dy > 0) are checked, so scrolling up never asks for a
                // page; 5 is the threshold handed to isNearEnd.
                if (dy > 0 && PaginationUtils.isNearEnd(layoutManager, 5)) {
                    // Goes through the viewModel getter, so the scroll listener does nothing when
                    // model was never set.
                    viewModel?.loadNextPage()
                }
            }
        })
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is observed or loaded when onCreate returned before setting model.
        if (!::model.isInitialized) return
        // Bound to the view's lifecycle, so a recreated view adds a fresh observer and the old one
        // is dropped. A null list shows as an empty list.
        model.activityList.observe(viewLifecycleOwner, Observer { activities ->
            activityAdapter.items = activities.orEmpty().map { ActivityMessageItemViewModel(it, this) }
            // The whole list is rebound on each emission.
            activityAdapter.notifyDataSetChanged()
        })
        // Only the first page is requested here, and only when the list has no value yet, so a
        // recreated view reuses the pages already loaded.
        if (model.activityList.value == null) {
            model.loadNextPage()
        }
    }

    /** Opens the stream of a message's context with the message's replies */
    private fun openReplies(message: Message) {
        // Stops when there is no cache key or nothing is stored under it.
        val params = cacheKey?.let { StreamServiceProvider.getInstance().getStreamAnalytics().load(it) } ?: return
        // The reply screen gets its own copy, with the context and message set on that copy.
        val replyParams = CanvassParams.Companion.copy(params)
        // The message's own context id wins; the tab's context id is the fallback.
        replyParams.contextId = message.contextId ?: params.contextId
        replyParams.message = message
        val intent = Intent(requireContext(), CanvassActivity::class.java)
        // The copy is stored under a new key, passed to CanvassActivity with the same extra name
        // this fragment reads.
        intent.putExtra(KEY_CACHE_KEY, StreamServiceProvider.getInstance().getStreamAnalytics().store(replyParams))
        startActivity(intent)
    }

    override fun onAuthorClick(author: Author) {
        StreamServiceProvider.getInstance().getStreamApi().setAuthor(author)
    }

    override fun onMessageClick(message: Message) {
        openReplies(message)
    }

    /**
     * The position is not used; it opens replies just like onMessageClick.
     */
    override fun onMessageClickAt(message: Message, position: Int) {
        openReplies(message)
    }

    override fun onImageClick(imageDetail: ImageMessageDetail) {
        ViewUtils.openUrl(requireContext(), imageDetail.imageMessageDetailsImage?.url)
    }

    override fun onLinkClick(linkDetail: LinkMessageDetail) {
        ViewUtils.openUrl(requireContext(), linkDetail.url)
    }

    override fun onContextAction(action: String, contextInfo: ContextInfo) {
        ViewUtils.openUrl(requireContext(), contextInfo.url)
    }

    override fun onMessageAction(message: Message, messageAction: String) {
    }

    override fun onMessageReply(message: Message, action: String) {
        openReplies(message)
    }

    override fun onMessageLongClick(message: Message) {
    }

    override fun onMessageUpVote(message: Message, previousVote: String?) {
        model.voteOnMessage(message, voteAction(message, previousVote, "up"))
    }

    override fun onMessageDownVote(message: Message, previousVote: String?) {
        model.voteOnMessage(message, voteAction(message, previousVote, "down"))
    }

    /** A cleared vote is "clear"; a vote over another one clears that one first */
    private fun voteAction(message: Message, previousVote: String?, vote: String): String = when {
        // Checked in order. An empty message.vote sends "clear" whatever the previous vote. With a
        // message.vote set and no previousVote, an up tap sends "up". With previousVote "down", an
        // up tap sends "clear_then_up".
        message.vote.isNullOrEmpty() -> "clear"
        previousVote.isNullOrEmpty() -> vote
        else -> "clear_then_$vote"
    }

    override fun onMessageRemoved(message: Message) {
        model.onMessageRemoved(message)
    }

    override fun onMessageMenuOpened(message: Message) {
    }

    /** An action that needs a signed-in user: the app's callback asks the user to sign in */
    override fun onLoadMore() {
        // Does nothing if the cache key, the stored params or their activityCallback is null.
        cacheKey?.let { StreamServiceProvider.getInstance().getStreamAnalytics().load(it) }?.activityCallback?.onActivity(requireActivity())
    }

    /**
     * Holds the row view with its own type, so binding can call bind without a cast.
     */
    private class ActivityHolder(val view: UserActivityMessageView) : RecyclerView.ViewHolder(view)

    private class ActivityAdapter : RecyclerView.Adapter<ActivityHolder>() {
        var items: List<ActivityMessageItemViewModel> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityHolder {
            val view = UserActivityMessageView(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return ActivityHolder(view)
        }

        override fun onBindViewHolder(holder: ActivityHolder, position: Int) {
            // Items whose messageViewModel is null are not passed to bind.
            items[position].messageViewModel?.let { holder.view.bind(it) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * Also used as the intent extra name when openReplies starts CanvassActivity.
         */
        private const val KEY_CACHE_KEY = "canvass_cache_key"
        private const val KEY_ACTIVITY_TYPE = "activity_type"

        @JvmStatic
        fun newInstance(cacheKey: String, activityType: ActivityType): UserActivityStreamFragment {
            val fragment = UserActivityStreamFragment()
            val arguments = Bundle()
            arguments.putString(KEY_CACHE_KEY, cacheKey)
            arguments.putSerializable(KEY_ACTIVITY_TYPE, activityType)
            fragment.arguments = arguments
            return fragment
        }
    }
}
