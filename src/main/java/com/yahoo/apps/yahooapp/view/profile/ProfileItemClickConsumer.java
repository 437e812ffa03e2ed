/*
 * Receives each click event from a bound profile row, ignores the event's value, and runs the
 * item's listener with the holder's itemView. A null listener does nothing.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.view.View;

final class ProfileItemClickConsumer<T> implements io.reactivex.functions.Consumer<Object> {
    final ProfileItem item;
    final ProfileViewHolder viewHolder;

    ProfileItemClickConsumer(ProfileViewHolder profileViewHolder, ProfileItem profileItem) {
        this.viewHolder = profileViewHolder;
        this.item = profileItem;
    }

    @Override
    public final void accept(Object obj) {
        View.OnClickListener onClickListener = this.item.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(this.viewHolder.itemView);
        }
    }
}
