/*
 * Shows one message stream, either a context's comments or one message's replies, with a compose
 * box that posts text, GIF and link messages. onCreate reads the CanvassParams stored under the
 * argument key and decides the screen. onViewCreated builds the adapter with its header rows,
 * wires the listeners, subscribes the text pipeline and the event bus, sets up the presenter and
 * requests the first page. The presenter answers through the MessageListener methods, which fill
 * or edit the adapter; the scroll listener asks for later pages near the end of the list. Each
 * edit of the box flows through textChangeSubject, TagHighlightMapper and MessageTextConsumer,
 * which re-highlight tags, send typing heartbeats and start link detection. selectedGif,
 * resolvedLink and inputType decide what the post button sends, and adapter is null outside the
 * view's lifetime, so the callbacks then return early.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.canvass.R
import com.yahoo.canvass.events.model.CanvassEvent
import com.yahoo.canvass.stream.c.item.CanvassParams
import com.yahoo.canvass.stream.cache.CanvassParamsCache
import com.yahoo.canvass.stream.cache.KeyCache
import com.yahoo.canvass.stream.cache.MessageCache
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.PostDetails
import com.yahoo.canvass.stream.data.entity.post.SmartLinkResponse
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplinkWrapper
import com.yahoo.canvass.stream.data.entity.stream.StreamData
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.StreamServiceProvider
import com.yahoo.canvass.stream.store.AuthorHolder
import com.yahoo.canvass.stream.store.MessageStore
import com.yahoo.canvass.stream.store.TooltipStore
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.stream.ui.view.activity.GifSelectorActivity
import com.yahoo.canvass.stream.ui.view.activity.GuidelinesActivity
import com.yahoo.canvass.stream.ui.view.activity.TrendingTagActivity
import com.yahoo.canvass.stream.ui.view.adapter.StreamMessageAdapter
import com.yahoo.canvass.stream.ui.view.adapter.TagListAdapter
import com.yahoo.canvass.stream.ui.view.enums.InputType
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener
import com.yahoo.canvass.stream.ui.view.listeners.MessageEventListener
import com.yahoo.canvass.stream.ui.view.listeners.TextSelectionListener
import com.yahoo.canvass.stream.ui.view.widget.MessageListener
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText
import com.yahoo.canvass.stream.utils.CanvassAnalytics
import com.yahoo.canvass.stream.utils.CanvassSession
import com.yahoo.canvass.stream.utils.ImageUtils
import com.yahoo.canvass.stream.utils.KeyboardUtils
import com.yahoo.canvass.stream.utils.PaginationUtils
import com.yahoo.canvass.stream.utils.TagUtils
import com.yahoo.canvass.stream.utils.VerificationStatus
import com.yahoo.canvass.stream.utils.ViewVisibilityUtils
import com.yahoo.canvass.theme.ThemeConfig
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity
import com.yahoo.canvass.widget.trendingtags.presenter.TrendingTagsPresenter
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TooltipPopup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * The comments stream of one context (or the replies of one message): the list of messages with
 * its sort, paging and presence counts, and the compose area that posts text, GIF and link
 * messages. Its CanvassParams come from the CanvassParamsCache under the canvass_cache_key argument.
 */
class StreamFragment : Fragment(), MessageListener, MessageActionListener, MessageEventListener, TextSelectionListener {

    // Set by StreamComponent.inject
    lateinit var canvassUser: CanvassUser
    /**
     * Only its notificationIntervalInSeconds is read here: a value above zero allows the typing
     * heartbeats in MessageTextConsumer.
     */
    lateinit var clientAppConfig: ClientAppConfig
    /**
     * Does all network work; its results come back through the MessageListener methods below.
     * onDestroyView checks isInitialized because onCreate can return before injection.
     */
    lateinit var streamPresenter: StreamPresenter
    /**
     * Maps a string key to CanvassParams: onCreate loads from it, and openReplies stores a reply
     * stream's params in it so that only the key travels in the arguments.
     */
    lateinit var canvassParamsCache: CanvassParamsCache
    lateinit var authorHolder: AuthorHolder
    lateinit var trendingTagsPresenter: TrendingTagsPresenter
    lateinit var themeConfig: ThemeConfig
    /**
     * Remembers whether the tag tooltip was ever shown, so MessageTextConsumer shows it at most
     * once.
     */
    lateinit var tooltipStore: TooltipStore
    /**
     * Mirrors the loaded messages: showMessages replaces its list and appendMessages adds each
     * later page.
     */
    lateinit var messageStore: MessageStore
    lateinit var messageCache: MessageCache
    lateinit var keyCache: KeyCache

