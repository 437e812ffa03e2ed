/*
 * Holds the outcome of one video API call for a media item. Only the item and
 * apiResponseAvailableTime are set at construction. Every other field starts at Java's default
 * (null, 0 or false) and is filled in through the setters, so a reader sees only what the caller
 * chose to set. The type maps to VIDEO_API, which is flagged not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.os.SystemClock;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * A call of the video API for a media item answered, or failed. The answer is available from the
 * moment the event is made; the decorator holds it back until the item starts preparing.
 */
public class VideoApiEvent extends TelemetryEventWithMediaItem {

    /**
     * Taken from SystemClock.elapsedRealtime() when the event is built. It counts milliseconds
     * since boot, including deep sleep, and does not move when the wall clock is changed.
     */
    private final long apiResponseAvailableTime = SystemClock.elapsedRealtime();
    private String requestUrl;
    private long networkLatency;
    private int statusCode;
    private String responseLength;
    private String rawString;
    /**
     * Stays false unless setHasHlsPre is called.
     */
    private boolean hasHlsPre;
    /**
     * Only setError changes this flag; errorCode and errorDetails stay null unless their own
     * setters are called too.
     */
    private boolean error;
    private String errorCode;
    private String errorDetails;

    /**
     * The media item is the only constructor input; building the event also fixes the response
     * time.
     */
    public VideoApiEvent(MediaItem mediaItem) {
        super(mediaItem);
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_API.name();
    }

    public long getApiResponseAvailableTime() { return apiResponseAvailableTime; }

    public String getRequestUrl() { return requestUrl; }

    public void setRequestUrl(String requestUrl) { this.requestUrl = requestUrl; }

    public long getNetworkLatency() { return networkLatency; }

    public void setNetworkLatency(long networkLatency) { this.networkLatency = networkLatency; }

    public int getStatusCode() { return statusCode; }

    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    public String getResponseLength() { return responseLength; }

    public void setResponseLength(String responseLength) { this.responseLength = responseLength; }

    public String getRawString() { return rawString; }

    public void setRawString(String rawString) { this.rawString = rawString; }

    public boolean getHasHlsPre() { return hasHlsPre; }

    public void setHasHlsPre(boolean hasHlsPre) { this.hasHlsPre = hasHlsPre; }

    public boolean isError() { return error; }

    public void setError(boolean error) { this.error = error; }

    public String getErrorCode() { return errorCode; }

    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }

    public String getErrorDetails() { return errorDetails; }

    public void setErrorDetails(String errorDetails) { this.errorDetails = errorDetails; }
}
