/*
 * Shows nothing: bind and onClick skip the base class, so it sets no tag, sends no analytics
 * events and registers no click listener.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.view.View;

public final class EmptyViewHolder extends NotificationViewHolder {

    private final View rootView;

    public EmptyViewHolder(View view) {
        super(view);
        rootView = view;
    }

    @Override
    public final void bind(int position, NotificationItem itemRaw) {

    }

    @Override
    public final void onClick(View v) {

    }
}