    /**
     * Also handed to the tag screen by onTagClicked, so that screen loads the same params.
     */
    private var cacheKey: String? = null
    /**
     * Null when the argument is missing or the cache has no entry for it; onViewCreated then
     * returns before wiring anything.
     */
    private var canvassParams: CanvassParams? = null
    /**
     * COMMENTS unless onCreate finds params; REPLIES when the params carry a message and are not a
     * reply deep link.
     */
    private var screenName: ScreenName? = ScreenName.COMMENTS
    /**
     * Overwritten by every loadMessages call, so loadMore pages in the sort of the last request.
     */
    private var sortType: SortType = SortType.NEWEST
    /**
     * Set only on the replies screen, where it is both the id the replies are loaded for and the
     * reply target of every post.
     */
    private var replyMessageId: String? = null
    /**
     * Null before onViewCreated and after onDestroyView; each presenter callback that needs it
     * returns early then.
     */
    private var adapter: StreamMessageAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Keeps the scroll listener from starting a second page request; loadMessages and showLoading
     * set it, and appendMessages, hideLoading and enableLoading clear it.
     */
    private var isLoading = false
    private var isScrolling = false
    private val scrollDistance = AtomicInteger(0)
    /** The number of messages of each tag (or message id) shown, for the presence and count polls */
    private val tagIndexMap = HashMap<String, Int>()
    /**
     * Created by setTags when the first tags arrive; until then the focus listener does not show
     * the tag row.
     */
    private var trendingTagsAdapter: TagListAdapter? = null
    /**
     * A copy of the last tags given to setTags; its size goes into the side conversation
     * analytics.
     */
    private var trendingTags: List<String> = ArrayList()
    /** The tag a tag screen shows the comments of (its filter), without its "#"; none on a story's stream */
    private var selectedTags: List<String> = ArrayList()
    /** The context tags the side conversation (the trending tags of the compose area) shows */
    private var sideConvoContext: List<String>? = null
    /**
     * GIF only between selectGif and a post or a media removal; a GIF is posted only while this is
     * GIF and selectedGif is set.
     */
    private var inputType = InputType.INPUT_TYPE_TEXT
    private var selectedGif: Gif? = null
    /**
     * Set by showSmartLink; while set, a post becomes a link message and the post button is
     * enabled even with no text.
     */
    private var resolvedLink: SmartLinkResponse? = null
    /**
     * While true, text changes only refresh the post button and start no new link detection.
     */
    private var isLinkPreviewShown = false
    private var isLinkDetectionEnabled = true
    /**
     * afterTextChanged pushes each Editable here; the chain subscribed in onViewCreated does the
     * highlighting, heartbeats and link detection.
     */
    private val textChangeSubject = PublishSubject.create<Editable>()
    /**
     * The caret captured by TagHighlightMapper before MessageTextConsumer calls setText, which
     * moves it.
     */
    private var cursorPosition = 0
    /**
     * The last text written back with setText; MessageTextConsumer skips a text equal to it, which
     * ends the watcher loop.
     */
    private var lastSpannedText: String? = null
    private var messageText: String? = null
    /**
     * True from the START heartbeat until typingRunnable runs, so a burst of typing sends a single
     * START.
     */
    private var isNotificationScheduled = false
    private var lastTypedTime = 0L
    /**
     * A main-thread handler that runs typingRunnable; onDestroyView removes any pending run.
     */
    private var typingHandler: Handler? = null
    /** Tells the server that the user stopped typing, 2500 ms after the last change */
    private val typingRunnable = Runnable {
        // Read once into a local so the null check and the call see the same value.
        val params = canvassParams
        if (isNotificationScheduled && params != null) {
            streamPresenter.createHeartbeat(params, Heartbeat(Heartbeat.STOP))
        }
        // Cleared even when no STOP was sent, so the next keystroke can send a new START.
        isNotificationScheduled = false
    }
    /**
     * Built on first need, anchored to the message box, and reused afterwards.
     */
    private var tooltip: TooltipPopup? = null
    /**
     * Holds the text pipeline and the event subscription; onDestroyView clears it, which ends both
     * while leaving it usable for a new view.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a component nothing can be injected, so the host activity is finished and the
        // rest of onCreate is skipped, leaving the lateinit fields unset.
        val component = StreamServiceProvider.getInstance()
        if (component == null) {
            activity?.finish()
            return
        }
        component.inject(this)
        cacheKey = arguments?.getString(KEY_CACHE_KEY)
        // A missing argument and a cache miss both leave params null.
        val params = cacheKey?.let { canvassParamsCache.load(it) }
        canvassParams = params
        if (params != null) {
            // Params without a sort fall back to NEWEST.
            sortType = params.sortType ?: SortType.NEWEST
            val message = params.message
            // Params that carry a message open that message's replies, but for a reply's deep link.
            if (message != null && params.screenName != ScreenName.REPLY_DEEPLINK) {
                screenName = ScreenName.REPLIES
                replyMessageId = message.messageId
            } else {
                screenName = params.screenName ?: ScreenName.COMMENTS
            }
            // Written back into the params object, which is later handed to the adapter and the
            // presenter.
            params.currentScreenName = screenName
        }
        // A tag link hands on its "#"; posted tags are stored without it
        arguments?.getString(KEY_TRENDING_TAG)?.let { selectedTags = TagUtils.stripTagPrefixes(listOf(it)) }
        // Runs the typing timeout on the main thread.
        typingHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.canvass_fragment_stream, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without params nothing is wired: the layout stays as inflated and every presenter
        // callback finds the adapter null.
        val params = canvassParams ?: return
        // The session follows the stream shown, also when it comes back from a reply thread
        CanvassSession.setStreamConfig(params)
        CanvassSession.ScreenInfo.setScreenName(screenName)
        CanvassSession.ScreenInfo.setSortType(sortType.toString())
        // The !! makes a layout without this id fail here, at setup.
        val recyclerView = view.findViewById<RecyclerView>(R.id.canvass_stream_list)!!
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        // The adapter gets this fragment as its listener and a Glide request manager tied to this
        // fragment's lifecycle.
        val messageAdapter = StreamMessageAdapter(requireContext(), this, screenName, params, Glide.with(this), recyclerView)
        // The header rows (context, sort tabs, smart top, ...) are the leading null items; a reply
        // thread's header is the message replied to
        for (i in 0 until messageAdapter.headerCount) {
            // Elsewhere each header row is a null placeholder item, so message positions start at
            // headerCount.
            messageAdapter.addItem(if (screenName == ScreenName.REPLIES) params.message else null)
        }
        adapter = messageAdapter
        recyclerView.adapter = messageAdapter
        recyclerView.addOnScrollListener(StreamScrollListener())

        val messageBox = view.findViewById<PasteActionEditText>(R.id.message_box)!!
        messageBox.addTextChangedListener(MessageTextWatcher())
        messageBox.onFocusChangeListener = MessageBoxFocusListener()
        // A read-only stream keeps the box disabled; enableLoading applies the same rule again.
        messageBox.isEnabled = !params.readOnly
        view.findViewById<View>(R.id.canvass_compose_area)!!.setOnTouchListener(ComposeAreaTouchListener())
        view.findViewById<View>(R.id.canvass_compose_toggle)!!.setOnClickListener(MessageBoxToggleClickListener())
        view.findViewById<View>(R.id.canvass_post_button)!!.setOnClickListener(ActionButtonClickListener())
        view.findViewById<View>(R.id.canvass_remove_media)!!.setOnClickListener(RemoveMediaClickListener())
        view.findViewById<View>(R.id.canvass_remove_link)!!.setOnClickListener(RemoveLinkClickListener())
        view.findViewById<View>(R.id.new_reactions_count_container)!!.setOnClickListener(NewReactionsClickListener())
        // Lets the horizontal tag list keep a drag instead of the parent taking it.
        view.findViewById<View>(R.id.trending_tags_list)!!.setOnTouchListener(ParentInterceptBlockingTouchListener)
        view.findViewById<View>(R.id.canvass_gif_button)!!.setOnClickListener {
            // The picked GIF comes back in onActivityResult under REQUEST_GIF.
            startActivityForResult(Intent(requireContext(), GifSelectorActivity::class.java), REQUEST_GIF)
        }
        view.findViewById<View>(R.id.canvass_guidelines)!!.setOnClickListener {
            startActivity(Intent(requireContext(), GuidelinesActivity::class.java))
        }
        // Starts disabled; only updatePostButton turns it on.
        disablePostButton()

        // The post button follows the text once the consumer has taken it in
        disposables.add(textChangeSubject.map(TagHighlightMapper()).doAfterNext { updatePostButton() }.subscribe(MessageTextConsumer()))
        // Message updates and deletes made on other stream screens arrive here and go to
        // handleEvent.
        disposables.add(CanvassEvent.events.subscribe(CanvassEventConsumer()))

        // A WeakReference, so the presenter holding the listener does not keep the fragment alive.
        streamPresenter.setStreamViewValues(WeakReference<MessageListener>(this), params.message)
        streamPresenter.initializeStreamPresenter(params)
        streamPresenter.setCanvassParams(params)
        // Allows the presenter's polling, which reads getMessageCounts and getSelectedTags back
        // from this fragment.
        streamPresenter.setIsPollingAllowed(true)
        // The launch left the reader unverified: the screen checks the sign-in again
        streamPresenter.getLoggedInUserDetails(requireActivity(), false)
        // The spinner shows first; the first page (empty index) ends in showMessages,
        // showReplyDeeplink or showEmptyStream.
        showLoading()
        loadMessages(sortType, "")
        // loadMore gates the tag features: the trending tag request here and the tag highlighting
        // in MessageTextConsumer.
        if (params.loadMore) {
            streamPresenter.getTrendingTags(selectedTags)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onCreate can return before inject when no component exists, leaving streamPresenter
        // unset.
        if (::streamPresenter.isInitialized) {
            streamPresenter.unsubscribe()
            streamPresenter.cancelSmartLinkRequest()
        }
        typingHandler?.removeCallbacks(typingRunnable)
        disposables.clear()
        // Dropping the adapter turns late presenter callbacks into no-ops.
        adapter = null
    }

    /** Loads the first page (empty index) or the page after index, for the stream or the replies */
    private fun loadMessages(sortType: SortType, index: String) {
        // The parameter shadows the field; this stores it for later pages.
        this.sortType = sortType
        isLoading = true
        val params = canvassParams
        // On the replies screen a non-empty index is passed as the paging flag, so the same call
        // serves first and later pages.
        if (screenName == ScreenName.REPLIES) {
            streamPresenter.getRepliesForAMessage(replyMessageId, sortType.toString(), index, index.isNotEmpty())
        } else if (index.isEmpty() && params != null && screenName == ScreenName.DEEPLINK) {
            // A deep link to one message (CanvassParams.section), or to one of its replies (source)
            streamPresenter.getMessageForDeepLink(params)
        } else if (index.isEmpty() && params != null && screenName == ScreenName.REPLY_DEEPLINK) {
            // Only the first page of a reply deep link comes from this call.
            streamPresenter.getRepliesForDeepLink(params)
        } else if (index.isEmpty()) {
            // The first page of the comments, filtered by selectedTags when a tag screen set one.
            streamPresenter.getDataForCommentsScreen(sortType.toString(), selectedTags)
        } else {
            // Every later page of a non-reply screen, deep link screens included, comes from the
            // context stream. Example: index "p2" on REPLY_DEEPLINK lands here.
            streamPresenter.getStreamWithRepliesByContext(sortType.toString(), index, true, "", "", "")
        }
    }

