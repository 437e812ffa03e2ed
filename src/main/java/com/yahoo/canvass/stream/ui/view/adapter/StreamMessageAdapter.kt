/*
 * Feeds a RecyclerView with a stream of messages, placing a number of fixed header rows ahead of
 * them that depends on the screen. headerCount and getItemViewType together decide which positions
 * are headers for the current screenName. onCreateViewHolder turns each type into a holder: the
 * holder supplied in canvassParams, a default context holder, or one from ViewHolderFactory.
 * onBindViewHolder fills holders from adapter state the caller sets beforehand, such as the
 * highlight ids, smartTopResponse, totalReplyLabel and messagePresences. The removal methods edit
 * the item list, report changes through the inherited notify helpers, and either lower a root's
 * reply count or drop the replies that follow a removed message.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.c.item.CanvassParams
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.service.StreamServiceProvider
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.holders.CommentViewHolder
import com.yahoo.canvass.stream.ui.view.holders.ImageMessageViewHolder
import com.yahoo.canvass.stream.ui.view.holders.ItemViewHolder
import com.yahoo.canvass.stream.ui.view.holders.ReplyCountViewHolder
import com.yahoo.canvass.stream.ui.view.holders.SmartTopViewHolder
import com.yahoo.canvass.stream.ui.view.holders.SortTabsViewHolder
import com.yahoo.canvass.stream.ui.view.holders.ViewHolderFactory
import com.yahoo.canvass.stream.ui.view.listeners.Dismissible
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener
import com.yahoo.canvass.stream.ui.view.widget.SmartTop
import com.yahoo.canvass.stream.ui.view.widget.ViewPagerIndicatorGroup
import com.yahoo.canvass.stream.utils.CanvassAnalytics
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.PlaceholderUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader
import com.yahoo.canvass.stream.utils.MessageUtilsKt

/**
 * Items are nullable, so every lookup below checks for null before using a message; requestManager
 * is handed to ViewHolderFactory so the holders it makes can load images.
 */
