/*
 * Row holder for a plain-text comment, built on CommentViewHolder. bind first runs the parent's
 * binding and then fills the header, user labels, votes, title, typing indicator, replies link and
 * action icons from the bind data. After that it resets the comment text and picks one of two
 * cases. With no abuse reason, the message text is bound normally. Otherwise the text view shows a
 * fixed abuse-confirmation string instead of the message.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.yahoo.canvass.R2;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData;
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class TextCommentViewHolder extends CommentViewHolder {
    /**
     * This class has its own id-to-view cache, separate from any cache in the parent class.
     */
    private HashMap _$_findViewCache;

    public TextCommentViewHolder(@NotNull Context context, @NotNull View view, @NotNull RequestManager requestManager) {
        super(context, view, requestManager);
        // Fixed to false, so bind below always applies the background colour from the bind data.
        super.smartTop = false;
    }

    @Override
    public final void bind(@NotNull ViewHolderBindData viewHolderBindData) {
        // The parent's bind runs before anything here, so the settings below are applied on top of
        // what it set.
        super.bind(viewHolderBindData);
        Message message = viewHolderBindData.getMessage();
        CanvassParams canvassParams = viewHolderBindData.getCanvassParams();
        MessageActionListener actionIconsClickedListener = viewHolderBindData.getActionIconsClickedListener();
        int position = viewHolderBindData.getPosition();
        int color = viewHolderBindData.getColor();
        MessagePresence messagePresence = viewHolderBindData.getMessagePresence();
        if (!this.smartTop) {
            super.setBackgroundColor(color);
        }

        CharSequence text;

        super.bindHeader(message, canvassParams);
        super.bindUserLabels(message, canvassParams);
        super.bindVotes(message);
        super.bindCommentTitle(message, canvassParams);
        super.bindTypingIndicator(message, messagePresence);
        super.bindViewAllReplies(message);
        super.bindActions(message, actionIconsClickedListener, position, canvassParams);

        // Cleared first so that neither branch below shows text left over from a recycled row.
        super.resetCommentText();
        text = message.getAbuseReason();
        // A null or whitespace-only reason, such as "  ", takes the normal text path; any other
        // reason, even one character, replaces the text with the confirmation string.
        if (text == null || StringsKt.isBlank(text)) {
            super.bindText(message, canvassParams, actionIconsClickedListener);
            return;
        }

        TextView commentText = (TextView) this._$_findCachedViewById(R2.id.comment_text);
        commentText.setText(this.context.getResources().getString(R2.string.canvass_abuse_confirmation));
        // The second lookup hits the cache filled one line earlier and returns the same TextView.
        commentText = (TextView) this._$_findCachedViewById(R2.id.comment_text);
        commentText.setVisibility(View.VISIBLE);
    }

    // Looks up views in the container once and caches them by id.
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View container = this.getContainerView();
            if (container == null) {
                return null;
            }

            view = container.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
