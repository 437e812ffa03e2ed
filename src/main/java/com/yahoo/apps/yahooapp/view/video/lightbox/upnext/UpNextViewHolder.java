/*
 * Holds one up-next row, its Glide options and its click handling. The options, center-cropped
 * with corners rounded by a dimension resource and a rectangle placeholder, are applied by the
 * adapter when it binds the row. A click reads the video from the row's tag, set by the adapter. A
 * tag that is not a VEVideoMetadata, such as before the first bind, makes the click do nothing.
 */
package com.yahoo.apps.yahooapp.view.video.lightbox.upnext;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.ViewUtils;
import com.yahoo.apps.yahooapp.video.VEModuleManager;
import com.yahoo.apps.yahooapp.view.video.lightbox.VideoClickListener;
import com.yahoo.apps.yahooapp.view.video.VideoAnalytics;

public final class UpNextViewHolder extends RecyclerView.ViewHolder {
    @NonNull final VEModuleManager videoManager;
    @NonNull final RequestOptions requestOptions;
    @NonNull final VideoClickListener listener;

    public UpNextViewHolder(@NonNull View itemView, @NonNull VideoClickListener onVideoClickListener) {
        super(itemView);
        listener = onVideoClickListener;
        // Taken from the app component graph; used only to read the currently playing video when a
        // click is logged.
        videoManager = ComponentHolder.Companion.getComponent().getVideoManager();
        requestOptions = new RequestOptions()
                .transform(new CenterCrop(),
                        new RoundedCorners(
                                itemView.getContext().getResources()
                                        .getDimensionPixelSize(R.dimen.video_thumbnail_radius)
                        ))
                .placeholder(R.drawable.image_placeholder_rectangle);

        // The second lambda is the error handler and ignores any error from the click stream.
        ViewUtils.clicks(itemView).subscribe((obj -> {
            Object tag = itemView.getTag();
            VEVideoMetadata video = tag instanceof VEVideoMetadata ? (VEVideoMetadata) tag : null;

            if (video != null) {
                listener.onVideoClick(video);
                // Read after onVideoClick has run, so it reflects any change the listener made.
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being
                // removed.
                VEVideoMetadata currentVideo = videoManager.veModule.getCurrentVideo();
                VideoAnalytics.trackSlotClick("lightbox",
                         "upnext",
                         currentVideo != null ? currentVideo.uuid : null,
                         "swipe",
                         getAdapterPosition(),
                         null,
                         32);
            }
        }), (obj -> {
        }));
    }
}
