package com.yahoo.canvass.stream.ui.view.listeners;

import com.yahoo.canvass.stream.data.entity.message.Message;

/**
 * Callback for a removed message, a message action given by id, an opened menu, and requests to
 * load more.
 */
public interface MessageEventListener {
    void onMessageRemoved(Message message);
    void onMessageAction(Message message, String actionId);
    void onMessageMenuOpened(Message message);
    void onLoadMore();
}