class StreamMessageAdapter(private val context: Context,
                     listener: MessageActionListener,
                     var screenName: ScreenName?,
                     private val canvassParams: CanvassParams?,
                     private val requestManager: RequestManager,
                     recyclerView: RecyclerView
) : SafeNotifyAdapter<Message?, RecyclerView.ViewHolder>(recyclerView) {

    private val actionListener: MessageActionListener = listener
    /**
     * Messages for the smart top carousel; only the first SMART_TOP_SIZE are bound, and an empty
     * list collapses the carousel row.
     */
    var smartTopResponse: MutableList<Message> = ArrayList()
    /**
     * Matched only against top-level messages when picking the highlight background; it also
     * decides the DEEPLINK header layout and is cleared when that message is removed on DEEPLINK.
     */
    var highlightMessageId: String? = null
    /**
     * Matched only against the replyId of replies, so a reply can be highlighted on its own, apart
     * from its root.
     */
    var highlightReplyId: String? = null
    var totalReplyCount = 0
    /**
     * When null or empty, the reply count row is hidden entirely.
     */
    var totalReplyLabel: String? = null
    /**
     * Passed to the reply count holder only on the REPLY_DEEPLINK screen.
     */
    var viewListener: Dismissible? = null
    /**
     * Read once at construction; it supplies the normal card background for comments that are not
     * highlighted.
     */
    private val themeConfig = StreamServiceProvider.getInstance().canvassConfig
    var mutedUserIds: List<String> = emptyList()
    /**
     * Keyed by adapter position, header rows included, not by index among messages.
     */
    var messagePresences: Map<Int, MessagePresence> = emptyMap()

    /**
     * True only when a highlight id is set and the very first item carries it; for example,
     * items[0].messageId "a" with highlightMessageId "a" gives true.
     */
    private val isFirstMessageHighlighted: Boolean
        private get() = highlightMessageId != null && items.isNotEmpty()
                && items[0]?.messageId == highlightMessageId

    /**
     * Count of leading positions that are not message rows; it shifts adapter positions to message
     * positions and keeps headers out of bulk removals. On DEEPLINK it is 1, or 2 when the first
     * item is the highlighted message, matching the two slots in getItemViewType.
     */
    val headerCount: Int
        get() = when (screenName) {
            ScreenName.COMMENTS -> 4
            ScreenName.REPLIES -> 1
            ScreenName.DEEPLINK -> if (!isFirstMessageHighlighted) 1 else 2
            ScreenName.REPLY_DEEPLINK -> 2
            else -> 0
        }

    /**
     * Header positions get fixed types per screen, and every other position is typed from its
     * message's meta. On DEEPLINK with a highlighted first message, position 0 is that message and
     * position 1 the header; otherwise the order is swapped.
     */
    override fun getItemViewType(position: Int): Int {
        // header view types other than the context ones are resolved by ViewHolderFactory
        return when (screenName) {
            ScreenName.COMMENTS -> {
                when (position) {
                    // case 0: ItemViewHolder will be used if no view config was passed in
                    0 -> if (canvassParams?.itemViewHolder != null) VIEW_TYPE_CUSTOM_CONTEXT else VIEW_TYPE_DEFAULT_CONTEXT
                    1 -> 6
                    2 -> 8
                    3 -> 5
                    else -> getMessageViewType(getItem(position))
                }
            }
            ScreenName.DEEPLINK -> {
                when (position) {
                    0 -> if (!isFirstMessageHighlighted) {
                        5
                    } else getMessageViewType(getItem(position))
                    1 -> if (!isFirstMessageHighlighted) {
                        getMessageViewType(getItem(position))
                    } else 5
                    else -> getMessageViewType(getItem(position))
                }
            }
            // Only position 1 gets a fixed type here even though headerCount is 2; position 0 is
            // typed from its item like a message.
            ScreenName.REPLY_DEEPLINK -> {
                when (position) {
                    1 -> 7
                    else -> getMessageViewType(getItem(position))
                }
            }
            else -> getMessageViewType(getItem(position))
        }
    }

    /**
     * VIEW_TYPE_CUSTOM_CONTEXT is returned only when canvassParams.itemViewHolder is non-null,
     * which the assertions rely on; that same holder instance comes back every time this type is
     * created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CUSTOM_CONTEXT -> canvassParams!!.itemViewHolder!!
            VIEW_TYPE_DEFAULT_CONTEXT -> ItemViewHolder(parent.context,
                    LayoutInflater.from(parent.context).inflate(R.layout.canvass_default_context_view, parent, false))
            else -> ViewHolderFactory.createViewHolder(parent, viewType, requestManager)
        }
    }

    /**
     * Dispatches on the holder class, not the view type, so header holders are filled from adapter
     * state and only CommentViewHolder uses the message at this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = getItem(position)
        if (message != null && holder is CommentViewHolder) {
            // A top-level message is compared with highlightMessageId and a reply with
            // highlightReplyId; anything else gets the themed card color.
            val backgroundColor: Int = if (!message.isReply && TextUtils.equals(highlightMessageId, message.messageId)) {
                ContextCompat.getColor(context, R.color.canvass_message_view_highlight_color)
            } else if (message.isReply && TextUtils.equals(highlightReplyId, message.replyId)) {
                ContextCompat.getColor(context, R.color.canvass_message_view_highlight_color)
            } else {
                ThemeUtils.getCardBackgroundColor(themeConfig, context)
            }
            // The position is shifted by headerCount so the holder sees its index among messages;
            // on COMMENTS, with 4 headers, adapter position 4 binds as 0.
            val data = ViewHolderBindData.Builder().message(message)
                    .messagePresence(messagePresences[position])
                    .actionIconsClickedListener(actionListener)
                    .position(position - headerCount)
                    .canvassParams(canvassParams)
                    .backgroundColor(backgroundColor)
                    .build()
            holder.bind(data)
            // A comment's thread link shows once, under the last of its replies the stream shows
            if (message.isReply && items.getOrNull(position + 1)?.rootMessage == message.rootMessage) {
                holder.itemView.findViewById<View>(R.id.view_all_replies)?.visibility = View.GONE
            }
        } else if (holder is SortTabsViewHolder) {
            // The tabs need only the listener, which becomes their click callback.
            val data = ViewHolderBindData.Builder().actionIconsClickedListener(actionListener).build()
            holder.callback = data.actionIconsClickedListener
        } else if (holder is SmartTopViewHolder) {
            val data = ViewHolderBindData.Builder()
                    .actionIconsClickedListener(actionListener)
                    .canvassParams(canvassParams)
                    .smartTopResponse(smartTopResponse)
                    .build()
            val smartTopResponse = data.smartTopResponse
            // An empty or absent list takes the else branch, which sets the container to zero
            // height and hides it.
            if (smartTopResponse != null && smartTopResponse.isNotEmpty()) {
                val canvassParams = data.canvassParams
                val smartTopContainer = holder.itemView.findViewById<FrameLayout>(R.id.smart_top_container)!!
                // The created event is logged only when the container goes from GONE to VISIBLE,
                // so rebinding an already visible carousel logs nothing more.
                if (smartTopContainer.visibility == View.GONE) {
                    holder.itemView.findViewById<View>(R.id.smart_top_container)!!.visibility = View.VISIBLE
                    val smartTopCreatedParams = CanvassAnalytics.buildStreamParams(null, SortType.POPULAR.toString(), "cmmt_smart_top", "create smart top")
                    smartTopCreatedParams["msg_reqs"] = SMART_TOP_SIZE
                    CanvassAnalytics.logEvent("canvass_smart_top_created", false, AnalyticsTypes.EventTrigger.SCREEN_VIEW, smartTopCreatedParams)
                }
                // The height is restored from the dimension resource because the empty case below
                // sets it to 0.
                val layoutParams = holder.itemView.findViewById<View>(R.id.smart_top_container)!!.layoutParams
                layoutParams.height = Math.round(holder.context.resources.getDimension(R.dimen.canvass_smart_top_height))
                holder.itemView.findViewById<View>(R.id.smart_top_container)!!.layoutParams = layoutParams
                val trackingId = canvassParams.trackingId
                // A null or blank trackingId leaves the background image as it was.
                if (trackingId != null && trackingId.isNotBlank()) {
                    val placeholder = PlaceholderUtils.createDefaultBackground(holder.context)
                    val requestOptions = RequestOptions().placeholder(placeholder)
                    GlideImageLoader(holder.requestManager).load(trackingId, holder.itemView.findViewById<ImageView>(R.id.bg_image)!!, requestOptions, null)
                }
                if (holder.itemView.findViewById<View>(R.id.smart_top_container)!!.visibility == View.VISIBLE) {
                    val smartTop = holder.itemView.findViewById<SmartTop>(R.id.smart_top)!!
                    val actionListener = data.actionIconsClickedListener
                    val indicatorGroup = holder.itemView.findViewById<ViewPagerIndicatorGroup>(R.id.view_page_indicator_group)!!
                    // Caps the carousel at SMART_TOP_SIZE; with 6 responses only the first 4 are
                    // shown and the indicator count is set to 4.
                    val responses = if (smartTopResponse.size > SMART_TOP_SIZE) smartTopResponse.subList(0, SMART_TOP_SIZE) else smartTopResponse
                    smartTop.smartTopAdapter.actionListener = actionListener
                    smartTop.viewPagerIndicatorGroup = indicatorGroup
                    smartTop.smartTopRecyclerView.visibility = View.VISIBLE
                    // The carousel adapter is emptied and refilled on every bind, then fully
                    // refreshed.
                    smartTop.smartTopAdapter.clearItems()
                    smartTop.smartTopAdapter.addAll(responses)
                    smartTop.smartTopAdapter.notifyDataSetChanged()
                    smartTop.viewPagerIndicatorGroup.setIndicatorCount(responses.size)
                    holder.itemView.findViewById<SmartTop>(R.id.smart_top)!!.smartTopAdapter.canvassParams = canvassParams
                }
            } else {
                holder.itemView.findViewById<View>(R.id.smart_top_container)!!.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                holder.itemView.findViewById<View>(R.id.smart_top_container)!!.visibility = View.GONE
            }
        } else if (holder is ReplyCountViewHolder) {
            val screenName = screenName
            val listener = viewListener
            // Hides both the label and the whole row and returns, so nothing else is set when
            // there is no label.
            if (totalReplyLabel == null || totalReplyLabel!!.isEmpty()) {
                holder.itemView.findViewById<View>(R.id.total_reply_count)!!.visibility = View.GONE
                holder.itemView.visibility = View.GONE
                return
            }
            // Only REPLY_DEEPLINK turns the label into a clickable link and passes viewListener;
            // on other screens a present label leaves the row's text and listener unchanged.
            if (screenName == ScreenName.REPLY_DEEPLINK) {
                holder.itemView.findViewById<TextView>(R.id.total_reply_count)!!.text = holder.context.resources.getString(R.string.canvass_view_newer_replies)
                holder.itemView.findViewById<TextView>(R.id.total_reply_count)!!.setTextColor(ThemeUtils.getViewNewerRepliesColor(holder.canvassConfig, holder.context))
                holder.itemView.findViewById<View>(R.id.total_reply_count)!!.setOnClickListener(holder)
                holder.listener = listener
            }
        }
    }

    /**
     * A non-empty payload list means a partial update: only the first payload is read, as a
     * Bundle, and applied to a comment holder. Other holders and null items ignore it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val message = getItem(position)
            if (message == null || holder !is CommentViewHolder) {
                return
            }

            val bundle = payloads[0] as Bundle
            holder.applyDiff(bundle)
        }
    }

    /**
     * Stops running animations on comment rows once they leave the window.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is CommentViewHolder) {
            holder.clearAnimations()
        }
    }

    /**
     * Missing, null or unknown message types fall back to the text layout, as does the article
     * type.
     */
    private fun getMessageViewType(message: Message?): Int {
        if (message == null) {
            return MESSAGE_TYPE_TEXT
        }
        val meta = message.meta
        if (meta == null || meta.messageType == null) {
            return MESSAGE_TYPE_TEXT
        }
        return when (meta.messageType) {
            "MESSAGE_TYPE_ARTICLE" -> MESSAGE_TYPE_TEXT
            "LINK" -> MESSAGE_TYPE_LINK
            "TEXT" -> MESSAGE_TYPE_TEXT
            "IMAGE" -> MESSAGE_TYPE_IMAGE
            "UNPOSTED" -> MESSAGE_TYPE_UNPOSTED_IMAGE
            else -> MESSAGE_TYPE_TEXT
        }
    }

    /**
     * Walks from the end down to headerOffset so lower indexes stay valid while removing, then
     * reports one range; forceAll removes headers too. For example, itemCount 7 on COMMENTS
     * removes positions 6, 5 and 4 and notifies the range starting at 4 with count 3.
     */
    fun removeItems(forceAll: Boolean = false) {
        val headerOffset = if (forceAll) 0 else headerCount
        var count = 0
        for (i in itemCount - 1 downTo headerOffset) {
            removeItem(getItem(i))
            count++
            if (i == headerOffset) {
                break
            }
        }
        notifyRangeRemoved(headerOffset, count)
    }

    /**
     * Returns false when no match is found or the removal fails; with removeReplies false even a
     * reply takes the top-level path in removeMessageAt.
     */
    fun removeMessageAndNotify(message: Message, shallowCompare: Boolean = false, removeReplies: Boolean = true): Boolean {
        return removeMessageAt(
                findMessageIndex(message, shallowCompare), removeReplies)
    }

    /**
     * Linear scan that returns the first match or -1; shallowCompare swaps equals for
     * MessageUtilsKt.shallowEquals. Indexes are adapter positions, header slots included.
     */
    fun findMessageIndex(message: Message, shallowCompare: Boolean = false): Int {
        val count = items.size
        for (i in 0 until count) {
            val thatMessage = items[i]
            if (thatMessage != null) {
                val equal = if (shallowCompare) MessageUtilsKt.shallowEquals(message, thatMessage) else message == thatMessage
                if (equal) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * After notifying the single removal, it either lowers the root's reply count (a reply with
     * removeReplies set) or removes the replies that follow; both steps run only when removeItem
     * succeeded.
     */
    private fun removeMessageAt(index: Int, removeReplies: Boolean): Boolean {
        if (index == -1) {
            return false
        }
        val message = items[index] ?: return false
        val removed = removeItem(message)
        if (removed) {
            notifyItemRemovedSafely(index)
            // Clearing the id changes isFirstMessageHighlighted, and with it headerCount and the
            // DEEPLINK header order.
            if (screenName == ScreenName.DEEPLINK && message.messageId == highlightMessageId) {
                highlightMessageId = null
            }
            if (message.isReply && removeReplies) { // remove a specific reply
                decrementReplyCount(message)
            } else { // remove a top-level message and its replies
                removeReplies(message, index)
            }
        }
        return removed
    }

    /**
     * A reply without a root has no count to update.
     */
    private fun decrementReplyCount(reply: Message) {
        if (reply.rootMessage == null) {
            return
        }
        val rootMessage = reply.rootMessage
        val rootPosition = findMessageIndex(rootMessage, false)
        if (rootPosition != -1) {
            val rootItem = items[rootPosition]
            if (rootItem != null) {
                // Clamped at 0 so repeated removals never make the count negative; the null
                // payload asks for a change notification at the root's position.
                rootItem.reactionStats.replyCount =
                        Math.max(0, rootItem.reactionStats.replyCount - 1)
                notifyItemChangedWithPayload(rootPosition, null)
            }
        }
    }

    /**
     * Scans from index, which now holds whatever followed the removed message, and stops at the
     * first item that doesn't match; when nothing matches, notifyRangeRemoved still runs with a
     * count of 0.
     */
    private fun removeReplies(message: Message, index: Int) {
        val replyIndex = index
        var removeCount = 0
        // removed items shift the following ones down, so the index stays the same
        while (replyIndex != items.size) {
            val reply = items[replyIndex]
            if (reply != null && reply.isReply && reply.messageId == message.messageId) {
                removeItem(reply)
                removeCount++
            } else {
                break
            }
        }
        notifyRangeRemoved(index, removeCount)
    }

    /**
     * Goes backwards from the end to the first non-header position so removals never shift
     * positions not yet visited; replies removed after a match have already been passed. The list
     * comes back in last-to-first order.
     */
    fun removeMessagesByUser(blockedUserId: String): List<Message> {
        val removedMessages: MutableList<Message> = ArrayList()
        val headerOffset = headerCount
        for (i in itemCount - 1 downTo headerOffset) {
            val message = getItem(i)
            if (message != null && TextUtils.equals(MessageUtils.getAuthorId(message), blockedUserId)) {
                removedMessages.add(message)
                removeMessageAt(i, true)
            }
            if (i == headerOffset) {
                break
            }
        }
        return removedMessages
    }

    /**
     * Only edits the smart top list and sends no notification, so the carousel changes on its next
     * bind.
     */
    fun removeMessage(message: Message) {
        var messageFound: Message? = null
        for (i in smartTopResponse.indices) {
            val thatMessage = smartTopResponse[i]
            if (message == thatMessage) {
                messageFound = thatMessage
                break
            }
        }
        if (messageFound != null) {
            smartTopResponse.remove(messageFound)
        }
    }

    /**
     * Searches from the end and returns the last non-null item, or null when the list is empty or
     * holds only nulls.
     */
    val lastMessage: Message?
        get() {
            val iterator = items.listIterator(items.size)
            while (iterator.hasPrevious()) {
                val message = iterator.previous()
                if (message != null) {
                    return message
                }
            }
            return null
        }

    /**
     * Glide's clear cancels any pending load for the recycled image view, so a late result does
     * not land in a reused row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ImageMessageViewHolder) {
            holder.requestManager.clear(holder.itemView.findViewById<ImageView>(R.id.image_message)!!)
        }
    }

    companion object {
        /**
         * Also sent as the msg_reqs value of the smart top created event.
         */
        const val SMART_TOP_SIZE = 4
        private const val VIEW_TYPE_CUSTOM_CONTEXT = 100
        private const val VIEW_TYPE_DEFAULT_CONTEXT = 200
        private const val MESSAGE_TYPE_TEXT = 0
        private const val MESSAGE_TYPE_LINK = 1
        private const val MESSAGE_TYPE_IMAGE = 2
        private const val MESSAGE_TYPE_UNPOSTED_IMAGE = 4
    }
}
