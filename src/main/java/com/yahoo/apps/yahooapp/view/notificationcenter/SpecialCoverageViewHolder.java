/*
 * Binds a special coverage row and stores the item's header title and list id in holder fields.
 * When the network is connected, onClick puts these into the extras of the morning brief screen;
 * when offline, a tap shows a short toast. The fields live on the holder, not in the tag, so a tap
 * uses whatever the last matching bind stored.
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

public final class SpecialCoverageViewHolder extends NotificationViewHolder {

    private final TextView titleView;
    private final TextView timestampView;
    private final TextView moduleTitleView;
    private final ImageView logoView;

    /**
     * Starts as the channel-name resource, so a tap before any bind still passes a non-null
     * header.
     */
    private String headerTitle;
    private String listId;

    public SpecialCoverageViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.tv_notification_title);
        timestampView = view.findViewById(R.id.tv_timestamp);
        moduleTitleView = view.findViewById(R.id.tv_module_title);
        logoView = view.findViewById(R.id.iv_module_logo);
        headerTitle = view.getResources().getString(R.string.special_coverage_channel_name);
        // Empty until bound, so a tap before any bind passes an empty list id.
        listId = "";
        view.setOnClickListener(this);
    }

    @Override
    public final void bind(int position, final NotificationItem itemRaw) {
        if (!(itemRaw instanceof SpecialCoverageItem)) {
            return;
        }
        super.bind(position, itemRaw);

        SpecialCoverageItem item = (SpecialCoverageItem) itemRaw;
        titleView.setText(item.title);
        timestampView.setText(item.timeString);
        moduleTitleView.setText(item.moduleTitle);
        logoView.setImageResource(R.drawable.ic_notification_special_coverage);
        // headerTitle must be non-null. An empty value falls back to the default channel name.
        if (item.headerTitle.length() > 0) {
            headerTitle = item.headerTitle;
        } else {
            // Resetting to the resource, rather than keeping the old value, stops a previous
            // item's header from carrying over to this row.
            headerTitle = titleView.getResources().getString(R.string.special_coverage_channel_name);
        }
        // Overwritten on every matching bind; unlike headerTitle, it has no fallback for an empty
        // value.
        listId = item.listId;
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        if (AppUtils.Companion.isNetworkConnected(v.getContext())) {
            // The same screen that morning brief rows open, told apart here by the header text and
            // list id extras.
            Intent intent = new Intent(v.getContext(), MorningBriefActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("NEWS_SUBSTREAM_HEADER_TEXT", headerTitle);
            bundle.putString("morning_brief_list_id", listId);
            intent.putExtras(bundle);
            v.getContext().startActivity(intent);
        } else {
            Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
