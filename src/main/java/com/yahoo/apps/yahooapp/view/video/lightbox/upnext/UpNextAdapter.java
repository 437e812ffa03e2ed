/*
 * Binds the up-next video list into RecyclerView rows. Each row is built as an UpNextViewHolder
 * that shares the adapter's click listener. Binding stores the video in the row's tag, which the
 * holder's click handler reads back. It then loads the thumbnail through Glide with the holder's
 * request options, fills in the title, duration and relative publish time, and logs a slot view.
 * Recycling clears the thumbnail load.
 */
package com.yahoo.apps.yahooapp.view.video.lightbox.upnext;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.DateTimeUtils;
import com.yahoo.apps.yahooapp.view.video.lightbox.VideoClickListener;
import com.yahoo.apps.yahooapp.view.video.VideoAnalytics;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class UpNextAdapter extends RecyclerView.Adapter {
    @NonNull private final VideoClickListener listener;
    /**
     * The adapter never calls notify methods itself, so code that changes this list must notify
     * it.
     */
    @NonNull public ArrayList<UpNextVideoItem> items;

    public UpNextAdapter(@NonNull VideoClickListener onVideoClickListener) {
        listener = onVideoClickListener;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_up_next_video_layout, parent, false);
        return new UpNextViewHolder(layout, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        UpNextViewHolder holder = (UpNextViewHolder) viewHolder;
        UpNextVideoItem item = items.get(i);
        View itemView = holder.itemView;
        // Set on every bind so that a recycled row reports the video it shows now.
        itemView.setTag(item.video);
        RequestBuilder<Drawable> request = Glide.with(itemView).load(item.video.thumbnailUrl).apply(holder.requestOptions);
        request.into((ImageView) itemView.findViewById(R.id.iv_video_image));
        AppCompatTextView titleView = itemView.findViewById(R.id.tv_title);
        titleView.setText(item.video.title);
        AppCompatTextView durationView = itemView.findViewById(R.id.tv_duration);
        // Duration is in seconds; hours are shown only when non-zero.
        long duration = item.video.duration;
        // Duration is in seconds. 3725 gives "05" seconds, 62 % 60 = 2 minutes and 1 hour, shown
        // as "1:02:05". 125 shows as "2:05". Hours wrap at 24, so 90000 shows as 1 hour.
        String seconds = StringsKt.padStart(String.valueOf((int) duration % 60), 2, '0');
        int minutes = (int) (duration / 60L % 60L);
        int hours = (int) (duration / 3600L % 24L);
        durationView.setText(hours == 0
                ? minutes + ":" + seconds
                : hours + ":" + StringsKt.padStart(String.valueOf(minutes), 2, '0') + ":" + seconds);
        AppCompatTextView publishedView = itemView.findViewById(R.id.tv_publishedAt);
        publishedView.setText(DateTimeUtils.Companion.getRelativeTime(item.video.getProviderPublishTime().getTime(), 60000L));
        VEPlaylistSection section = item.video.getPlaylistSection();
        // Runs on every bind, so scrolling a row back into view logs it again. The section name is
        // null when the video has no playlist section.
        VideoAnalytics.trackSlotView("lightbox",
                                     "upnext",
                                     item.video.uuid,
                                     holder.getAdapterPosition(),
                                     section != null ? section.getName() : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Stopping the old load keeps a late thumbnail from landing in a row that now shows
        // another video.
        super.onViewRecycled(holder);
        // Release the thumbnail request of the recycled view.
        Glide.with(holder.itemView).clear((ImageView) holder.itemView.findViewById(R.id.iv_video_image));
    }
}
