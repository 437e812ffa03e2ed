package com.quatador.vrm.sdk.api;

import java.util.List;

/** One ad of a session: its media files and click url, and the calls by which the player reports its playback. */
public interface VrmAd {
    List<MediaFile> getMediaFiles();

    String getClickUrl();

    void notifyViewportSize(int width, int height);

    void notifyMute(boolean isMuted);

    void notifyDurationReceived(long durationMs);

    void notifyPositionUpdate(long positionMs);

    void notifyPaused();

    void notifyResumed();

    void notifyUrlClicked();

    void notifyError(Error error);

    void notifyFinished();

    /** Why the ad failed. */
    enum Error {
        PLAYBACK_ERROR,
        CONNECTION_ERROR
    }

    /** A playable file of the ad: its url, mime type and size. */
    final class MediaFile {
        public final String url;
        public final String mimeType;
        public final Size size;

        public MediaFile(String url, String mimeType, Size size) {
            this.url = url;
            this.mimeType = mimeType;
            this.size = size;
        }

        public static final class Size {
            public final int width;
            public final int height;

            public Size(int width, int height) {
                this.width = width;
                this.height = height;
            }
        }
    }
}
