/*
 * Adds a highlight to RecyclerView add animations for new comments. The default add animation
 * always runs first. Then, for a CommentViewHolder that is not an UnpostedMessageViewHolder and
 * whose markAsPending returns true, the row's solid background fades from the new-message color
 * back to its own color. The fade lasts as long as an integer resource sets. Reuse of updated
 * holders is always allowed.
 */
package com.yahoo.canvass.stream.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.ui.view.holders.CommentViewHolder;
import com.yahoo.canvass.stream.ui.view.holders.UnpostedMessageViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The default animation is started whatever happens below, and its result is ignored;
        // every path returns true.
        super.animateAdd(holder);
        if (!(holder instanceof CommentViewHolder) || (holder instanceof UnpostedMessageViewHolder)) {
            return true;
        }
        // A false result from markAsPending leaves the row without a highlight.
        if (!((CommentViewHolder) holder).markAsPending()) {
            return true;
        }
        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        Drawable background = itemView.getBackground();
        // Only a plain ColorDrawable can be the end state of the fade, so gradients, images or a
        // missing background skip the highlight.
        ColorDrawable originalColor = background instanceof ColorDrawable ? (ColorDrawable) background : null;
        // Fades from the highlight color back to the item's own background.
        TransitionDrawable drawable = (originalColor == null) ? null : new TransitionDrawable((Drawable[]) new ColorDrawable[]{new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.canvass_new_message_added)), originalColor});
        if (drawable == null) {
            return true;
        }
        itemView.setBackground((Drawable) drawable);
        Context context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parentView.context");
        // The resource value is passed as the fade time in milliseconds.
        drawable.startTransition(context.getResources().getInteger(R.integer.canvass_new_message_addition_time));
        return true;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Returning true lets change animations run on the existing holder instead of a copy, so
        // the highlight background set above is not lost on a later update.
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        return true;
    }
}