    /** Loads the page after the last message shown */
    private fun loadMore() {
        // A comment's reply row ends a page too: the next page follows its comment
        val index = adapter?.lastMessage?.let { it.rootMessage ?: it }?.index ?: return
        // A blank index means there is no further page.
        if (index.isBlank()) {
            return
        }
        loadMessages(sortType, index)
    }

    private fun hideKeyboard(view: View) {
        KeyboardUtils.hideKeyboard(view)
    }

    private fun showError(messageRes: Int) {
        val root = view ?: return
        val snackbar = Snackbar.make(root, messageRes, Snackbar.LENGTH_LONG)
        // The action only dismisses the snackbar.
        snackbar.setAction(R.string.canvass_dismiss, SnackbarDismissClickListener(snackbar))
        snackbar.show()
    }

    /**
     * Looked up on each call; null once the view is gone.
     */
    private fun messageBox(): PasteActionEditText? = view?.findViewById(R.id.message_box)

    private fun disablePostButton() {
        view?.findViewById<View>(R.id.canvass_post_button)?.isEnabled = false
    }

    /** Something can be posted when there is text, a GIF or a resolved link */
    private fun updatePostButton() {
        // No view or no text both count as no text.
        val hasText = !messageBox()?.text.isNullOrBlank()
        view?.findViewById<View>(R.id.canvass_post_button)?.isEnabled =
                hasText || selectedGif != null || resolvedLink != null
    }

    /** Tells the server that the user started typing; the stop follows when typing pauses */
    private fun scheduleNotification() {
        // Only START is sent here; typingRunnable sends STOP 2500 ms after the last change.
        val params = canvassParams ?: return
        isNotificationScheduled = true
        streamPresenter.createHeartbeat(params, Heartbeat(Heartbeat.START))
    }

    /** Posts what the compose area holds, as a reply when a message is being replied to */
    private fun onActionButtonClicked() {
        val text = messageBox()?.text?.toString() ?: ""
        // On the replies screen every post replies to the thread's message; elsewhere it goes to
        // what setMessageSelected chose, or to none for a new comment.
        val replyId = if (screenName == ScreenName.REPLIES) replyMessageId else streamPresenter.replyingToMessage?.messageId
        val gif = selectedGif
        val link = resolvedLink
        // Order of choice: GIF, then link, then text; the typed text rides along with a GIF or a
        // link. Example: a selected GIF and a resolved link post the GIF alone. With nothing to
        // post it returns before clearing the box.
        when {
            inputType == InputType.INPUT_TYPE_GIF && gif != null -> streamPresenter.setUpAndPostGifMessage(gif, text, replyId)
            link != null -> streamPresenter.setUpAndPostLinkMessage(PostDetails(PostDetails.LINK, link.url,
                    link.canonicalUrl, link.title, link.description, link.image, link.attribution), text, replyId)
            text.isNotBlank() -> streamPresenter.setUpAndPostTextMessage(text, replyId)
            else -> return
        }
        // Outside a thread the reply target lasts for one post; in a thread it stays.
        if (screenName != ScreenName.REPLIES) {
            streamPresenter.replyingToMessage = null
        }
        // Clearing the box also runs the text pipeline once more.
        messageBox()?.setText("")
        clearMediaPreview()
        removeLinkPreview()
        clearResolvedLink()
        inputType = InputType.INPUT_TYPE_TEXT
        disablePostButton()
        messageBox()?.let { hideKeyboard(it) }
    }

