package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the player's video items the size of the container they play in, so the video API asks
 * for streams that fit it. The size goes to the item playing now, and with continuous play to
 * every queued item too; items queued later get the last size.
 */
public class ContainerWidthHeightSetter {

    private final MediaPlayerManager mediaPlayerManager;
    private List<MediaItem> mediaItems = new ArrayList<>();
    private boolean continuousPlayEnabled;
    private int height;
    private int width;

    public ContainerWidthHeightSetter(MediaPlayerManager mediaPlayerManager) {
        this.mediaPlayerManager = mediaPlayerManager;
    }

    public void setContainerWidthHeight(int height, int width) {
        this.height = height;
        this.width = width;
        if (continuousPlayEnabled) {
            for (MediaItem item : mediaItems) {
                apply(item);
            }
        }
        apply(mediaPlayerManager != null ? mediaPlayerManager.getCurrentMediaItem() : null);
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems != null ? new ArrayList<>(mediaItems) : new ArrayList<MediaItem>();
        if (width > 0 && height > 0) {
            for (MediaItem item : this.mediaItems) {
                apply(item);
            }
        }
    }

    public void setIsContinuousPlayEnabled(boolean continuousPlayEnabled) {
        this.continuousPlayEnabled = continuousPlayEnabled;
    }

    private void apply(MediaItem item) {
        if (item instanceof SapiMediaItem && width > 0 && height > 0) {
            ((SapiMediaItem) item).setContainerWidth(width);
            ((SapiMediaItem) item).setContainerHeight(height);
        }
    }
}
