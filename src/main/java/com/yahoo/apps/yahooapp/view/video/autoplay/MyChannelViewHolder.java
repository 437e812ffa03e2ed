/*
 * Binds a VideoSectionsItem row to a VideoSectionedLayout, wiring in the shared video playlist
 * manager from the component graph and the autoplay manager passed in. Within bind, the playlist's
 * current section is read first, the layout is attached to both managers, that section is selected
 * again and the item's sections are set. When the playlist has no current section, the first
 * section and its first video are selected as a fallback. Each bind ends by logging a slot view
 * for the current video and section.
 */
package com.yahoo.apps.yahooapp.view.video.autoplay;

import com.yahoo.apps.yahooapp.R;

import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.video.VEModuleManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.video.VideoAnalytics;
import com.yahoo.apps.yahooapp.view.video.VideoViewHolder;
import com.yahoo.apps.yahooapp.view.video.topheadervideo.VideoSectionedLayout;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class MyChannelViewHolder extends VideoViewHolder {

    public final AutoPlayManager<?> autoPlayManager;
    public final VEModuleManager playlistManager;
    public final FrameLayout videoContainer;

    public MyChannelViewHolder(View view, AutoPlayManager<?> autoPlayManager) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        Intrinsics.checkParameterIsNotNull(autoPlayManager, "autoPlayManager");
        this.autoPlayManager = autoPlayManager;

        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        this.playlistManager = ComponentHolder.Companion
            .getComponent()
            .getVideoManager();

        // The frame is found once here and reused on every bind as the container the layout plays
        // video in.
        FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_video_container);
        this.videoContainer = container;
    }

    @Override
    public void bind(StreamItem module, int position) {
        Intrinsics.checkParameterIsNotNull(module, "item");
        // Rows of any other item type are left untouched.
        if (!(module instanceof VideoSectionsItem)) {
            return;
        }

        View view = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        view.setTag(module);

        // Captured before attachManager so the same section can be handed back to selectSection
        // right after attaching.
        VEPlaylistSection section = this.playlistManager.veModule.getCurrentSection();

        View view2 = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
        ((VideoSectionedLayout) view2.findViewById(R.id.videoSectionLayout))
            .attachManager(this.playlistManager, this.autoPlayManager, this.videoContainer);
        this.playlistManager.selectSection(section);

        View view3 = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view3, "itemView");
        ((VideoSectionedLayout) view3.findViewById(R.id.videoSectionLayout))
            .setSections(((VideoSectionsItem) module).sections);
        bindSection(this.playlistManager.veModule.getCurrentSection());
        // Fallback when no section is current: the first tab is selected, and the first video of
        // the first section is bound if both exist; an empty section list or a null video list
        // binds nothing.
        if (this.playlistManager.veModule.getCurrentSection() == null) {
            View view4 = itemView;
            Intrinsics.checkExpressionValueIsNotNull(view4, "itemView");
            VideoSectionedLayout videoSectionedLayout = (VideoSectionedLayout) view4.findViewById(R.id.videoSectionLayout);
            videoSectionedLayout.setSelectedIndex(0);
            VEPlaylistSection firstSection = (VEPlaylistSection) CollectionsKt.firstOrNull((List) ((VideoSectionsItem) module).sections);
            if (firstSection != null) {
                ArrayList<VEVideoMetadata> videos = firstSection.getVideos();
                if (videos != null) {
                    VEVideoMetadata videoItem = (VEVideoMetadata) CollectionsKt.firstOrNull((List) videos);
                    if (videoItem != null) {
                        bindVideo(videoItem);
                    }
                }
            }
        }
        VideoAnalytics videoAnalytics = VideoAnalytics.INSTANCE;
        VEVideoMetadata currentVideo = this.playlistManager.veModule.getCurrentVideo();
        String uuid = currentVideo != null ? currentVideo.uuid : null;
        VEPlaylistSection selectedSection = this.playlistManager.veModule.getCurrentSection();
        // Uuid and label are null when no video or section is current.
        VideoAnalytics.trackSlotView("watch", "your-channel", uuid, null, selectedSection != null ? selectedSection.getLabel() : null, 8);
    }

    @Override
    public void unbind() {

    }


    /**
     * Does nothing when the layout is absent from the row, unlike bindVideo, which assumes it is
     * present.
     */
    public final void bindSection(VEPlaylistSection section) {
        View view = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        VideoSectionedLayout videoSectionedLayout = (VideoSectionedLayout) view.findViewById(R.id.videoSectionLayout);
        if (videoSectionedLayout != null) {
            videoSectionedLayout.selectSection(section);
        }
    }

    public final void bindVideo(VEVideoMetadata video) {
        Intrinsics.checkParameterIsNotNull(video, "video");
        View view = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        ((VideoSectionedLayout) view.findViewById(R.id.videoSectionLayout)).selectVideo(video);
    }
}