    fun selectGif(gif: Gif) {
        selectedGif = gif
        inputType = InputType.INPUT_TYPE_GIF
        val preview = view?.findViewById<ImageView>(R.id.canvass_image_preview) ?: return
        // State is set before the image loads; GifLoadListener shows the preview on success or
        // clears the GIF on failure. Without a view the GIF stays selected but no preview shows.
        Glide.with(this).load(ImageUtils.getGifUrl(gif)).listener(GifLoadListener()).into(preview)
    }

    private fun showGifPreview() {
        ViewVisibilityUtils.show(view?.findViewById(R.id.image_preview_layout))
        // A shown GIF alone is enough to enable posting.
        updatePostButton()
    }

    private fun clearMediaPreview() {
        selectedGif = null
        view?.findViewById<View>(R.id.image_preview_layout)?.visibility = View.GONE
    }

    private fun removeLinkPreview() {
        isLinkPreviewShown = false
        view?.findViewById<View>(R.id.canvass_link_preview_layout)?.visibility = View.GONE
    }

    private fun clearResolvedLink() {
        resolvedLink = null
        // The presenter is also told to drop the urls it detected.
        streamPresenter.clearDetectedUrls()
    }

    /** A message changed on another screen (e.g. a reply posted) is updated here too */
    private fun handleEvent(event: CanvassEvent) {
        // Events without a message, or arriving while no adapter exists, are ignored.
        val message = event.message ?: return
        val messageAdapter = adapter ?: return
        when (event.type) {
            CanvassEvent.Type.MESSAGE_UPDATED -> {
                val index = messageAdapter.findMessageIndex(message, true)
                // The identity test redraws only when the list holds a different instance; the
                // very object already in the list is left alone.
                if (index >= 0 && messageAdapter.items[index] !== message) {
                    messageAdapter.items[index] = message
                    messageAdapter.notifyItemChanged(index)
                }
            }
            CanvassEvent.Type.MESSAGE_DELETED -> messageAdapter.removeMessageAndNotify(message, true)
        }
    }

    //region MessageListener
    override fun onRangeChanged(start: Int, count: Int) {
        adapter?.notifyItemRangeChanged(start, count)
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        // Only the single move from fromPosition to toPosition is reported; itemCount is not used.
        adapter?.notifyItemMoved(fromPosition, toPosition)
    }

    override fun showMessage(message: Message) {
        val messageAdapter = adapter ?: return
        // New items go right after the header rows, and the list scrolls to them.
        messageAdapter.insertItem(message, messageAdapter.headerCount)
        messageAdapter.notifyItemInserted(messageAdapter.headerCount)
        layoutManager?.scrollToPosition(messageAdapter.headerCount)
        hideLoading()
        hideEmptyView()
    }

    /** A message as it is posted: a reply goes under the comment replied to, a comment (or a reply in its thread) at the top */
    override fun addNewMessage(message: Message) {
        val messageAdapter = adapter ?: return
        val repliedTo = streamPresenter.replyingToMessage
        // -1 stands for no parent row in the list; on the replies screen the parent search is
        // skipped.
        val index = if (screenName == ScreenName.REPLIES || repliedTo == null) -1 else messageAdapter.findMessageIndex(repliedTo, true)
        // Without a reply target, or with one no longer in the list, the message goes to the top.
        if (repliedTo == null || index < 0) {
            showMessage(message)
            return
        }
        // Replies hang off the top comment: a reply to a reply gets its parent's root.
        message.rootMessage = repliedTo.rootMessage ?: repliedTo
        // The root's reply count is raised locally when it has reaction stats.
        message.rootMessage.reactionStats?.let { it.replyCount++ }
        // Placed right below the replied message, ahead of its older replies.
        messageAdapter.insertItem(message, index + 1)
        // A full refresh, as the root row changed as well.
        messageAdapter.notifyDataSetChanged()
    }

    override fun replaceMessage(oldMessage: Message, newMessage: Message) {
        val messageAdapter = adapter ?: return
        // The confirmed message keeps the thread link of the one it replaces.
        newMessage.rootMessage = oldMessage.rootMessage
        val index = messageAdapter.indexOfItem(oldMessage)
        if (index >= 0) {
            messageAdapter.items[index] = newMessage
            messageAdapter.notifyItemChanged(index)
        } else {
            // If the old row is gone, the confirmed message is put at the top instead.
            messageAdapter.insertItem(newMessage, messageAdapter.headerCount)
            messageAdapter.notifyItemInserted(messageAdapter.headerCount)
        }
        // Broadcast so the other stream screens update their copy through handleEvent.
        CanvassEvent.post(CanvassEvent(CanvassEvent.Type.MESSAGE_UPDATED, newMessage))
    }

    override fun showMessages(messages: List<Message>) {
        val messageAdapter = adapter ?: return
        hideLoading()
        hideEmptyView()
        // Replaces the whole list; the store and tagIndexMap are then rebuilt to match it.
        messageAdapter.removeItems()
        messageAdapter.addAll(messages)
        messageAdapter.notifyDataSetChanged()
        messageStore.messages.clear()
        messageStore.messages.addAll(messages)
        tagIndexMap.clear()
        tagIndexMap.putAll(getMessageCounts(false, true))
    }

    override fun appendMessages(messages: List<Message>) {
        // Clears the flag so the scroll listener can request the next page.
        isLoading = false
        adapter?.addAll(messages)
        adapter?.notifyDataSetChanged()
        messageStore.messages.addAll(messages)
    }

    override fun prependMessages(messages: List<Message>) {
        val messageAdapter = adapter ?: return
        // Keeps the given order after the headers: messages[0] goes to headerCount, messages[1] to
        // headerCount + 1.
        var position = messageAdapter.headerCount
        for (message in messages) {
            messageAdapter.insertItem(message, position++)
        }
        messageAdapter.notifyDataSetChanged()
    }

    override fun updateMessage(message: Message, movetoTop: Boolean) {
        val messageAdapter = adapter ?: return
        val index = messageAdapter.findMessageIndex(message, true)
        // A message not in the list is ignored.
        if (index < 0) {
            return
        }
        // A confirmed delete that the server took
        if (movetoTop && message.isDeleting) {
            // The list's own instance is removed when there is one.
            removeMessage(messageAdapter.items[index] ?: message)
        } else if (movetoTop && index != messageAdapter.headerCount) {
            messageAdapter.removeItem(messageAdapter.items[index])
            messageAdapter.insertItem(message, messageAdapter.headerCount)
            messageAdapter.notifyDataSetChanged()
        } else {
            // Otherwise redrawn in place.
            messageAdapter.items[index] = message
            messageAdapter.notifyItemChanged(index)
        }
    }

    override fun showEmptyState() {
        showEmptyStream(R.string.canvass_first_convo)
    }

