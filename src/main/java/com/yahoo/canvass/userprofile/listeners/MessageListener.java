package com.yahoo.canvass.userprofile.listeners;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.ContextInfo;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.ui.view.listeners.MessageEventListener;

/**
 * Interface for handling user actions for APIs surrounding {@link Message}
 */
public interface MessageListener extends MessageEventListener, BaseProfileListener {

    /**
     * Called when the author is clicked from the stream
     */
    void onAuthorClick(Author author);

    /**
     * Called when a user clicks on a message
     */
    void onMessageClick(Message message);

    /**
     * Called when a user clicks on a message at the given position
     */
    void onMessageClickAt(Message message, int position);

    /**
     * Called when the image in a stream item is clicked
     */
    void onImageClick(ImageMessageDetail imageDetail);

    /**
     * Called when the link preview in a stream item is clicked
     */
    void onLinkClick(LinkMessageDetail linkDetail);

    /**
     * Called by the stream when some action should occur in the context of the stream
     */
    void onContextAction(String action, ContextInfo contextInfo);

    /**
     * Called by the stream when some action should occur on a message
     */
    void onMessageAction(Message message, String messageAction);

    /**
     * Called by the stream when the user clicks reply
     */
    void onMessageReply(Message message, String action);

    /**
     * Called by the stream when the user long clicks on message
     */
    void onMessageLongClick(Message message);

    /**
     * Called when the user up-votes or clears an up-vote of a message; the message carries the new vote
     */
    void onMessageUpVote(Message message, String previousVote);

    /**
     * Called when the user down-votes or clears a down-vote of a message; the message carries the new vote
     */
    void onMessageDownVote(Message message, String previousVote);

}
