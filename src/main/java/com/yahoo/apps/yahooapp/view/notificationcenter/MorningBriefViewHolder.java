/*
 * Binds a morning brief row with its texts and a fixed logo. On tap it opens the morning brief
 * screen when the network is connected, and otherwise shows a short toast. The base class handles
 * the tag, the view event and the click event, so the click event is sent even when no screen
 * opens.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.morningbrief.MorningBriefActivity;

public final class MorningBriefViewHolder extends NotificationViewHolder {

    private final TextView titleView;
    private final TextView timestampView;
    private final TextView moduleTitleView;
    private final ImageView logoView;

    public MorningBriefViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_notification_title);
        timestampView = view.findViewById(R.id.tv_timestamp);
        moduleTitleView = view.findViewById(R.id.tv_module_title);
        logoView = view.findViewById(R.id.iv_module_logo);
        view.setOnClickListener(this);
    }

    @Override
    public final void bind(int position, final NotificationItem itemRaw) {
        if (!(itemRaw instanceof MorningBriefItem)) {
            return;
        }
        super.bind(position, itemRaw);

        MorningBriefItem item = (MorningBriefItem) itemRaw;
        titleView.setText(item.title);
        timestampView.setText(item.timeString);
        moduleTitleView.setText(item.moduleTitle);
        // The logo is a fixed drawable; the item carries no image of its own.
        logoView.setImageResource(R.drawable.ic_notification_morning_brief);
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        // Connectivity is checked at tap time, not at bind, so a row bound while online still
        // shows the toast if the connection has since dropped.
        if (AppUtils.Companion.isNetworkConnected(v.getContext())) {
            Intent intent = new Intent(v.getContext(), MorningBriefActivity.class);
            Bundle bundle = new Bundle();
            // The header text is always the channel-name resource, never taken from the item; the
            // special coverage holder passes the same key with a per-item value.
            bundle.putString("NEWS_SUBSTREAM_HEADER_TEXT", itemView.getResources()
                    .getString(R.string.morning_brief_channel_name));
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);
        } else {
            Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
