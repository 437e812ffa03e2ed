/*
 * Renders one notification row for a VotdItem, showing its title and time string, and opens that
 * item in LightboxActivity when the row is tapped. The constructor makes this holder the row's
 * click listener. bind stores the item's uuid in itemId, and onClick later passes itemId to the
 * intent, so a tap always opens whichever item was bound last.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VotdViewHolder extends NotificationViewHolder {
    private final TextView titleView;
    private final TextView timestampView;
    private String itemId;

    public VotdViewHolder(View itemView) {
        super(itemView);
        TextView tv_notification_title = itemView.findViewById(R.id.tv_notification_title);
        Intrinsics.checkExpressionValueIsNotNull(tv_notification_title, "itemView.tv_notification_title");
        titleView = tv_notification_title;
        TextView tv_timestamp = itemView.findViewById(R.id.tv_timestamp);
        Intrinsics.checkExpressionValueIsNotNull(tv_timestamp, "itemView.tv_timestamp");
        timestampView = tv_timestamp;
        itemId = "";
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bind(int pos, NotificationItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Items of any other type return here before super.bind, so the row keeps its previous
        // text and itemId.
        if (!(item instanceof VotdItem)) {
            return;
        }
        super.bind(pos, item);
        itemId = item.uuid;
        titleView.setText(((VotdItem) item).title);
        timestampView.setText(((VotdItem) item).timeString);
    }

    @Override
    public final void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        super.onClick(v);
        // With no network connection, no activity is started and a short toast is shown instead.
        if (AppUtils.Companion.isNetworkConnected(v.getContext())) {
            v.getContext().startActivity(LightboxActivity.getIntent(v.getContext(), itemId, "lightbox", true));
        } else {
            Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
