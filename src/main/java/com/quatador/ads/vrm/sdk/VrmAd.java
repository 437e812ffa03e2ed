package com.quatador.ads.vrm.sdk;

import java.util.List;

/** One ad handed to the player: what it shows, and the calls by which the player reports playback. */
public interface VrmAd {
    List<Companion> getCompanionAds();

    String getTitle();

    void setViewportSize(int width, int height);

    void setMuted(boolean muted);

    void setPosition(long position);

    void setDuration(long duration);

    void resume();

    void pause();

    void skip();

    void reportError(ErrorReason reason);

    void complete();

    enum ErrorReason {
        PLAYBACK_ERROR,
        CONNECTION_ERROR
    }

    /** A companion creative: its size, the resource url and its mime type (may be null). */
    final class Companion {
        public final Size size;
        public final String url;
        public final String mimeType;

        public Companion(Size size, String url, String mimeType) {
            this.size = size;
            this.url = url;
            this.mimeType = mimeType;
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

    /** An icon of the ad or of one of its wrappers. */
    final class MediaFile {
        public final String id;
        public final String program;
        public final int width;
        public final int height;
        public final String xPosition;
        public final String yPosition;
        public final int duration;
        public final int offset;
        public final String apiFramework;
        public final String staticResource;

        public MediaFile(String id, String program, int width, int height, String xPosition, String yPosition, int duration, int offset, String apiFramework, String staticResource) {
            this.id = id;
            this.program = program;
            this.width = width;
            this.height = height;
            this.xPosition = xPosition;
            this.yPosition = yPosition;
            this.duration = duration;
            this.offset = offset;
            this.apiFramework = apiFramework;
            this.staticResource = staticResource;
        }
    }

    /** A verification script of the ad or of one of its wrappers, with its not-executed trackers. */
    final class TrackingEvent {
        public final String url;
        public final String vendorKey;
        public final String params;
        public final List<String> verificationNotExecutedTracking;

        public TrackingEvent(String url, String vendorKey, String params, List<String> verificationNotExecutedTracking) {
            this.url = url;
            this.vendorKey = vendorKey;
            this.params = params;
            this.verificationNotExecutedTracking = verificationNotExecutedTracking;
        }
    }
}
