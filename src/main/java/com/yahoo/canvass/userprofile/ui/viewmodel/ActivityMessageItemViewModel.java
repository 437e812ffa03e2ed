/*
 * Turns one user activity that carries a message into a list item, choosing which author and
 * message to show from the activity's type string. The constructor reads the type, creation time
 * and context display text from the wrapper. COMMENT takes the author and message from the
 * activity itself, while REPLY, UP and DOWN take them from the activity entity. It then writes the
 * chosen author into the message's meta and wraps both in a MessageItemViewModel. The two
 * comparison methods match items by creation time and contents by wrapper equality.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.Meta;
import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * [UserActivityWithMessage] item wrapper class.
 *
 * @property type the type of the activity.
 * @property messageViewModel the MessageItemViewModel associated in this ActivityMessageItemViewModel.
 * @property replyViewModel the MessageItemViewModel associated in this ActivityMessageItemViewModel if the ActivityMessageItemViewModel is of REPLY type.
 * @param userActivityWrapper the UserActivityWrapper associated in this ActivityMessageItemViewModel.
 * @param listener  MessageListener, held through a weak reference.
 */
public final class ActivityMessageItemViewModel extends ActivityItemViewModel {

    /**
     * Returns the type read from the user activity in the constructor; it may be null.
     */
    @Override
    public String getType() {

        return type;
    }

    public final String type;
    public final WeakReference<MessageListener> listener;

    public final UserActivityWrapper activityWrapper;
    public final Long createdAt;
    public final String displayText;
    /**
     * Starts at -1. The message view models copy it when they are built, so later changes to this
     * field never reach them.
     */
    public int position;

    public MessageItemViewModel messageViewModel;
    public MessageItemViewModel replyViewModel;

    public ActivityMessageItemViewModel(final UserActivityWrapper userActivityWrapper, final MessageListener listener) {

        super();

        this.activityWrapper = userActivityWrapper;
        // This is set before either MessageItemViewModel is built, so both receive -1.
        this.position = -1;

        this.type = this.activityWrapper.getUserActivity().getType();
        this.createdAt = this.activityWrapper.getUserActivity().getCreatedAt();
        // Null when the wrapper has no context info.
        this.displayText = this.activityWrapper.getContextInfo() != null ? this.activityWrapper.getContextInfo().getDisplayText() : null;

        // Held weakly so the item does not keep the listener alive.
        this.listener = new WeakReference<>(listener);

        Author author = null;
        Message message = null;
        // A null type, or a type other than the four cases, leaves author and message null, so
        // messageViewModel wraps nulls and replyViewModel stays null.
        if (this.type != null) {

            switch (this.type) {

                case "COMMENT":

                    author = this.activityWrapper.getUserActivity().getAuthor();
                    message = this.activityWrapper.getUserActivity().getMessage();
                    break;
                case "REPLY":

                    // For REPLY, the main view model wraps the activity entity's author and
                    // message, and replyViewModel wraps the activity's own author and message.
                    author = this.activityWrapper.getActivityEntity().getAuthor();
                    message = this.activityWrapper.getActivityEntity().getMessage();
                    replyViewModel = new MessageItemViewModel(this.activityWrapper.getUserActivity().getAuthor(), this.activityWrapper.getUserActivity().getMessage(), position, listener);
                    break;
                // UP and DOWN, like REPLY, take the author and message from the activity entity
                // and build no second view model.
                case "UP":

                    author = this.activityWrapper.getActivityEntity().getAuthor();
                    message = this.activityWrapper.getActivityEntity().getMessage();
                    break;
                case "DOWN":

                    author = this.activityWrapper.getActivityEntity().getAuthor();
                    message = this.activityWrapper.getActivityEntity().getMessage();
                    break;
            }
        }

        // The chosen author is written into the message's meta; nothing happens when the message
        // or its meta is null.
        if(message != null) {
            Meta meta = message.getMeta();
            if (meta != null) {
                meta.setAuthor(author);
            }
        }

        messageViewModel = new MessageItemViewModel(author, message, position, listener);
    }

    @Override
    public boolean isSameItem(final ActivityItemViewModel itemViewModel) {

        if (itemViewModel instanceof ActivityMessageItemViewModel) {
            // Intrinsics.areEqual is a null-safe equals, so two items that both have a null
            // createdAt count as the same item; any other item class never matches.
            return Intrinsics.areEqual(this.createdAt, ((ActivityMessageItemViewModel) itemViewModel).createdAt);
        }
        else {
            return false;
        }
    }

    @Override
    public boolean isSameContent(final ActivityItemViewModel itemViewModel) {

        if (itemViewModel instanceof ActivityMessageItemViewModel) {
            // Content equality rests entirely on UserActivityWrapper.equals.
            return Intrinsics.areEqual(this.activityWrapper, ((ActivityMessageItemViewModel) itemViewModel).activityWrapper);
        }
        else {
            return false;
        }
    }
}
