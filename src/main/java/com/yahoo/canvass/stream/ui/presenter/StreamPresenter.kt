/*
 * Presents a comment stream by sitting between a StreamApi interactor and a MessageListener view
 * held through a weak reference. Callers configure it with initializeStreamPresenter and
 * setStreamViewValues. They then trigger fetches, votes, deletes, posts and link previews. Each of
 * these composes an Rx source with an RxSchedulers transformer and forwards the result to the view
 * only while that view is still reachable. Subscriptions live in three groups: one-off requests,
 * periodic polling for presence and reply counts, and debounced smart-link previews, so each group
 * can be cancelled on its own. Posting builds a Post, shows a local Message at once, and later
 * swaps it for the server copy or marks it failed. The presence counters share a -1 baseline that
 * posting and stream display both adjust.
 */
package com.yahoo.canvass.stream.ui.presenter

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.EditText
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.c.item.CanvassParams
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfigWrapper
import com.yahoo.canvass.stream.data.entity.count.MessagesCount
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.heartbeat.Heartbeat
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.post.Attribution
import com.yahoo.canvass.stream.data.entity.post.Mention
import com.yahoo.canvass.stream.data.entity.post.Post
import com.yahoo.canvass.stream.data.entity.post.PostBodyImage
import com.yahoo.canvass.stream.data.entity.post.PostDetails
import com.yahoo.canvass.stream.data.entity.post.PostResponse
import com.yahoo.canvass.stream.data.entity.presence.MessageIds
import com.yahoo.canvass.stream.data.entity.stream.CanvassContextTagsWrapper
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages
import com.yahoo.canvass.stream.data.entity.stream.StreamData
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.entity.vote.Vote
import com.yahoo.canvass.stream.api.StreamApi
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.widget.MessageListener
import com.yahoo.canvass.stream.utils.CanvassAnalytics
import com.yahoo.canvass.stream.utils.CanvassSession
import com.yahoo.canvass.stream.utils.LoggingUtils
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.NetworkUtils
import com.yahoo.canvass.stream.utils.PresencePositionUtils
import com.yahoo.canvass.stream.utils.TagQueryUtils
import com.yahoo.canvass.stream.utils.TagUtils
import com.yahoo.canvass.stream.utils.UrlUtils
import com.yahoo.canvass.stream.utils.VerificationStatus
import com.yahoo.canvass.stream.utils.rx.RxSchedulers
import com.yahoo.canvass.widget.trendingtags.presenter.TrendingTagsPresenter
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * The executor is handed to RxSchedulers before any other member runs, so every transformer
 * obtained from RxSchedulers later in this class is built after it has been set.
 */
class StreamPresenter(executor: Executor) {

    /**
     * Null until setStreamViewValues runs. Every callback goes through isStreamViewAttached before
     * touching the view, so responses that arrive after the view is collected are dropped.
     */
    private var view: WeakReference<MessageListener>? = null

    /**
     * These late-initialised collaborators must be assigned before the first call that uses them.
     * Reading one earlier throws Kotlin's UninitializedPropertyAccessException.
     */
    lateinit var interactor: StreamApi
    lateinit var appConfig: ClientAppConfig
    lateinit var context: Context
    lateinit var canvassTagsStore: Lazy<TrendingTagsPresenter>
    lateinit var canvassUser: CanvassUser

    /**
     * Copied from CanvassParams by initializeStreamPresenter. Reply fetching, reply polling and
     * reply posting use the replying-to message's context instead when one is set.
     */
    private var contextId: String? = null
    /**
     * When set, this selects the reply path in configureAndPostMessage, supplies the parent's
     * tags, and overrides contextId for reply fetching and reply-count polling.
     */
    var replyingToMessage: Message? = null
    /**
     * Used only to add a Mention when a reply's text contains this author's nickname.
     */
    private var replyingToAuthor: Author? = null
    var isPresenterInitialized: Boolean = false
        private set
    /**
     * These three tag lists start empty but are nullable, because initializeStreamPresenter
     * replaces them with whatever CanvassParams holds.
     */
    private var intersectionWithTags: List<String>? = emptyList()
    private var unionWithTags: List<String>? = emptyList()
    private var selectedTags: List<String>? = emptyList()
    private var canvassParams: CanvassParams? = null
    /**
     * One-off requests (fetches, votes, deletes, posts, tags, deep links). Cleared by unsubscribe.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds only the interval or polling subscriptions. A non-zero size is what
     * isSubscribedToPolling treats as active polling.
     */
    private val pollingCompositeDisposable = CompositeDisposable()
    /**
     * Holds at most the latest link-preview request, because getSmartLinkForPreview clears this
     * group before adding a new one. unsubscribe does not touch it.
     */
    private val smartLinkDisposable = CompositeDisposable()
    /**
     * Debounce for link previews in milliseconds. It is lowered to 0 when a detected URL is
     * followed by a space or the IME action is done, and it goes back to the 2000 ms default after
     * each request is issued.
     */
    private var linkRequestDelay = LINK_PREVIEW_REQUEST_DELAY_IN_MS
    /**
     * Page size sent with every stream, reply and context-tag request.
     */
    private val pageItemLimit = 10
    /**
     * Gates whether showing the first page of a stream or reply list starts polling.
     */
    private var isPollingAllowed: Boolean = false
    /**
     * -1 means no presence response has arrived since initialisation. The first response sets both
     * counters instead of showing an increment.
     */
    private var currentTotalMessageCount = -1
    /**
     * Baseline that the presence count is compared against. It moves with the user's own posts and
     * with each freshly shown page, so only messages added by others since then show up as new.
     */
    private var messageCountAfterFetching = -1
    /**
     * URLs found in the compose box, in first-seen order, without duplicates. The last entry is
     * the one previewed.
     */
    private val urlsDetected = ArrayList<String>()
    /**
     * URLs whose preview was shown. They are never requested again until the list is cleared.
     */
    private val urlsResolved = ArrayList<String>()
    /**
     * URLs whose preview request failed. They are skipped on later detection until the compose box
     * holds no links.
     */
    private val urlsFailed = ArrayList<String>()

    init {
        RxSchedulers.setExecutor(executor)
    }

    /**
     * Copies the stream's identity and tag filters out of the params. It also resets both counters
     * to -1, so the next presence response becomes a fresh baseline rather than being compared
     * with a previous stream.
     */
    fun initializeStreamPresenter(canvassParams: CanvassParams) {
        this.canvassParams = canvassParams
        this.intersectionWithTags = canvassParams.intersectionWithTags
        this.unionWithTags = canvassParams.unionWithTags
        this.selectedTags = canvassParams.parentIds
        this.contextId = canvassParams.contextId
        isPresenterInitialized = true
        currentTotalMessageCount = -1
        messageCountAfterFetching = -1
    }

