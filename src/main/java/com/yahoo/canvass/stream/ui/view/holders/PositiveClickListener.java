/*
 * Click handler for a message card's positive action button: it hands the bound message to the
 * action listener, retrying the delete when the message is deleting and retrying the post
 * otherwise.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.view.View;

import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;

final class PositiveClickListener implements View.OnClickListener {
    final Message message;
    final MessageActionListener listener;

    @Override
    public final void onClick(View view) {
        if (this.message.isDeleting()) {
            this.listener.onRetryDelete(this.message);
        } else {
            this.listener.onRetryPost(this.message);
        }
    }

    PositiveClickListener(Message message, MessageActionListener listener) {
        super();
        this.message = message;
        this.listener = listener;
    }
}
