/*
 * Base for notification rows. bind stores the item as the view tag and sends a slot-view analytics
 * event, and onClick reads that tag back to send a slot-click event. Both events go through one
 * builder, which labels the item's day as today or older and adds the adapter position and the
 * item uuid. Subclasses call super.bind so that the tag exists before any tap.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.DateTimeUtils;

public abstract class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public NotificationViewHolder(View view) {
        super(view);
    }

    public void bind(final int position, final NotificationItem item) {
        itemView.setTag(item);
        // Sent on every bind, so a row that is rebound while scrolling reports a view each time.
        buildEvent("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED,
                getDayLabel(item.timestamp), item.uuid).send();
    }

    @Override
    public void onClick(View v) {
        Object item = v.getTag();
        if (item instanceof NotificationItem) {
            NotificationItem notificationItem = (NotificationItem) item;
            buildEvent("stream_slot_click", AnalyticsTypes.EventTrigger.TAP,
                    getDayLabel(notificationItem.timestamp), notificationItem.uuid).send();
        }
    }

    private static String getDayLabel(long millis) {
        return DateTimeUtils.Companion.isToday(millis) ? "today" : "older";
    }

    private Analytics.EventBuilder buildEvent(String name, AnalyticsTypes.EventTrigger trigger,
                                               String day, String uuid) {
        /*
         * label: stream_slot_view/stream_slot_click
         * trigger: UNCATEGORIZED/TAP
         *
         * g = uuid
         */
        return Analytics.event(name, trigger)
                .param("pt", "notification")
                .param("p_sec", "notification")
                .param("sec", day)
                .param("cpos", getAdapterPosition())
                .param("g", uuid);
    }
}
