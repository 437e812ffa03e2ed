/*
 * Bundles what a list row needs to show one message: the message, its position, colour, total
 * message count, the params, an action listener, a list of top responses and presence info. It is
 * made with the nested Builder, whose setters each return the builder for chaining. build copies
 * every builder field into a new object that has only getters. Fields never set keep Java
 * defaults: null for references and 0 for ints.
 */
package com.yahoo.canvass.stream.data.entity.message;

import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;

import java.util.List;

public class ViewHolderBindData {

    private Message mMessage;
    private MessageActionListener mActionIconsClickedListener;
    private int mPosition;
    private CanvassParams mCanvassParams;
    private int mColor;
    private int mMessageCount;
    private List<Message> mSmartTopResponse;
    private MessagePresence mMessagePresence;

    /**
     * Copies the builder's fields by reference. Later reassignments on the builder do not reach
     * this object, but changes made inside the shared message or lists do.
     */
    public ViewHolderBindData(Builder builder) {
        mMessage = builder.mMessage;
        mActionIconsClickedListener = builder.mActionIconsClickedListener;
        mPosition = builder.mPosition;
        mCanvassParams = builder.mCanvassParams;
        mColor = builder.mColor;
        mMessageCount = builder.mMessageCount;
        mSmartTopResponse = builder.mSmartTopResponse;
        mMessagePresence = builder.mMessagePresence;
    }

    public Message getMessage() {
        return mMessage;
    }

    public MessageActionListener getActionIconsClickedListener() {
        return mActionIconsClickedListener;
    }

    public int getPosition() {
        return mPosition;
    }

    public CanvassParams getCanvassParams() {
        return mCanvassParams;
    }

    public int getColor() {
        return mColor;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public List<Message> getSmartTopResponse() {
        return mSmartTopResponse;
    }

    public MessagePresence getMessagePresence() {
        return mMessagePresence;
    }

    /**
     * One builder can produce several objects. Each build takes a snapshot of the current values,
     * so reusing a builder carries earlier values into the next build unless they are overwritten.
     */
    public static class Builder {

        private Message mMessage;
        private MessageActionListener mActionIconsClickedListener;
        private int mPosition;
        private CanvassParams mCanvassParams;
        private int mColor;
        private int mMessageCount;
        private List<Message> mSmartTopResponse;
        private MessagePresence mMessagePresence;

        public Builder message(Message message) {
            mMessage = message;
            return this;
        }

        public Builder actionIconsClickedListener(MessageActionListener listener) {
            mActionIconsClickedListener = listener;
            return this;

        }

        public Builder position(int position) {
            mPosition = position;
            return this;
        }

        public Builder canvassParams(CanvassParams params) {
            mCanvassParams = params;
            return this;
        }

        /**
         * Stored as mColor and read back through getColor; no getter uses a background name.
         */
        public Builder backgroundColor(int color) {
            mColor = color;
            return this;
        }

        public Builder messageCount(int messageCount) {
            mMessageCount = messageCount;
            return this;
        }

        public Builder smartTopResponse(List<Message> smartTopResponse) {
            mSmartTopResponse = smartTopResponse;
            return this;
        }

        public Builder messagePresence(MessagePresence presence) {
            mMessagePresence = presence;
            return this;
        }

        public ViewHolderBindData build() {
            return new ViewHolderBindData(this);
        }
    }
}
