/*
 * Records when a player was requested, initialized, loaded, prepared and released, plus a
 * generated session id; -1 marks a time not yet set. timeToLoad is derived only in setTimeLoaded.
 * The class is Parcelable: writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerSession extends Session implements Parcelable {

    private final String playerSessionId;
    private long timeRequested;
    private long timeInitialized;
    private long timeLoaded;
    private long timePrepared;
    private long timeReleased;
    private long timeToLoad;


    public PlayerSession() {
        timeRequested = -1;
        timeInitialized = -1;
        timeLoaded = -1;
        timePrepared = -1;
        timeReleased = -1;
        timeToLoad = -1;
        // Each new session gets a new id; the Parcel constructor restores the sent id instead.
        playerSessionId = TelemetryUtil.generatePlayerInstanceGUID();
    }

    /**
     * Reads must follow the exact order of writeToParcel; if one field is moved in either method,
     * every later value lands in the wrong field.
     */
    protected PlayerSession(Parcel in) {
        playerSessionId = in.readString();
        timeRequested = in.readLong();
        timeInitialized = in.readLong();
        timeLoaded = in.readLong();
        timePrepared = in.readLong();
        timeReleased = in.readLong();
        timeToLoad = in.readLong();

    }

    public String getPlayerSessionId() {
        return playerSessionId;
    }

    public long getTimeToLoad() {
        return timeToLoad;
    }

    public long getTimeRequested() {
        return timeRequested;
    }

    public void setTimeRequested(long timeRequested) {
        this.timeRequested = timeRequested;
    }

    public long getTimeInitialized() {
        return timeInitialized;
    }

    public void setTimeInitialized(long timeInitialized) {
        this.timeInitialized = timeInitialized;
    }

    public long getTimeLoaded() {
        return timeLoaded;
    }

    public void setTimeLoaded(long timeLoaded) {
        // Uses the requested time at this moment, so setTimeRequested must come first: requested
        // 1000 and loaded 1750 give 750, but with requested still -1 the result is 1751. A later
        // setTimeRequested does not recompute it.
        this.timeToLoad = timeLoaded - timeRequested;
        this.timeLoaded = timeLoaded;
    }

    public long getTimePrepared() {
        return timePrepared;
    }

    public void setTimePrepared(long timePrepared) {
        this.timePrepared = timePrepared;
    }

    public long getTimeReleased() {
        return timeReleased;
    }

    public void setTimeReleased(long timeReleased) {
        this.timeReleased = timeReleased;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playerSessionId);
        dest.writeLong(timeRequested);
        dest.writeLong(timeInitialized);
        dest.writeLong(timeLoaded);
        dest.writeLong(timePrepared);
        dest.writeLong(timeReleased);
        dest.writeLong(timeToLoad);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild the session from a Parcel, for example across an Intent.
     */
    public static final Creator<PlayerSession> CREATOR = new Creator<PlayerSession>() {
        @Override
        public PlayerSession createFromParcel(Parcel in) {
            return new PlayerSession(in);
        }

        @Override
        public PlayerSession[] newArray(int size) {
            return new PlayerSession[size];
        }
    };

    @Override
    public String toString() {
        return "PlayerSession{" +
                "playerSessionId='" + playerSessionId + '\'' +
                ", timeRequested=" + timeRequested +
                ", timeInitialized=" + timeInitialized +
                ", timeLoaded=" + timeLoaded +
                ", timePrepared=" + timePrepared +
                ", timeReleased=" + timeReleased +
                ", timeToLoad=" + timeToLoad +
                '}';
    }
}
