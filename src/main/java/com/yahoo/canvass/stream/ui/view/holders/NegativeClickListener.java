/*
 * Click handler for a message card's negative action button: it hands the bound message to the
 * action listener, cancelling a pending delete when the message is deleting and discarding the
 * post otherwise.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.view.View;

import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;

final class NegativeClickListener implements View.OnClickListener {
    final Message message;
    final MessageActionListener listener;

    @Override
    public final void onClick(View view) {
        if (this.message.isDeleting()) {
            this.listener.onCancelDelete(this.message);
        } else {
            this.listener.onDiscardPost(this.message);
        }
    }

    NegativeClickListener(Message message, MessageActionListener listener) {
        super();
        this.message = message;
        this.listener = listener;
    }
}
