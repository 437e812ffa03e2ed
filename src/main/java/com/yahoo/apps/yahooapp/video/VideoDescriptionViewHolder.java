package com.yahoo.apps.yahooapp.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.ExpandableTextView;

/**
 * Row holder for a video description: it finds the expandable description text and the share
 * button in the item view and keeps the application context. Its static helpers are used by
 * ShareClickListener: contextOf supplies the context for launching the share chooser, and
 * trackShareClick sends the analytics event after a share.
 */
public final class VideoDescriptionViewHolder extends RecyclerView.ViewHolder {

    public static final Companion Companion = new Companion((byte) 0);
    final ExpandableTextView descriptionView;
    private final Context appContext;
    final ImageButton shareButton;
    
    public VideoDescriptionViewHolder(View itemView) {
        super(itemView);

        descriptionView = itemView.findViewById(R.id.etv_video_description);
        shareButton = itemView.findViewById(R.id.iv_lb_share);
        // The application context is kept rather than the view's, so anything started with it
        // needs FLAG_ACTIVITY_NEW_TASK, as ShareClickListener adds.
        appContext = itemView.getContext().getApplicationContext();
        // Passes 8 as the expandable text's expand max lines setting.
        descriptionView.setExpandMaxLines(8);
    }

    public static Context contextOf(VideoDescriptionViewHolder holder) {
        return holder.appContext;
    }

    public static void trackShareClick(int position, SapiMediaItem mediaItem) {
        // The same position is sent as both mpos and cpos, and the media item's identifier id goes
        // in g.
        Analytics.event("stream_slot_click", com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP)
                .param("pt", "watch")
                .param("mpos", position)
                .param("p_sec", "watch")
                .param("cpos", position)
                .param("g", mediaItem.getMediaItemIdentifier().getId())
                .param("elm", "lightboxshare")
                .send();
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
