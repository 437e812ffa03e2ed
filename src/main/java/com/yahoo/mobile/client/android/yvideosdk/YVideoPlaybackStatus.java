/*
 * Statuses are plain int constants from -1 (error) to 8 (interrupted), not an enum. A listener
 * compares them directly, and toString only serves logging.
 */
package com.yahoo.mobile.client.android.yvideosdk;

/**
 * The playback statuses a player reports to its video listener, and their names for logs.
 */
public final class YVideoPlaybackStatus {

    public static final int ERROR = -1;
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int PREPARED = 2;
    public static final int PLAYING = 3;
    public static final int PAUSED = 4;
    public static final int SCRUBBING = 5;
    public static final int COMPLETED = 6;
    public static final int BUFFERING = 7;
    public static final int INTERRUPTED = 8;

    private YVideoPlaybackStatus() {
    }

    /**
     * Any other value, such as 9, gives "UNKNOWN(9)" instead of failing, so logging an unexpected
     * status never throws.
     */
    public static String toString(int status) {
        switch (status) {
            case ERROR:
                return "ERROR";
            case IDLE:
                return "IDLE";
            case LOADING:
                return "LOADING";
            case PREPARED:
                return "PREPARED";
            case PLAYING:
                return "PLAYING";
            case PAUSED:
                return "PAUSED";
            case SCRUBBING:
                return "SCRUBBING";
            case COMPLETED:
                return "COMPLETED";
            case BUFFERING:
                return "BUFFERING";
            case INTERRUPTED:
                return "INTERRUPTED";
            default:
                return "UNKNOWN(" + status + ")";
        }
    }
}
