/*
 * Wraps one video's display data as a feed item that the home adapter renders as a single-video
 * card. getViewType reports the SINGLE_VIDEO ordinal and getKey reports that enum constant's name,
 * so every instance shares the same key. The nested VideoData holds the video's fields plus a list
 * of interaction trackers.
 */
package com.yahoo.apps.yahooapp.view.home.adapter;

import com.yahoo.apps.yahooapp.util.InteractionTracker;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Data type for Home Video card
 */
public final class HomeVideoItem extends StreamItem {

    public final VideoData video;
    /**
     * Both constructors set this to false, so no HomeVideoItem built here requests autoplay.
     */
    public final boolean autoPlay;
    final String channelId;

    public HomeVideoItem(final VideoData video) {
        // Delegates with a null channel id.
        this(video, null);
    }

    public HomeVideoItem(final VideoData videoData, final String channelId) {
        video = videoData;
        autoPlay = false;
        this.channelId = channelId;
    }

    @Override
    public int getViewType() {
        return ModuleManager.ModuleType.SINGLE_VIDEO.ordinal();
    }

    @Override
    public String getKey() {
        return ModuleManager.ModuleType.SINGLE_VIDEO.name();
    }

    public static final class VideoData {
        public final String videoId;
        final String title;
        final String channelName;
        private final String category;
        final Long viewCount;
        final String uploadDate;
        final Float likeRatio;
        final Float dislikeRatio;
        final String imageUrl;
        /**
         * Not final and not copied: the public constructor starts it as a new empty ArrayList that
         * callers can add to, while the private constructor stores whatever list it is given.
         */
        List<InteractionTracker> interactions;

        private VideoData(String title, String videoId, String channelName, String category,
                          Long viewCount, String uploadDate, Float likeRatio,
                          Float dislikeRatio, String imageUrl,
                          List<InteractionTracker> interactions) {
            this.title = title;
            this.videoId = videoId;
            this.channelName = channelName;
            this.category = category;
            this.viewCount = viewCount;
            this.uploadDate = uploadDate;
            this.likeRatio = likeRatio;
            this.dislikeRatio = dislikeRatio;
            this.imageUrl = imageUrl;
            this.interactions = interactions;
        }

        public VideoData(String title, String videoId, String channelName, String category,
                         Long viewCount, String uploadDate, Float likeRatio,
                         Float dislikeRatio, String imageUrl) {
            this(title, videoId, channelName, category, viewCount, uploadDate, likeRatio, dislikeRatio, imageUrl, new ArrayList<InteractionTracker>());
        }
    }
}
