package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.ReactionStats;
import com.yahoo.canvass.userprofile.listeners.MessageListener;

import kotlin.collections.CollectionsKt;

import java.lang.ref.WeakReference;

/**
 * Wrapper class around a [Message].
 *
 * @property author the Author associated in the MessageItemViewModel.
 * @property message the Message associated in the MessageItemViewModel.
 * @property position the position associated in the MessageItemViewModel.
 * @property listener the MessageListener, held through a weak reference.
 * @property imageDetail the first ImageMessageDetail of the Message, if any.
 * @property linkDetail the first LinkMessageDetail of the Message, if any.
 * @property reactionStats the ReactionStats of the Message.
 * @property vote the vote of the Message.
 * @param originAuthor the Author associated in the Message.
 * @param originMessage the Message to wrap, may be null.
 * @param position the position.
 * @param listener the MessageListener.
 */
public final class MessageItemViewModel {

    public final int position;
    public final Author author;
    public final Message message;
    public ImageMessageDetail imageDetail;
    public LinkMessageDetail linkDetail;
    public ReactionStats reactionStats;
    public String vote;
    public final WeakReference<MessageListener> listener;

    public MessageItemViewModel(final Author originAuthor, final Message originMessage, final int position, final MessageListener listener) {

        super();

        this.position = position;

        this.author = originAuthor;
        this.message = originMessage;

        // Held weakly so this item does not keep the listener alive; get() returns null once the
        // listener has been collected.
        this.listener = new WeakReference<>(listener);

        // With a null message, imageDetail, linkDetail, reactionStats and vote all stay null.
        if (this.message != null) {

            // Only the first image detail and the first link detail are kept. getOrNull gives null
            // for an empty list, so a missing details object, a null list and an empty list all
            // end as null.
            this.imageDetail = (this.message.getDetails() != null && this.message.getDetails().getImageMessageDetails() != null)
                    ? CollectionsKt.getOrNull(this.message.getDetails().getImageMessageDetails(), 0) : null;
            this.linkDetail = (this.message.getDetails() != null && this.message.getDetails().getLinkMessageDetails() != null)
                    ? CollectionsKt.getOrNull(this.message.getDetails().getLinkMessageDetails(), 0) : null;
            this.reactionStats = this.message.getReactionStats();
            this.vote = this.message.getVote();
        }
    }
}
