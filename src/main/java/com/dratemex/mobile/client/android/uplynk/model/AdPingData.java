package com.dratemex.mobile.client.android.uplynk.model;

/**
 * What an ad ping of an UpLynk session reports: the session and its URL prefix, the play time in
 * seconds, and the time before a seek (0 when the ping follows no seek).
 */
public class AdPingData {

    private final String sessionId;
    private final String prefix;
    private int timeS;
    private int timeBeforeSeek;

    public AdPingData(String sessionId, String prefix) {
        this.sessionId = sessionId;
        this.prefix = prefix;
    }

    public AdPingData(String prefix, String sessionId, int timeS) {
        this(sessionId, prefix);
        this.timeS = timeS;
    }

    public String getSessionId() { return sessionId; }

    public String getPrefix() { return prefix; }

    public int getTimeS() { return timeS; }

    public void setTimeS(int timeS) { this.timeS = timeS; }

    public int getTimeBeforeSeek() { return timeBeforeSeek; }

    public void setTimeBeforeSeek(int timeBeforeSeek) { this.timeBeforeSeek = timeBeforeSeek; }
}
