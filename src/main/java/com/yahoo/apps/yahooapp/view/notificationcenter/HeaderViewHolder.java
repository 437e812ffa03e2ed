/*
 * Shows a header item's title. bind skips the base class, so headers get no view tag and no view
 * event. The constructor registers no click listener.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.view.View;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.R;

public final class HeaderViewHolder extends NotificationViewHolder {

    private final TextView titleView;

    public HeaderViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_header_title);
    }

    @Override
    public final void bind(int position, NotificationItem item) {
        if (item instanceof HeaderItem) {
            titleView.setText(((HeaderItem) item).title);
        }
    }

    @Override
    public final void onClick(View v) {

    }
}
