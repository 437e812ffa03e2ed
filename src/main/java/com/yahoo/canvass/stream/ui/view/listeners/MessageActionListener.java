package com.yahoo.canvass.stream.ui.view.listeners;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Message;

/**
 * Callbacks for user actions on stream messages. setMessageSelected and setLoading take a flag
 * that switches a state on or off.
 */
public interface MessageActionListener {
    void onAuthorClicked(Author author);
    void onLoadMore();
    void onRetry();
    void onTagClicked(String tag);
    void onMessageActionSelected(Message message, String actionName, String linkUrl);
    void onMessageLiked(Message message);
    void onMessageShared(Message message);
    void onMessagePositionClicked(Message message, int position);
    void onMessageReported(Message message);
    void onMessageMenuOpened(Message message);
    void setMessageSelected(Message message, boolean enable);
    void setLoading(boolean loading);

    /** Posts again a message whose post failed */
    void onRetryPost(Message message);

    /** Drops a message whose post failed */
    void onDiscardPost(Message message);

    /** Deletes again a message whose delete failed */
    void onRetryDelete(Message message);

    /** Keeps a message whose delete failed */
    void onCancelDelete(Message message);
}