    override fun showLoading() {
        // Also blocks paging while the spinner shows.
        isLoading = true
        view?.findViewById<ProgressBar>(R.id.canvass_stream_progress)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        isLoading = false
        view?.findViewById<ProgressBar>(R.id.canvass_stream_progress)?.visibility = View.GONE
    }

    override fun showPresence(presence: Map<Int, MessagePresence>) {
        val messageAdapter = adapter ?: return
        // Keys are adapter positions; only those rows redraw.
        messageAdapter.messagePresences = presence
        for (position in presence.keys) {
            messageAdapter.notifyItemChanged(position)
        }
    }

    override fun setPosition(position: Int) {
        layoutManager?.scrollToPosition(position)
    }

    override fun showError(throwable: Throwable?, code: Int) {
        hideLoading()
        // Hides the spinner and shows the snackbar for the given string resource.
        showError(code)
    }

    override fun showMessageError(throwable: Throwable?, message: Message, code: Int) {
        // Set to "UNPOSTED" and redrawn in place; onRetryPost and onDiscardPost handle such rows.
        message.meta?.messageType = "UNPOSTED"
        updateMessage(message, false)
        showError(code)
    }

    override fun setTags(tags: List<String>) {
        // Built once and attached to the horizontal tag list; later calls reuse it.
        val tagsAdapter = trendingTagsAdapter ?: TagListAdapter(requireContext(), this).also {
            trendingTagsAdapter = it
            view?.findViewById<RecyclerView>(R.id.trending_tags_list)?.let { list ->
                list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                list.adapter = it
            }
        }
        // A copy, so later changes to the caller's list do not reach it.
        trendingTags = ArrayList(tags)
        // Index 0 stays the "add new" entry
        while (tagsAdapter.tags.size > 1) {
            // Drops from the end until only the first entry is left.
            tagsAdapter.tags.removeAt(tagsAdapter.tags.size - 1)
        }
        tagsAdapter.addTags(tags)
        tagsAdapter.notifyDataSetChanged()
    }

    override fun setTag(tag: String) {
        // A tag from the presenter is inserted like a tapped one.
        onTextSelected(tag)
    }

    override fun removeMessage(message: Message) {
        // Both adapter removals run, then the other screens are told of the delete.
        adapter?.removeMessageAndNotify(message, true)
        adapter?.removeMessage(message)
        CanvassEvent.post(CanvassEvent(CanvassEvent.Type.MESSAGE_DELETED, message))
    }

    override fun setCommentCount(commentCount: Int) {
        view?.findViewById<TextView>(R.id.canvass_comment_count)?.text = commentCount.toString()
    }

    /** Maps each message id shown (or, for a tag stream, each tag) to its position in the list */
    override fun getMessageCounts(isMyStreamReq: Boolean, isDefaultSortType: Boolean): Map<String, Int> {
        val counts = HashMap<String, Int>()
        val messageAdapter = adapter ?: return counts
        // With isDefaultSortType only the visible rows count, else all of them. Example: visible
        // 2..6 with headerCount 3 counts positions 3..6. Without a layout manager the range is
        // 0..-1, which is empty.
        val first = if (isDefaultSortType) layoutManager?.findFirstVisibleItemPosition() ?: 0 else 0
        val last = if (isDefaultSortType) layoutManager?.findLastVisibleItemPosition() ?: -1 else messageAdapter.itemCount - 1
        for (position in maxOf(first, messageAdapter.headerCount)..last) {
            // Guards against visible positions past the item count.
            if (position >= messageAdapter.itemCount) break
            val message = messageAdapter.getItem(position) ?: continue
            val messageId = message.messageId ?: continue
            // With isMyStreamReq only the signed-in user's messages are kept.
            if (!isMyStreamReq || message.meta?.author?.id == canvassUser.authorId) {
                counts[messageId] = position
            }
        }
        return counts
    }

    override fun getSelectedTags(): List<String> = selectedTags

    override fun showSmartLink(data: SmartLinkResponse) {
        // Set before the view check, so a link resolved while no view exists is still remembered
        // for posting.
        resolvedLink = data
        isLinkPreviewShown = true
        val root = view ?: return
        // Falls back to the url when the link has no title.
        root.findViewById<TextView>(R.id.canvass_link_preview_title)?.text = data.title ?: data.url
        ViewVisibilityUtils.show(root.findViewById(R.id.canvass_link_preview_layout))
        updatePostButton()
    }

    /** The replied message leads, the newer-replies row (the second header) follows it, then the replies */
    override fun showReplyDeeplink(wrapper: CanvassReplyDeeplinkWrapper, isReply: Boolean) {
        val messageAdapter = adapter ?: return
        hideLoading()
        hideEmptyView()
        // The adapter uses these ids to mark the linked message and reply.
        messageAdapter.highlightMessageId = wrapper.messageId
        messageAdapter.highlightReplyId = wrapper.replyId
        // Unlike showMessages, removeItems is called with true, then the header rows are added
        // again here.
        messageAdapter.removeItems(true)
        messageAdapter.addItem(wrapper.canvassMessage)
        messageAdapter.addItem(null)
        messageAdapter.addAll(wrapper.canvassReplies?.canvassReplies.orEmpty())
        messageAdapter.notifyDataSetChanged()
    }