    /**
     * Fetches stream data according to the parameters passed in, showing an error instead when there
     * is no network connection.
     */
    fun getStreamWithRepliesByContext(sortBy: String?, index: String?, isLoadingOldMessages: Boolean, type: String?, exclude: String?, include: String?) {
        // The no-network early return happens only while a view is attached. The error is reported
        // through the view instead of issuing a request that cannot succeed.
        if (!NetworkUtils.isNetworkConnected(context) && isStreamViewAttached()) {
            view?.get()?.showError(null, R.string.canvass_no_network)
            return
        }
        // Delegates to the overload with the default scheduler transformer, so the threading stays
        // in one place.
        getStreamWithRepliesByContext(sortBy, index, isLoadingOldMessages,
                type, exclude, include,
                RxSchedulers.getSingleTransformer())
    }

    /**
     * Same fetch with the Rx transformer supplied by the caller, which decides where the request
     * runs and where results are delivered.
     */
    fun getStreamWithRepliesByContext(
            sortBy: String?,
            index: String?,
            isLoadingOldMessages: Boolean,
            type: String?,
            exclude: String?,
            include: String?,
            transformer: SingleTransformer<CanvassMessages, CanvassMessages>) {
        // A null index means there is no page to load. An empty string is still a valid request
        // for the first page.
        if (index == null) return
        val subscription =
                interactor.getStreamWithReplies(contextId, canvassParams?.namespace, sortBy, index, pageItemLimit, type,
                        exclude, include)
                        .compose(transformer)
                        .subscribe({ data ->
                            val canvassMessages = data.canvassMessages
                            // Only untyped fetches reach the view. A response for a non-blank type
                            // is received and then ignored here.
                            if (type.isNullOrBlank()) {
                                if (isStreamViewAttached()) {
                                    // Missing total or reading counts are shown as 0.
                                    view?.get()?.showMessageCounts(data.totalMessageCount?.count
                                            ?: 0, data.userActivityNotification?.readingUsersCount
                                            ?: 0)
                                }
                                // An empty messageId tells handleCanvassStreamResponse, and
                                // through it subscribe, to poll stream presence rather than reply
                                // counts.
                                handleCanvassStreamResponse(canvassMessages, "", sortBy,
                                        isLoadingOldMessages, R.string.canvass_first_convo)
                            }
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                // Errors are surfaced only for the first page of an untyped fetch.
                                // A failed "load older" request ends silently, leaving the list as
                                // it was.
                                if (index.isNullOrBlank()) {
                                    if (type.isNullOrBlank()) {
                                        view?.get()?.showError(throwable, R.string.canvass_error)
                                    }
                                }
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Loads the comments screen in one round: the first page of the stream, optional popular
     * highlights and optional context tags, combined into one StreamData.
     */
    fun getDataForCommentsScreen(sortBy: String?, trendingTags: List<String>) {
        if (!NetworkUtils.isNetworkConnected(context) && isStreamViewAttached()) {
            view?.get()?.showError(null, R.string.canvass_no_network)
            return
        }
        val namespace = canvassParams?.namespace
        // The union tags and the intersection tags (configured plus trending) become the exclude
        // and include filters on both stream requests.
        val union = TagQueryUtils.joinUnionTags(canvassParams?.unionWithTags ?: emptyList())
        val intersection = TagQueryUtils.joinIntersectionTags(canvassParams?.intersectionWithTags
                ?: emptyList(),
                trendingTags)
        // First page (empty index, empty type) in the caller's sort order.
        val peopleThinkingObservable =
                interactor.getStreamWithReplies(contextId, namespace, sortBy, "", pageItemLimit, "",
                        union, intersection)
        // Highlights are requested only for read-only streams. Otherwise an already-completed
        // empty result stands in, so the zip below still has three sources and emits.
        val highlightsObservable = if (canvassParams?.readOnly == true) {
            interactor.getStreamWithReplies(contextId, namespace, SortType.POPULAR.toString(), "",
                    pageItemLimit, "text", union, intersection)
        } else {
            val canvassMessages = CanvassMessages()
            canvassMessages.canvassMessages = ArrayList()
            Single.just(canvassMessages)
        }
        // Context tags are fetched only when loadMore is set. Otherwise an empty wrapper is passed
        // through in the same way.
        val cluesObservable = if (canvassParams?.loadMore == true) {
            interactor.getContextTags(contextId, pageItemLimit)
        } else {
            val wrapper = CanvassContextTagsWrapper()
            wrapper.canvassContextTags = ArrayList()
            Single.just(wrapper)
        }
        // zip emits only after all three succeed. Any single failure fails the whole load and ends
        // in showError, so no partial screen is shown.
        val subscription = Single.zip(peopleThinkingObservable, highlightsObservable, cluesObservable,
                Function3<CanvassMessages, CanvassMessages, CanvassContextTagsWrapper, StreamData> { messages, highlights, contextTags ->
                    StreamData(messages, highlights, contextTags)
                })
                .compose(RxSchedulers.getSingleTransformer())
                .subscribe({ data ->
                    if (isStreamViewAttached() && data != null) {
                        // The people-thinking page runs through the normal stream path first
                        // (flattening, empty state and possibly polling). The combined data is
                        // then handed to the view.
                        handleCanvassStreamResponse(data.canvassMessagesWrapper?.canvassMessages,
                                "", sortBy,
                                false, R.string.canvass_first_convo)
                        view?.get()?.showStreamData(data)
                    }
                }, { throwable ->
                    if (isStreamViewAttached()) {
                        view?.get()?.showError(throwable, R.string.canvass_error)
                    }
                })
        compositeDisposable.add(subscription)
    }

    /**
     * Fetches one popular, text-only page with the configured union and intersection-plus-trending
     * filters. The page is passed straight to showMessages, so it skips reply flattening, counter
     * updates and polling.
     */
    fun getSmartTopComments(trendingTags: List<String>?) {
        val isNetworkConnected = NetworkUtils.isNetworkConnected(context)
        if (!isNetworkConnected && isStreamViewAttached()) {
            view?.get()?.showError(null, R.string.canvass_no_network)
            return
        }
        val namespace = canvassParams?.namespace
        val union = TagQueryUtils.joinUnionTags(canvassParams?.unionWithTags ?: emptyList())
        val intersection = TagQueryUtils.joinIntersectionTags(canvassParams?.intersectionWithTags
                ?: emptyList(),
                trendingTags ?: emptyList())
        val subscription =
                interactor.getStreamWithReplies(contextId, namespace, SortType.POPULAR.toString(), "",
                        pageItemLimit, "text", union, intersection)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ messages ->
                            if (isStreamViewAttached() && messages != null) {
                                // A missing message list is shown as empty rather than being
                                // skipped.
                                view?.get()?.showMessages(messages.canvassMessages ?: ArrayList())
                            }
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showError(throwable, R.string.canvass_error)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Loads a page of replies for one message. The result goes through the shared stream handler
     * with the parent id, so polling, if allowed, tracks that thread's reply count.
     */
    fun getRepliesForAMessage(replyToMessageId: String?, sortBy: String?, index: String?, isLoadingOldMessages: Boolean) {
        if (!NetworkUtils.isNetworkConnected(context) && isStreamViewAttached()) {
            view?.get()?.showError(null, R.string.canvass_no_network)
            return
        }
        // The parent message's own context wins over the presenter's stream context, and the
        // request is skipped when neither is known or no parent id is given.
        val contextId: String? = replyingToMessage?.contextId ?: contextId
        if (contextId == null || replyToMessageId == null) {
            return
        }
        val subscription =
                interactor.getRepliesForMessage(contextId, replyToMessageId, sortBy, index, pageItemLimit)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ messages ->
                            val canvassMessages = messages.canvassReplies
                            // The reply total becomes the message count; the reading count is
                            // always reported as 0 here.
                            view?.get()?.showMessageCounts(Objects.requireNonNull(messages.totalMessageCount)!!.count,
                                    0)
                            // Passing the parent id as messageId makes subscribe choose
                            // reply-count polling instead of presence polling.
                            handleCanvassStreamResponse(canvassMessages, replyToMessageId,
                                    sortBy, isLoadingOldMessages, R.string.canvass_first_reply)
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                // As with the stream, only a failed first page (blank index) is
                                // reported.
                                if (index.isNullOrBlank()) {
                                    view?.get()?.showError(throwable, R.string.canvass_error)
                                }
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Refreshes the client configuration from the server and falls back to built-in defaults on
     * failure. Either way the view's loading state is re-enabled and then hidden.
     */
    fun getClientAppConfig() {
        if (!NetworkUtils.isNetworkConnected(context) && isStreamViewAttached()) {
            view?.get()?.showError(null, R.string.canvass_no_network)
            return
        }
        val subscription =
                interactor.clientAppConfig
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ appConfigWrapper ->
                            if (didAppConfigUpdateSuccessfully(appConfigWrapper) && isStreamViewAttached()) {
                                view?.get()?.enableLoading()
                                view?.get()?.hideLoading()
                            }
                        }, { throwable ->
                            LoggingUtils.logException(throwable)
                            // Defaults are written into appConfig on any failure, so values such
                            // as the polling interval stay usable.
                            appConfig.setupDefaultClientAppConfig()
                            if (isStreamViewAttached()) {
                                view?.get()?.enableLoading()
                                view?.get()?.hideLoading()
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Determines that there is an authenticated user for posting messages. If not, authentication
     * is initiated.
     */
    fun getLoggedInUserDetails(context: Context, showAuthenticationErrorUI: Boolean) {
        // Connectivity is checked with the presenter's context, while the parameter context is
        // used only for the activity callback below.
        if (!NetworkUtils.isNetworkConnected(this.context) && isStreamViewAttached()) {
            if (showAuthenticationErrorUI) {
                // The no-network toast appears only when the caller asked for authentication UI;
                // otherwise the call just returns.
                view?.get()?.showToast(R.string.canvass_no_network)
            }
            return
        }
        val subscription = interactor.getLoggedInUserDetails()
                .compose(RxSchedulers.getSingleTransformer())
                .subscribe({ (author) ->
                    if (author != null) {
                        // Any returned author marks the status VERIFIED. Only an author with a
                        // non-blank id is copied into canvassUser, which posts then use as their
                        // author, and only that case calls showLoading.
                        if (author.id.isNullOrBlank()) {
                            VerificationStatus.setStatus(VerificationStatus.AuthStatus.VERIFIED)
                        } else {
                            VerificationStatus.setStatus(VerificationStatus.AuthStatus.VERIFIED)
                            canvassUser.authorName = author.displayName
                            canvassUser.authorId = author.id
                            canvassUser.authorImage = author.profileImage
                            if (isStreamViewAttached()) {
                                view?.get()?.showLoading()
                            }
                        }
                    } else {
                        // No author means the user is not signed in. With UI requested, the
                        // activity callback is invoked with the parameter context cast to
                        // Activity, which throws ClassCastException for any other Context.
                        VerificationStatus.setStatus(VerificationStatus.AuthStatus.UNVERIFIED)
                        if (showAuthenticationErrorUI) {
                            if (canvassParams?.activityCallback != null) {
                                canvassParams?.activityCallback?.onActivity(context as Activity)
                            }
                        }
                    }
                }, { throwable ->
                    VerificationStatus.setStatus(VerificationStatus.AuthStatus.UNVERIFIED)

                    if (isStreamViewAttached() && showAuthenticationErrorUI) {
                        view?.get()?.showToast(R.string.canvass_error)
                    }

                    // HTTP errors with code 1337 are not logged
                    val hResponseException = throwable as? HttpException
                    val isOffline = hResponseException != null && (hResponseException.code() == 1337 || hResponseException.code() == 1337)
                    if (!isOffline) {
                        LoggingUtils.logException(throwable)
                    }
                })
        compositeDisposable.add(subscription)
    }

    /**
     * Sends an up-vote. The reply id is empty for top-level messages, so the API targets the
     * message itself.
     */
    fun upVote(message: Message) {
        val replyId = if (message.isReply) message.replyId else ""
        val subscription =
                interactor.upVote(message.contextId, message, replyId)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ (vote) -> handleVoteResponse(vote) }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showToast(throwable.message!!)
                                LoggingUtils.logException(throwable)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Same flow as upVote with the down-vote endpoint.
     */
    fun downVote(message: Message) {
        val replyId = if (message.isReply) message.replyId else ""
        val subscription =
                interactor.downVote(message.contextId, message, replyId)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ (vote) -> handleVoteResponse(vote) }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showToast(throwable.message!!)
                                LoggingUtils.logException(throwable)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Same flow as upVote, reporting abuse with an optional reason.
     */
    fun abuseVote(message: Message, abuseReason: String?) {
        val replyId = if (message.isReply) message.replyId else ""
        val subscription =
                interactor.abuseVote(message.contextId, message, replyId, abuseReason)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ (vote) -> handleVoteResponse(vote) }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showToast(throwable.message!!)
                                LoggingUtils.logException(throwable)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Same flow as upVote, removing the user's current vote.
     */
    fun clearVote(message: Message) {
        val replyId = if (message.isReply) message.replyId else ""
        val subscription =
                interactor.clearVote(message.contextId, message, replyId)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ (vote) -> handleVoteResponse(vote) }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showToast(throwable.message!!)
                                LoggingUtils.logException(throwable)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Switches an existing vote: the clear request runs first, and the new vote is sent 100 ms
     * after the clear succeeds. Both are mapped to Unit so flatMap can chain them; if the clear
     * fails, the error handler runs and the new vote is not sent.
     */
    fun clearThenVote(message: Message, isUpVote: Boolean) {
        val replyId = if (message.isReply) message.replyId else ""
        val clearVoteObservable = interactor.clearVote(message.contextId, message, replyId)
                .map { Unit }
        val voteObservable =
                if (isUpVote) {
                    interactor.upVote(message.contextId, message, replyId)
                            .map { Unit }
                } else {
                    interactor.downVote(message.contextId, message, replyId)
                            .map { Unit }
                }
        // delay postpones only the success signal of the clear, so the vote Single is subscribed
        // to after the clear has finished plus the delay.
        val subscription =
                clearVoteObservable.delay(CLEAR_VOTE_DELAY_IN_MS, TimeUnit.MILLISECONDS)
                        .flatMap { voteObservable }
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showToast(throwable.message!!)
                                LoggingUtils.logException(throwable)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Deletes a top-level comment and reports the outcome to the view as deleted or not deleted.
     */
    fun deleteComment(message: Message) {
        val subscription =
                interactor.deleteComment(message.namespace, message.contextId, message.messageId)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ response ->
                            if (response != null) {
                                handleDeleteResponse(message, response.message)
                            }
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                // A 404 means the comment no longer exists on the server. It is
                                // treated as a successful delete by passing the original message
                                // as the updated one.
                                if (throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                                    handleDeleteResponse(message, message)
                                } else {
                                    view?.get()?.showToast(throwable.message!!)
                                    LoggingUtils.logException(throwable)
                                    // Any other failure marks the delete as unsuccessful. Failures
                                    // are only handled while a view is attached.
                                    handleDeleteResponse(message, null)
                                }
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Deletes a reply; the second component of the response is the updated message, and null there
     * counts as a failed delete.
     */
    fun deleteReply(message: Message) {
        val subscription =
                interactor.deleteReply(message.namespace, message.contextId, message.messageId, message.replyId)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ (_, deletedMessage) ->
                            handleDeleteResponse(message, deletedMessage)
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                // Same 404 handling as deleteComment: an already-missing reply is
                                // shown as deleted.
                                if (throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                                    handleDeleteResponse(message, message)
                                } else {
                                    view?.get()?.showToast(throwable.message!!)
                                    LoggingUtils.logException(throwable)
                                    handleDeleteResponse(message, null)
                                }
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Sends a heartbeat for the given stream context. Success needs no handling and failures are
     * only logged.
     */
    fun createHeartbeat(canvassParams: CanvassParams, heartbeat: Heartbeat) {
        val subscription =
                interactor.createHeartbeat(canvassParams.contextId, heartbeat)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ }, { LoggingUtils.logException(it) })
        compositeDisposable.add(subscription)
    }

    /**
     * Subscribes to polling for updating presence and message counts based on number of replies.
     * Key items for updates are passed in
     */
    fun subscribe(replyId: String?, contextId: String?, readjustmentIndex: String?, readjustPosition: Boolean) {
        // Any running poll is cancelled first, so switching between presence and reply-count
        // polling never leaves the earlier one running.
        if (isSubscribedToPolling()) {
            unsubscribeFromPolling()
        }
        // Index readjustment is requested whenever the configured polling interval is positive.
        val readjustIndex = appConfig.pollingIntervalInSeconds > 0
        // A blank reply id means the whole stream is shown, so presence is polled. Otherwise
        // replies to that message are counted.
        if (replyId.isNullOrBlank()) {
            getNewCanvassPresence()
        } else {
            getNewRepliesCount(replyId, contextId, readjustmentIndex, readjustPosition,
                    readjustIndex)
        }
    }

    /**
     * Stops one-off requests and polling. CompositeDisposable.clear disposes them and keeps both
     * groups reusable, while pending link previews stay in their own group.
     */
    fun unsubscribe() {
        compositeDisposable.clear()
        pollingCompositeDisposable.clear()
    }

    /**
     * Determines if the application is subscribed to polling for new presence or message counts.
     */
    private fun isSubscribedToPolling(): Boolean {
        // CompositeDisposable keeps counting added subscriptions until it is cleared, so this
        // stays true after a poll has ended on its own.
        return pollingCompositeDisposable.size() != 0
    }

    private fun unsubscribeFromPolling() {
        pollingCompositeDisposable.clear()
    }

    /**
     * Read only when a stream or reply page is handled, so changing it does not start or stop
     * polling that is already running.
     */
    fun setIsPollingAllowed(isPollingAllowed: Boolean) {
        this.isPollingAllowed = isPollingAllowed
    }

    private fun getNewCanvassPresence() {
        // Polling starts only with a connection and configured params, and ticks on the
        // computation scheduler.
        if (NetworkUtils.isNetworkConnected(context) && canvassParams != null) {
            getNewCanvassPresence(Schedulers.computation())
        }
    }

    /**
     * Polls presence on a fixed interval on the given scheduler. Each tick asks the view for its
     * current per-message counts, requests presence for those ids, and maps the answer to list
     * positions before the view shows presence and new-message counts.
     */
    fun getNewCanvassPresence(scheduler: Scheduler) {
        // Without a namespace or context id no poll is started, and nothing is added to the
        // polling group.
        val namespace = canvassParams?.namespace ?: return
        val contextId = canvassParams?.contextId ?: return
        val unionWithTags = canvassParams?.unionWithTags ?: emptyList<String>()
        val containTags = TagQueryUtils.joinUnionTags(unionWithTags)
        // The first tick comes after one full period; with a 30-second interval the first request
        // goes out after 30 s and then every 30 s.
        val subscription =
                Observable.interval(appConfig.pollingIntervalInSeconds.toLong(),
                        appConfig.pollingIntervalInSeconds.toLong(),
                        TimeUnit.SECONDS, scheduler)
                        .flatMap { _ ->
                            val messageCounts = view?.get()?.getMessageCounts(true,
                                    false)
                                    ?: emptyMap()
                            val ids = MessageIds(messageCounts)
                            interactor
                                    .getPresence(namespace, contextId, ids, containTags)
                                    .toObservable()
                                    // AddPositionsMapper updates the presence object in place;
                                    // the same wrapper is then passed downstream.
                                    .map(AddPositionsMapper(messageCounts))
                        }
                        .compose(RxSchedulers.getObservableTransformer())
                        .compose(RxSchedulers.getPollingObservableTransformer())
                        .subscribe({ data ->
                            val (canvassPresence) = data
                            // Responses that arrive while no view is attached are dropped, and the
                            // baseline is not updated.
                            if (isStreamViewAttached()) {
                                canvassPresence ?: return@subscribe
                                val presenceMap = canvassPresence.positionPresenceMap
                                        ?: emptyMap()
                                // An empty position map leaves the presence already on screen
                                // unchanged.
                                if (presenceMap.isNotEmpty()) {
                                    view?.get()?.showPresence(presenceMap)
                                }
                                // The first response only records the baseline. Both counters take
                                // the same value, so nothing new is reported yet.
                                if (-1 == currentTotalMessageCount) {
                                    currentTotalMessageCount = canvassPresence.messageCount
                                    messageCountAfterFetching = canvassPresence.messageCount
                                    return@subscribe
                                }
                                // Later responses update the current total, and the view shows the
                                // difference from the baseline together with typing and reading
                                // counts. Because posting increments both counters, the user's own
                                // message does not show up as new.
                                currentTotalMessageCount = canvassPresence.messageCount
                                val messageCountIncrement =
                                        PresencePositionUtils.positiveDifference(messageCountAfterFetching,
                                                currentTotalMessageCount)
                                view?.get()?.showCounts(messageCountIncrement,
                                        canvassPresence.typingUsersCount, canvassPresence.readingUsersCount)
                            }
                        }, { })
        pollingCompositeDisposable.add(subscription)
    }

    /**
     * Polls the reply count of one message through the interactor's polling source and forwards
     * each count to the view.
     */
    private fun getNewRepliesCount(replyId: String?, contextId: String?, readjustmentIndex: String?,
                                   readjustPosition: Boolean, readjustIndex: Boolean) {
        val replyingTo = replyingToMessage
        // The parent message's context takes precedence over the stream's context, as in
        // getRepliesForAMessage.
        val currentContextIdContext = if (replyingTo != null) replyingTo.contextId else this.contextId
        val subscription =
                interactor.getRepliesCount(currentContextIdContext, replyId, contextId,
                        readjustmentIndex, readjustPosition, readjustIndex)
                        .compose(RxSchedulers.getPollingObservableTransformer())
                        .subscribe({ (count) -> handleCountPollingResponse(count) }, { })
        pollingCompositeDisposable.add(subscription)
    }

    /**
     * Missing counts and a null MessagesCount are shown as 0 rather than being skipped.
     */
    private fun handleCountPollingResponse(messagesCount: MessagesCount?) {
        val count = messagesCount?.count ?: 0
        val typingUsersCount = messagesCount?.typingUsersCount ?: 0
        val readingUsersCount = messagesCount?.readingUsersCount ?: 0
        if (isStreamViewAttached()) {
            view?.get()?.showCounts(count, typingUsersCount, readingUsersCount)
        }
    }

    private fun handleVoteResponse(vote: Vote?) {
    }

    /**
     * A non-null updated message marks the deletion as successful in the view; null marks it as
     * failed. The view always receives the originally deleted message as the one to update.
     */
    private fun handleDeleteResponse(deletedMessage: Message, updatedMessage: Message?) {
        if (updatedMessage != null) {
            if (isStreamViewAttached()) {
                view?.get()?.updateMessage(deletedMessage, true)
            }
        } else {
            if (isStreamViewAttached()) {
                view?.get()?.updateMessage(deletedMessage, false)
            }
        }
    }

    /**
     * Sets the stream view class, as well as the message for which the user is replying to.
     * @param view The stream view class.
     * @param replyingToMessage The message for which the user is replying to.
     */
    fun setStreamViewValues(view: WeakReference<MessageListener>?, replyingToMessage: Message?) {
        // Until this is called with a live reference, every response is silently discarded by the
        // attachment checks.
        this.view = view
        this.replyingToMessage = replyingToMessage
    }

    /**
     * Returns the internal list itself, so callers see later detections and clears.
     */
    fun getDetectedUrls(): List<String> {
        return urlsDetected
    }

    fun clearDetectedUrls() {
        urlsDetected.clear()
    }

    /**
     * Only replaces the stored params. The tag lists and contextId copied by
     * initializeStreamPresenter keep their earlier values, and the counters are not reset.
     */
    fun setCanvassParams(canvassParams: CanvassParams?) {
        this.canvassParams = canvassParams
    }

    fun setReplyingToAuthor(author: Author?) {
        replyingToAuthor = author
    }

    /**
     * Posts text with one link-preview detail and the view's selected tags. Afterwards the
     * detected and resolved URL lists are cleared so the next draft starts fresh, while failed
     * URLs are kept.
     */
    fun setUpAndPostLinkMessage(linkDetails: PostDetails, messageText: String?, replyId: String?) {
        val post = Post()
        val postDetailsList = ArrayList<PostDetails>(1)
        postDetailsList.add(linkDetails)
        post.postDetailsList = postDetailsList
        post.userText = messageText
        post.userLabels = view?.get()?.getSelectedTags()
        configureAndPostMessage(post, replyId)
        urlsResolved.clear()
        urlsDetected.clear()
    }

    /**
     * Posts plain text with an empty details list and the view's selected tags.
     */
    fun setUpAndPostTextMessage(messageText: String?, replyId: String?) {
        val post = Post()
        post.setPostDetailsList(ArrayList(1))
        post.setUserText(messageText)
        post.setUserLabels(view?.get()?.getSelectedTags())
        configureAndPostMessage(post, replyId)
    }

    /**
     * Posts a GIF message built from the first GIF only. Nothing is posted when the GIF list is
     * empty or that GIF has no image data.
     */
    fun setUpAndPostGifMessage(gif: Gif, messageText: String?, replyId: String?) {
        val gifMessages = gif.gifs
        val gifWrapper = if (gifMessages != null && gifMessages.isNotEmpty()) gifMessages[0] else null
        gifWrapper ?: return
        val post = Post()
        val imageMessageDetailsImage = gifWrapper.gifImages ?: return
        val postDetailsList = ArrayList<PostDetails>()
        val postDetails = PostDetails()
        // The caption fills both the title and the description of the image detail.
        postDetails.title = gifWrapper.caption
        postDetails.description = gifWrapper.caption
        postDetails.type = "IMAGE"
        val postBodyImage = PostBodyImage()
        with(postBodyImage) {
            url = imageMessageDetailsImage.url
            height = imageMessageDetailsImage.height
            width = imageMessageDetailsImage.width
            mimeType = "image/gif"
            isAnimated = true
        }
        // An Attribution is always attached; its name is set only when the GIF carries a non-blank
        // attribution.
        val attribution = Attribution()
        if (!gif.attribution.isNullOrBlank() && gif.attribution?.isNotEmpty() == true) {
            attribution.name = gif.attribution
        }
        // The image's alternative resolutions are copied onto the posted image.
        postBodyImage.imageMessageResolutions = imageMessageDetailsImage.imageMessageResolutions
        postDetails.image = postBodyImage
        postDetails.attribution = attribution
        postDetailsList.add(postDetails)
        post.postDetailsList = postDetailsList
        post.userText = messageText
        post.userLabels = view?.get()?.getSelectedTags()
        configureAndPostMessage(post, replyId)
    }

    /**
     * Finds web URLs in the compose box with Linkify, keeps them out of the visible text, and
     * requests a preview for the most recently added valid URL. The request is debounced unless
     * typing has clearly finished.
     */
    fun detectAndResolveLink(editText: EditText, isImeActionDone: Boolean) {
        val spannableText = editText.editableText
        // Linkify attaches URLSpans to the field's text, and editText.urls reads them back.
        Linkify.addLinks(editText, Linkify.WEB_URLS)
        val spans = editText.urls
        // With no links left in the text, all URL bookkeeping is reset, including failures, so a
        // URL pasted again gets a new attempt.
        if (spans.isEmpty()) {
            urlsDetected.clear()
            urlsResolved.clear()
            urlsFailed.clear()
            return
        }
        var url: String
        for (span in spans) {
            url = span.url
            if (UrlUtils.isValidUrl(url)) {
                // A space right after the URL, or pressing the IME action, means the URL is
                // complete, so the next preview request is sent without the debounce delay.
                if (isSpaceDetected(spannableText, span) || isImeActionDone) {
                    linkRequestDelay = 0
                }
                // The span is removed again, so the text is not shown as a clickable link while
                // composing.
                spannableText.removeSpan(span)
                if (!urlsDetected.contains(url)) {
                    urlsDetected.add(url)
                }
            }
        }
        // A detection event with the stream context, joined session tags and total detected count
        // is logged on every call that finds spans, even if none of them were valid.
        val analyticsMap = CanvassAnalytics
                .buildCommentParams(
                        null,
                        null,
                        "cmmt_link",
                        "detect link")
        analyticsMap["context"] = contextId
        analyticsMap["tags"] = CanvassSession.getJoinedTags()
        analyticsMap["count"] = urlsDetected.size

        CanvassAnalytics.logEvent("canvass_compose_smartlink_detected",
                true, AnalyticsTypes.EventTrigger.UNCATEGORIZED, analyticsMap)

        if (urlsDetected.isNotEmpty()) {
            // Only the last entry, the URL first seen most recently, gets a preview; earlier ones
            // are not requested here.
            url = urlsDetected[urlsDetected.size - 1]
            // Resolved or failed URLs are not requested again, so repeated edits do not resend the
            // same request.
            if (urlsResolved.contains(url) || urlsFailed.contains(url)) {
                return
            }
            try {
                // The URL is requested exactly as detected, so the resolved and failed checks
                // above match it.
                getSmartLinkForPreview(url, linkRequestDelay)
                // The delay is restored after each request, so an immediate request is a one-time
                // effect of the space or IME trigger.
                linkRequestDelay = LINK_PREVIEW_REQUEST_DELAY_IN_MS
            } catch (throwable: Throwable) {
                // Only exceptions thrown while setting up the request are caught here; request
                // failures are recorded asynchronously in getSmartLinkForPreview.
                urlsFailed.add(url)
                LoggingUtils.logException(throwable)
            }
        }
    }

    /**
     * Disposes any pending or running preview request; the delay timer is part of that
     * subscription.
     */
    fun cancelSmartLinkRequest() {
        smartLinkDisposable.clear()
    }

    /**
     * Debounces preview requests: any earlier pending request is cancelled, and the new one is
     * subscribed only after the timer fires. With the 2000 ms default, typing that triggers
     * another detection within two seconds replaces the request before it is sent.
     */
    private fun getSmartLinkForPreview(url: String?, delay: Int) {
        if (url.isNullOrBlank()) {
            return
        }
        cancelSmartLinkRequest()
        // A URL whose preview has already been shown is not requested again.
        if (urlsResolved.contains(url)) {
            return
        }
        val smartLinkObservable = interactor.getSmartLink(url)
                .compose(RxSchedulers.getSingleTransformer())
        val debounceObservable =
                Observable.timer(delay.toLong(), TimeUnit.MILLISECONDS, Schedulers.computation())
        val subscription =
                smartLinkObservable
                        .delaySubscription(debounceObservable)
                        .subscribe({ (response) ->
                            if (response != null) {
                                // The URL counts as resolved only if the view was attached to show
                                // it; otherwise a later detection may request it again.
                                if (isStreamViewAttached()) {
                                    view?.get()?.showSmartLink(response)
                                    urlsResolved.add(url)
                                }
                            }
                        }, { throwable ->
                            urlsFailed.add(url)
                            LoggingUtils.logException(throwable)
                        })
        smartLinkDisposable.add(subscription)
    }

    /**
     * True only when the character immediately after the span is a space. In "see a.co x" the span
     * ends at the space, which gives true; in "see a.co" the end equals the length, which gives
     * false instead of an out-of-range read.
     */
    fun isSpaceDetected(spannableText: Editable, span: URLSpan): Boolean {
        val spanEnd = spannableText.getSpanEnd(span)
        return spanEnd < spannableText.length && spannableText[spanEnd] == ' '
    }

    /**
     * Blocks another user on behalf of the current canvassUser, and tells the view only after the
     * server accepts it.
     */
    fun blockNewUser(blockedUserId: String) {
        val subscription =
                interactor.blockNewUser(canvassUser.authorId, blockedUserId)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ blockedUsersWrapper ->
                            if (isStreamViewAttached()) {
                                view?.get()?.onUserBlocked(blockedUserId)
                            }
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showError(throwable, R.string.canvass_error)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Fetches trending tags for the current stream plus the given selected tags, or shows the
     * no-network error while a view is attached.
     */
    fun getTrendingTags(selectedTags: List<String>) {
        if (!NetworkUtils.isNetworkConnected(context) && isStreamViewAttached()) {
            view?.get()?.showError(null, R.string.canvass_no_network)
            return
        }
        getTrendingTagsSubscription(selectedTags)
    }

    /**
     * Loads the single message a deep link points to, identified by namespace, context and
     * section, and shows it when it is present.
     */
    fun getMessageForDeepLink(canvassParams: CanvassParams) {
        val subscription =
                interactor.getMessageDeeplink(canvassParams.namespace, canvassParams.contextId,
                        canvassParams.section)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ canvassMessageWrapper ->
                            if (canvassMessageWrapper.message != null && isStreamViewAttached()) {
                                view?.get()?.showMessage(canvassMessageWrapper.message)
                            }
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showError(throwable, R.string.canvass_error)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Loads the reply thread a deep link points to and shows it only when the reply list is
     * present.
     */
    fun getRepliesForDeepLink(canvassParams: CanvassParams) {
        val subscription =
                interactor.getReplyDeeplink(canvassParams.namespace, canvassParams.contextId,
                        canvassParams.section, canvassParams.source)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ canvassReplyDeeplink ->
                            if (canvassReplyDeeplink.canvassReplyDeeplinks != null && isStreamViewAttached()) {
                                view?.get()?.showReplyDeeplink(canvassReplyDeeplink.canvassReplyDeeplinks,
                                        false)
                            }
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showError(throwable, R.string.canvass_error)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Extends the stream's tag query with one clause per tag. A base query Q with tags a and b
     * becomes Q and (tag="a") and (tag="b"), and an empty tag list returns Q unchanged.
     */
    fun appendAdditionalTagsToSearchQuery(tags: List<String>): String {
        val query = StringBuilder(getStreamByTagsQuery())
        for (tag in tags) {
            query.append(" and ").append("(tag=\"").append(tag).append('"').append(")")
        }
        return query.toString()
    }

    /**
     * Without params the query is empty; otherwise it is built by TagQueryUtils from the whole
     * params object.
     */
    fun getStreamByTagsQuery(): String {
        val canvassParams = canvassParams ?: return ""
        return TagQueryUtils.buildTagQuery(canvassParams)
    }

    /**
     * Determines if the stream class is still attached to the view (for async calls)
     */
    private fun isStreamViewAttached(): Boolean {
        return view?.get() != null
    }

    /**
     * Updates the client app config with the value fetched from the server.
     * @param configWrapper The new client app config values.
     * @return True if the client app config was updated successfully.
     */
    private fun didAppConfigUpdateSuccessfully(configWrapper: ClientAppConfigWrapper): Boolean {
        val wrapperClientAppConfig = configWrapper.clientAppConfig
        return if (wrapperClientAppConfig != null) {
            // Stores the server config in the shared appConfig, so later polling and defaults read
            // the new values.
            appConfig.setClientAppConfig(wrapperClientAppConfig)
            true
        } else {
            false
        }
    }

    /**
     * Configures a message with all the data necessary for posting and then submits the post.
     * @param post The Post object being prepared.
     * @param replyId The id of the message replying to, if reply.
     */
    private fun configureAndPostMessage(post: Post, replyId: String?) {
        // The local message is created before sending, so it can be shown immediately and later
        // replaced or marked failed.
        val message = Message(post, canvassUser)
        post.contextDisplayText = CanvassSession.getStreamConfig()?.displayTitle
        post.contextUrl = CanvassSession.getStreamConfig()?.contextUrl
        // Candidate tags for a top-level post are the stream's selected tags followed by the
        // store's suggested tags.
        val newTags = ArrayList<String>()
        selectedTags?.let { newTags.addAll(it) }
        val canvassTags = canvassTagsStore.get()
        newTags.addAll(canvassTags.suggestedTags)
        val postContextId = contextId
        val messageText = post.userText
        // The reply path needs both a non-blank reply id and a known parent message; otherwise the
        // text is posted as a top-level message.
        if (!replyId.isNullOrBlank() && replyingToMessage != null) {
            // Reply tags come from the text together with the parent message's tags.
            post.tags = TagUtils.extractTags(messageText!!, replyingToMessage!!.tags, null, null)
            val replyingTo = replyingToMessage
            val replyContextId = if (replyingTo != null) replyingTo.contextId else contextId
            val replyingToAuthor = this.replyingToAuthor
            // A mention is added only when the reply text contains the parent author's nickname.
            if (!messageText.isBlank() && replyingToAuthor != null
                    && messageText.contains(replyingToAuthor.nickname)) {
                val mentions = ArrayList<Mention>()
                mentions.add(Mention(replyingToAuthor.id, replyingToAuthor.nickname))
                post.mentions = mentions
            }
            postReply(post, message, replyContextId, replyId)
        } else {
            // Top-level tags come from the text, the stream's intersection and union filters, and
            // the candidate tags.
            post.tags = TagUtils.extractTags(messageText!!, intersectionWithTags, unionWithTags, newTags)
            postMessage(post, message, postContextId)
        }
        // The local message is shown after the request is started, whether the post is a reply or
        // a top-level message. handlePostResponse or the error path updates it later.
        if (isStreamViewAttached()) {
            view?.get()?.addNewMessage(message)
        }
    }

    /**
     * Takes a message and posts it to the backend for saving.
     * @param post The Post object containing the post for the API.
     * @param unpostedMessage The Message object representing the message that is being posted.
     * @param contextId The context id used for posting a message.
     */
    private fun postMessage(post: Post, unpostedMessage: Message, contextId: String?) {
        // Without a context id no request is made, although the caller still shows the local
        // message.
        contextId ?: return
        val subscription =
                interactor.postMessage(contextId, post)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ data ->
                            if (currentTotalMessageCount != -1) {
                                currentTotalMessageCount++
                                messageCountAfterFetching++
                            }
                            // The context id is passed as the third argument, so
                            // handlePostResponse takes data.message for top-level posts; postReply
                            // passes null, which selects data.reply.
                            handlePostResponse(data, unpostedMessage, contextId)
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showToast(throwable.message!!)
                                // The error text is chosen by connectivity at the moment of
                                // failure.
                                val errorMessage =
                                        if (NetworkUtils.isNetworkConnected(context))
                                            R.string.canvass_error
                                        else R.string.canvass_no_network
                                val analyticsMap = CanvassAnalytics
                                        .buildCommentParams(null, CanvassAnalytics.ExitAction.STAYING,
                                                "cmmt_post",
                                                "fail")
                                CanvassAnalytics
                                        .logEvent("canvass_compose_send_failed",
                                                true, AnalyticsTypes.EventTrigger.UNCATEGORIZED,
                                                analyticsMap)
                                view?.get()?.showMessageError(throwable, unpostedMessage, errorMessage)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Sends a reply with the parent's id. Failures are reported like postMessage failures and also
     * hide the loading indicator.
     */
    private fun postReply(post: Post, unpostedMessage: Message, contextId: String?, replyId: String?) {
        val subscription =
                interactor.postReply(contextId, replyId, post)
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ response -> handlePostResponse(response, unpostedMessage, null) }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showToast(throwable.message!!)
                                val errorMessage =
                                        if (NetworkUtils.isNetworkConnected(context))
                                            R.string.canvass_error
                                        else R.string.canvass_no_network
                                val analyticsMap = CanvassAnalytics
                                        .buildCommentParams(null, CanvassAnalytics.ExitAction.STAYING,
                                                "cmmt_post",
                                                "fail")
                                CanvassAnalytics
                                        .logEvent("canvass_compose_send_failed",
                                                true, AnalyticsTypes.EventTrigger.UNCATEGORIZED,
                                                analyticsMap)
                                view?.get()?.showMessageError(throwable, unpostedMessage, errorMessage)
                                view?.get()?.hideLoading()
                            }
                        })
        compositeDisposable.add(subscription)
    }

    /**
     * Shows fetched messages, or appends them when older messages were loaded, and starts polling
     * when allowed.
     */
    private fun handleCanvassStreamResponse(canvassMessages: List<Message>?, messageId: String?, sortBy: String?, isLoadingOldMessages: Boolean, errorMessage: Int) {
        // A null list is ignored; an empty list still reaches showStream and shows the empty
        // state.
        canvassMessages ?: return
        // Each message with replies is followed by its first reply, whose "view all replies" opens the thread
        val canvassMessages = MessageUtils.flattenWithReplies(canvassMessages)
        if (!isLoadingOldMessages) {
            showStream(canvassMessages, false, errorMessage)
            if (isPollingAllowed) {
                // Polling is given the first shown message's index, or an empty string when the
                // page is empty.
                val nextIndex = if (canvassMessages.isNotEmpty()) canvassMessages[0].index else ""
                // The polling type depends on messageId: empty for the main stream gives presence
                // polling, and a parent id gives reply-count polling.
                subscribe(messageId, sortBy, nextIndex, true)
            }
        } else {
            if (isStreamViewAttached()) {
                // Older pages are appended rather than replacing the list, and polling is not
                // restarted for them.
                view?.get()?.appendMessages(canvassMessages.toMutableList())
            }
        }
    }

    /**
     * Shows a non-empty list or, when isEmptyList is false, the empty-state text; callers here
     * always pass false.
     */
    private fun showStream(canvassMessages: List<Message>?, isEmptyList: Boolean, emptyMessage: Int) {
        if (!canvassMessages.isNullOrEmpty()) {
            if (isStreamViewAttached()) {
                // Showing a fresh list resets the new-message baseline to the latest known total,
                // so the counter restarts from what is now on screen.
                messageCountAfterFetching = currentTotalMessageCount
                view?.get()?.showMessages(canvassMessages.toMutableList())
            }
        } else if (!isEmptyList && isStreamViewAttached()) {
            view?.get()?.showEmptyStream(emptyMessage)
        }
    }

    private fun handlePostResponse(data: PostResponse?, unpostedMessage: Message, replyId: String?) {
        // A missing response body is treated like a failed post.
        if (data == null) {
            postMessageFailure(unpostedMessage)
            return
        }
        // A non-blank third argument selects data.message and anything else selects data.reply; if
        // the selected message is missing, the post is reported as failed.
        val postedMessage: Message = (if (!replyId.isNullOrBlank()) data.message else data.reply)
                ?: run {
                    postMessageFailure(unpostedMessage)
                    return
                }
        val dataValue = MessageUtils.getScoreAlgorithm(postedMessage)
        val analyticsMap = CanvassAnalytics
                .buildCommentParams(dataValue, CanvassAnalytics.ExitAction.STAYING,
                        "cmmt_msg",
                        "message")
        // The reply level is 0 for a top-level message and 1 for a reply, and it is raised to 2
        // when MessageUtils finds a mention in the content.
        var replyLevel = if (isMessageAReply(postedMessage)) 1 else 0
        analyticsMap["msg_id"] = if (replyLevel == 0)
            postedMessage.messageId else postedMessage.replyId
        val details = postedMessage.details
        if (details != null && MessageUtils.isMentioned(postedMessage.meta, details.content)) {
            replyLevel = 2
        }
        analyticsMap["reply_lv"] = replyLevel
        // Replies and mentions report the parent message id as the receiving message; top-level
        // posts report an empty string.
        if (replyLevel == 1 || replyLevel == 2) {
            analyticsMap["rcv_msg_id"] = postedMessage.messageId
        } else {
            analyticsMap["rcv_msg_id"] = ""
        }
        if (canvassParams?.customData != null) {
            analyticsMap["custom_prop_info"] = canvassParams?.customData
        }
        CanvassAnalytics.logEvent("canvass_comment_created", true,
                AnalyticsTypes.EventTrigger.UNCATEGORIZED, analyticsMap)
        // The local placeholder is replaced with the server's copy so ids and scores match.
        if (isStreamViewAttached()) view?.get()?.replaceMessage(unpostedMessage, postedMessage)
    }

    /**
     * Determines whether a message is a reply to another message.
     * @param message The message to check.
     * @return True if the message is a reply.
     */
    private fun isMessageAReply(message: Message): Boolean {
        val replyId = message.replyId
        return !replyId.isNullOrBlank()
    }

    /**
     * Indicates that a message has failed to be saved.
     * @param messageToUpdate The message that failed to be posted.
     */
    private fun postMessageFailure(messageToUpdate: Message) {
        if (isStreamViewAttached()) {
            view?.get()?.showMessageError(null, messageToUpdate, R.string.canvass_error)
        }
    }

    /**
     * Subscribes to fetching trending tags for the current stream.
     * @param selectedTags The selected tags currently in use.
     */
    private fun getTrendingTagsSubscription(selectedTags: List<String>) {
        // The tag query is URL-encoded before being sent as a single parameter.
        val subscription =
                interactor.getTrendingTags(UrlUtils.urlEncode(appendAdditionalTagsToSearchQuery(selectedTags)))
                        .compose(RxSchedulers.getSingleTransformer())
                        .subscribe({ canvassTrendingTagsWrapper ->
                            val trendingTags = canvassTrendingTagsWrapper.tags
                            // The store is updated even when the result is empty, but the view is
                            // refreshed and the event logged only when tags were returned.
                            canvassTagsStore.get().setTrendingTags(trendingTags, intersectionWithTags)
                            if (!trendingTags.isNullOrEmpty() && isStreamViewAttached()) {
                                view?.get()?.setTags(canvassTagsStore.get().hashtags)
                                val tagCount = trendingTags.size
                                val analyticsMap = CanvassAnalytics
                                        .buildTagParams(selectedTags, tagCount.toString(), CanvassAnalytics.ExitAction.STAYING)
                                analyticsMap["tag_cnt"] = tagCount

                                CanvassAnalytics
                                        .logEvent("canvass_side_convo_display", true,
                                                AnalyticsTypes.EventTrigger.TAP, analyticsMap)
                            }
                        }, { throwable ->
                            if (isStreamViewAttached()) {
                                view?.get()?.showError(throwable, R.string.canvass_error)
                            }
                        })
        compositeDisposable.add(subscription)
    }

    companion object {
        /**
         * Default preview debounce in milliseconds, and the pause between clearing a vote and
         * casting the new one.
         */
        private const val LINK_PREVIEW_REQUEST_DELAY_IN_MS = 2000
        private const val CLEAR_VOTE_DELAY_IN_MS: Long = 100
    }
}