    override fun showStreamData(streamData: StreamData) {
        val smartTop = streamData.smartTopMessagesWrapper?.canvassMessages
        if (smartTop != null) {
            // Stored for the adapter's header rows, redrawn at the end of this method.
            adapter?.smartTopResponse = smartTop.toMutableList()
        }
        val contextTags = streamData.canvassContextTagsWrapper?.canvassContextTags
        // Context tags replace the trending tags and are kept for the side conversation analytics.
        if (!contextTags.isNullOrEmpty()) {
            sideConvoContext = contextTags
            setTags(contextTags)
        }
        // Only the header rows redraw.
        adapter?.notifyItemRangeChanged(0, adapter?.headerCount ?: 0)
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(messageRes: Int) {
        Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
    }

    override fun showMessageCounts(totalCount: Int, readingUsersCount: Int) {
        setCommentCount(totalCount)
        // The plural form follows readingUsersCount.
        view?.findViewById<TextView>(R.id.canvass_reading_count)?.text =
                resources.getQuantityString(R.plurals.canvass_reading_count, readingUsersCount, readingUsersCount)
    }

    override fun showCounts(newMessageCount: Int, typingUsersCount: Int, readingUsersCount: Int) {
        val root = view ?: return
        // A zero count leaves the banner as it was; only NewReactionsClickListener hides it.
        if (newMessageCount > 0) {
            root.findViewById<TextView>(R.id.new_reactions_count)?.text =
                    resources.getQuantityString(R.plurals.canvass_new_reactions, newMessageCount, newMessageCount)
            ViewVisibilityUtils.show(root.findViewById(R.id.new_reactions_count_container))
        }
        root.findViewById<TextView>(R.id.canvass_reading_count)?.text =
                resources.getQuantityString(R.plurals.canvass_reading_count, readingUsersCount, readingUsersCount)
    }

    override fun enableLoading() {
        isLoading = false
        // A null params counts as writable.
        messageBox()?.isEnabled = canvassParams?.readOnly != true
    }

    override fun onUserBlocked(blockedUserId: String) {
        adapter?.removeMessagesByUser(blockedUserId)
    }

    override fun showEmptyStream(emptyMessageRes: Int) {
        // Empties the list, then shows the given text in the empty view.
        hideLoading()
        adapter?.removeItems()
        val emptyView = view?.findViewById<TextView>(R.id.canvass_stream_empty) ?: return
        emptyView.setText(emptyMessageRes)
        emptyView.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        view?.findViewById<View>(R.id.canvass_stream_empty)?.visibility = View.GONE
    }
    //endregion

    //region MessageActionListener
    /** Tapping an author opens the author's profile; in a reply thread it mentions the author in the reply */
    override fun onAuthorClicked(author: Author) {
        if (screenName != ScreenName.REPLIES) {
            // Outside a thread an author tap opens the profile with the current params.
            canvassParams?.let { UserProfileActivity.Companion.start(requireContext(), it, author) }
            return
        }
        streamPresenter.setReplyingToAuthor(author)
        val box = messageBox() ?: return
        // The mention is appended at the end of the box, not at the caret.
        box.append("@" + author.nickname + " ")
        box.requestFocus()
    }

    /** An action that needs a signed-in user: the app's callback asks the user to sign in */
    override fun onLoadMore() {
        canvassParams?.activityCallback?.onActivity(requireActivity())
    }

    /** Reloads the first page, in the sort the sort tabs keep in the session */
    override fun onRetry() {
        val sessionSort = CanvassSession.ScreenInfo.getSortType()
        // A session sort that matches no SortType keeps the current sort.
        loadMessages(SortType.values().firstOrNull { it.toString() == sessionSort } ?: sortType, "")
    }

    override fun onTagClicked(tag: String) {
        // Without a key the tag screen could not load the params, so the tap does nothing.
        val key = cacheKey ?: return
        val intent = Intent(requireContext(), TrendingTagActivity::class.java)
        intent.putExtra(KEY_CACHE_KEY, key)
        intent.putExtra(KEY_TRENDING_TAG, tag)
        startActivity(intent)
    }

    /** A vote tap ("up", "down", "clear", "clear_then_up", "clear_then_down") or a link */
    override fun onMessageActionSelected(message: Message, actionName: String, linkUrl: String?) {
        // A link opens and the named action still runs, so one tap can do both.
        if (!linkUrl.isNullOrBlank()) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)))
        }
        // Unknown names do nothing.
        when (actionName) {
            "up" -> streamPresenter.upVote(message)
            "down" -> streamPresenter.downVote(message)
            "clear" -> streamPresenter.clearVote(message)
            "clear_then_up" -> streamPresenter.clearThenVote(message, true)
            "clear_then_down" -> streamPresenter.clearThenVote(message, false)
        }
    }

    override fun onMessageLiked(message: Message) {
        streamPresenter.upVote(message)
    }

    override fun onMessageShared(message: Message) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message.details?.content ?: "")
        // A chooser with no title; a message without content shares an empty text.
        startActivity(Intent.createChooser(intent, null))
    }

    /** A message's menu: delete for one's own message, else report abuse and mute its author */
    override fun onMessagePositionClicked(message: Message, position: Int) {
        val own = message.meta?.author?.id == canvassUser.authorId
        // These strings go to OptionsDialogFragment; its answer returns to onActivityResult under
        // REQUEST_CONFIRM.
        val options = if (own) arrayListOf("delete") else arrayListOf("abuse", "muteUser")
        val dialog = OptionsDialogFragment.Factory.newInstance(options, message, position)
        dialog.setTargetFragment(this, REQUEST_CONFIRM)
        dialog.show(parentFragmentManager, null)
    }

    /** A picked GIF; a confirmed delete, or an abuse report for "something else" (no reason) */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are dropped for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (requestCode == REQUEST_GIF) {
            // A result without a "gif" extra changes nothing.
            data.getParcelableExtra<Gif>("gif")?.let { selectGif(it) }
            return
        }
        // Every other request code is read as the options dialog's answer.
        val message = data.getParcelableExtra<Message>("message") ?: return
        val options = data.getStringArrayListExtra("optionsType").orEmpty()
        // "abuseOptions" is checked first; with "delete" the message is marked as deleting and
        // handed to onMessageMenuOpened, which deletes only the user's own messages.
        if (options.contains("abuseOptions")) {
            onMessageReported(message)
        } else if (options.contains("delete")) {
            message.setIsDeleting(true)
            onMessageMenuOpened(message)
        }
    }

    /** Opens the replies of a message in a stream of their own */
    private fun openReplies(message: Message) {
        val params = canvassParams ?: return
        // The reply stream's params are stored under a new key, and only that key goes into the
        // arguments.
        val replyParams = CanvassParams.Companion.copy(params)
        replyParams.message = message
        replyParams.screenName = ScreenName.REPLIES
        val fragment = StreamFragment()
        fragment.arguments = Factory.createArguments(canvassParamsCache.store(replyParams))
        // Replaces this fragment in its container and adds the change to the back stack, so Back
        // returns to this stream.
        parentFragmentManager.beginTransaction()
                .replace(id, fragment)
                .addToBackStack(null)
                .commit()
    }

    override fun onMessageReported(message: Message) {
        // A null reason stands for an abuse report with no reason picked.
        streamPresenter.abuseVote(message, null)
    }

    /** The author of the message was muted in its menu */
    override fun onMessageRemoved(message: Message) {
        // Authors without an id cannot be muted.
        message.meta?.author?.id?.let { streamPresenter.blockNewUser(it) }
    }

    /** An abuse reason picked in the message's menu */
    override fun onMessageAction(message: Message, actionId: String) {
        streamPresenter.abuseVote(message, actionId)
    }

    /** One's own message can be deleted from its menu */
    override fun onMessageMenuOpened(message: Message) {
        // Messages of other authors are never deleted, whatever asked for it.
        if (message.meta?.author?.id != canvassUser.authorId) {
            return
        }
        // Replies and comments are deleted through separate presenter calls.
        if (message.isReply) {
            streamPresenter.deleteReply(message)
        } else {
            streamPresenter.deleteComment(message)
        }
    }

    /** The reply icon selects the message to reply to; "view all replies" opens its thread */
    override fun setMessageSelected(message: Message, enable: Boolean) {
        if (!enable) {
            // A reply opens the thread of its root comment.
            openReplies(message.rootMessage ?: message)
        } else if (screenName != ScreenName.REPLIES) {
            streamPresenter.replyingToMessage = message
            messageBox()?.requestFocus()
        }
    }

    override fun setLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
    }

    override fun onRetryPost(message: Message) {
        // The failed row is removed and only its text and reply id are posted again.
        adapter?.removeItem(message)
        adapter?.notifyDataSetChanged()
        streamPresenter.setUpAndPostTextMessage(message.details?.content, message.replyId)
    }

    override fun onDiscardPost(message: Message) {
        adapter?.removeItem(message)
        adapter?.notifyDataSetChanged()
    }

    override fun onRetryDelete(message: Message) {
        onMessageMenuOpened(message)
    }

    override fun onCancelDelete(message: Message) {
        // Undoes the deleting mark and redraws the row in place.
        message.setIsDeleting(false)
        updateMessage(message, false)
    }
    //endregion

    /** A tag picked from the trending tags goes into the message at the cursor as a tag ("#" alone starts one) */
    override fun onTextSelected(selectedText: String) {
        val box = messageBox() ?: return
        // selectionStart is -1 when the box has no selection, hence the clamp.
        val start = box.selectionStart.coerceAtLeast(0)
        val tag = if (selectedText.startsWith("#")) selectedText else "#$selectedText"
        // A space goes before the tag when the character ahead of the caret is not whitespace.
        // Example: "hi" with the caret at 2 and "news" gives "hi #news ".
        val space = if (start > 0 && !box.text!![start - 1].isWhitespace()) " " else ""
        // A bare "#" gets no trailing space, so the user can go on typing the tag.
        box.text?.insert(start, space + tag + if (tag == "#") "" else " ")
    }

    class Factory {
        companion object {
            /** The arguments of a stream of the CanvassParams stored under cacheKey */
            @JvmStatic
            fun createArguments(cacheKey: String): Bundle {
                val bundle = Bundle()
                // The only argument the stream needs; a trending tag is added separately by
                // onTagClicked.
                bundle.putString(KEY_CACHE_KEY, cacheKey)
                return bundle
            }
        }
    }

    companion object {
        /**
         * The argument key under which onCreate looks up the params.
         */
        const val KEY_CACHE_KEY = "canvass_cache_key"
        const val KEY_TRENDING_TAG = "trending_tag"
        /**
         * Request codes that tell the options dialog's answer from the GIF picker's in
         * onActivityResult.
         */
        private const val REQUEST_CONFIRM = 1009
        private const val REQUEST_GIF = 1010

        @JvmField
        val factory = Factory()
    }


    inner class StreamScrollListener : RecyclerView.OnScrollListener() {
        private val scrollState = AtomicInteger(1)

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Scroll callbacks without vertical movement are ignored.
            if (dy == 0) {
                return
            }
            // Deeplinked replies load the next page earlier than the regular stream
            val shouldLoadMore = if (screenName == ScreenName.REPLY_DEEPLINK) {
                PaginationUtils.isNearEnd(layoutManager, 3)
            } else {
                PaginationUtils.isNearEnd(layoutManager, 10)
            }
            // Pages load only when no request is running and the end is near.
            if (!isLoading && shouldLoadMore) {
                loadMore()
            }
            if (scrollState.get() != 0) {
                scrollDistance.getAndAdd(dy)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Fetch the new message count for each tag visible in the RecyclerView
                tagIndexMap.putAll(getMessageCounts(false, true))
            }
            // True for both dragging and settling.
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollState.compareAndSet(0, newState)
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                scrollState.compareAndSet(1, newState)
            }
        }
    }

    private inner class MessageBoxFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                // Logs the tap on the input before the keyboard shows.
                val params = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, null, "cmmt_post", "input")
                CanvassAnalytics.logEvent("canvass_compose_input_tap", true, AnalyticsTypes.EventTrigger.TAP, params)
                KeyboardUtils.showKeyboard(v)
                // The tag row shows only once setTags has built its adapter.
                if (trendingTagsAdapter != null) {
                    ViewVisibilityUtils.show(view?.findViewById<View>(R.id.trending_tags_stream_container))
                    val sideConvoParams = CanvassAnalytics.buildSideConvoParams(sideConvoContext, "" + trendingTags.size.toString())
                    sideConvoParams["tag_cnt"] = trendingTags.size
                    CanvassAnalytics.logEvent("canvass_side_convo_display", true, AnalyticsTypes.EventTrigger.SCREEN_VIEW, sideConvoParams)
                    // A single item is the "add new" entry alone, so the empty text shows and the
                    // list is left as it is.
                    if (trendingTagsAdapter!!.itemCount == 1) {
                        ViewVisibilityUtils.show(view?.findViewById<TextView>(R.id.empty_tags_view))
                        return
                    }
                    view?.findViewById<TextView>(R.id.empty_tags_view)?.visibility = View.GONE
                }
            } else {
                // Losing focus hides the tag row.
                view?.findViewById<View>(R.id.trending_tags_stream_container)?.visibility = View.GONE
            }
        }
    }

    private inner class ComposeAreaTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Every touch on the compose area is consumed, with or without the suggested tags
            // view.
            if (view?.findViewById<TextView>(R.id.suggested_tags_view) == null) {
                return true
            }
            // A touch above the suggested tags closes the trending tags
            if (event.y < (view?.findViewById<TextView>(R.id.suggested_tags_view)?.y ?: 0f) && event.y > 0f) {
                view?.findViewById<PasteActionEditText>(R.id.message_box)?.clearFocus()
                hideKeyboard(v)
                view?.findViewById<View>(R.id.trending_tags_stream_container)?.visibility = View.GONE
            }
            return true
        }
    }

    private inner class NewReactionsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Hides the banner, then reloads.
            requireView().findViewById<View>(R.id.new_reactions_count_container)?.visibility = View.GONE
            // Outside a thread the first page reloads in the current sort; in a thread the newest
            // replies load as a first page.
            if (replyMessageId.isNullOrBlank()) {
                loadMessages(sortType, "")
                return
            }
            streamPresenter.getRepliesForAMessage(replyMessageId, SortType.NEWEST.toString(), "", false)
        }
    }

    private object ParentInterceptBlockingTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Keep the parent from intercepting the gesture until the finger is lifted
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Masking the action also catches a lifted finger when more pointers are down.
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returns false so the list still handles the touch.
            return false
        }
    }

    private inner class ActionButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            onActionButtonClicked()
        }
    }

    private inner class RemoveMediaClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // A removal is logged only for a GIF.
            if (inputType == InputType.INPUT_TYPE_GIF) {
                val params = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, null, "cmmt_gif", "remove selected")
                params["gif_url"] = ImageUtils.getGifUrl(selectedGif)
                CanvassAnalytics.logEvent("canvass_compose_gif_removed", true, AnalyticsTypes.EventTrigger.TAP, params)
            }
            clearMediaPreview()
            val editable = view?.findViewById<PasteActionEditText>(R.id.message_box)?.text!!
            // Text left in the box keeps the button as it was.
            if (editable.isEmpty()) {
                disablePostButton()
            }
            inputType = InputType.INPUT_TYPE_TEXT
        }
    }

    //region TextWatcher interface
    inner class MessageTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // Only afterTextChanged feeds the pipeline.
            textChangeSubject.onNext(editable)
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    }
    //endregion

    private inner class TagHighlightMapper : Function<Editable, SpannableStringBuilder> {
        override fun apply(editable: Editable): SpannableStringBuilder {
            // The caret is captured before the consumer's setText can move it.
            cursorPosition = view?.findViewById<PasteActionEditText>(R.id.message_box)?.selectionStart ?: 0
            // Returns the whole text with its tags highlighted.
            return TagUtils.linkifyTags(context!!, editable.toString(), null)
        }
    }

    private inner class MessageTextConsumer : Consumer<SpannableStringBuilder> {
        override fun accept(builder: SpannableStringBuilder) {
            val text = builder.toString()
            // Highlighting runs only when the params allow tags.
            val tagsEnabled = if (canvassParams != null) canvassParams!!.loadMore else false
            if (tagsEnabled) {
                // Calling setText fires MessageTextWatcher again. Skipping text that is already
                // highlighted stops that loop, so the text is recorded before it is set; that
                // second pass stores the cursor setText left at 0, so the reader's is kept first.
                if (TextUtils.equals(lastSpannedText, text)) {
                    return
                }
                lastSpannedText = text
                val cursor = cursorPosition
                view?.findViewById<PasteActionEditText>(R.id.message_box)?.setText(builder, TextView.BufferType.SPANNABLE)
                view?.findViewById<PasteActionEditText>(R.id.message_box)?.setSelection(cursor)
            }
            // Written after the loop check, so only text that gets past it is recorded.
            messageText = text
            // A START goes out only with a positive interval, a verified user and none pending.
            if (clientAppConfig.notificationIntervalInSeconds > 0 && VerificationStatus.isVerified() && !isNotificationScheduled) {
                scheduleNotification()
            }
            lastTypedTime = System.currentTimeMillis()
            // Restart the typing timeout
            typingHandler?.removeCallbacks(typingRunnable)
            // Every change pushes the STOP back by 2500 ms.
            typingHandler?.postDelayed(typingRunnable, 2500L)
            val imagePreviewLayout = view?.findViewById<View>(R.id.image_preview_layout)
            // && binds tighter than ||: a shown GIF preview or a shown link preview only updates
            // the button, and no new link is detected.
            if (imagePreviewLayout != null && imagePreviewLayout.visibility == View.VISIBLE || isLinkPreviewShown) {
                updatePostButton()
            } else if (isLinkDetectionEnabled) {
                // Otherwise the presenter scans the box; a found link comes back through
                // showSmartLink.
                streamPresenter.detectAndResolveLink(requireView().findViewById<PasteActionEditText>(R.id.message_box)!!, false)
            }
            if (tagsEnabled) {
                // The tooltip needs a tag at the caret, no tooltip showing, and no earlier
                // showing.
                if (TagUtils.isTagAtCursor(text, view?.findViewById<PasteActionEditText>(R.id.message_box)?.selectionStart ?: 0)
                        && !TooltipPopup.isShowing(tooltip) && !tooltipStore.isTooltipShownOnce()) {
                    if (tooltip == null) {
                        val parent = view?.findViewById<PasteActionEditText>(R.id.message_box)?.parent as ViewGroup
                        tooltip = TooltipPopup.Builder(parent)
                                .setGravityTop()
                                .setMessage(resources.getString(R.string.canvass_default_tooltip_msg))
                                .enableCenterArrow()
                                .setAnchorView(view?.findViewById<PasteActionEditText>(R.id.message_box))
                                .build()
                    }
                    TooltipPopup.show(tooltip)
                    // Recorded at once, so the tooltip never shows again.
                    tooltipStore.recordTooltipShown()
                }
            }
        }
    }

    private inner class RemoveLinkClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val params = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, null, "cmmt_link", "remove link")
            // The removal is logged before the link state is cleared.
            CanvassAnalytics.logEvent("canvass_compose_smartlink_removed", true, AnalyticsTypes.EventTrigger.TAP, params)
            removeLinkPreview()
            clearResolvedLink()
            val editable = view?.findViewById<PasteActionEditText>(R.id.message_box)?.text!!
            // Text left in the box keeps the button as it was.
            if (editable.isEmpty()) {
                disablePostButton()
            }
            inputType = InputType.INPUT_TYPE_TEXT
        }
    }

    private inner class MessageBoxToggleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val messageBox = view?.findViewById<PasteActionEditText>(R.id.message_box)
            // A tap while the box has focus only hides the keyboard; focus stays, and otherwise
            // the box takes it.
            if (messageBox != null && messageBox.isFocused) {
                KeyboardUtils.hideKeyboard(view?.findViewById<PasteActionEditText>(R.id.message_box))
                return
            }
            view?.findViewById<PasteActionEditText>(R.id.message_box)?.requestFocus()
        }
    }

    inner class GifLoadListener : RequestListener<Drawable> {
        override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            clearMediaPreview()
            showError(R.string.canvass_error)
            // False lets Glide go on with its own failure handling after the GIF is dropped.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // A GIF removed while it loaded does not get its preview shown.
            if (selectedGif != null) {
                showGifPreview()
            } else {
                clearMediaPreview()
            }
            return false
        }
    }

    private class SnackbarDismissClickListener(private val snackbar: Snackbar) : View.OnClickListener {
        override fun onClick(v: View) {
            // Dismisses the snackbar the listener was built with.
            snackbar.dismiss()
        }
    }

    private inner class CanvassEventConsumer : Consumer<CanvassEvent> {
        override fun accept(event: CanvassEvent) {
            // Events are applied only while the adapter exists.
            handleEvent(event)
        }
    }
}
