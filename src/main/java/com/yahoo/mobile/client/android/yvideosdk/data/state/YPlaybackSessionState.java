package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * Parcelable state class that holds info about the player and video playback state.
 *
 */
public class YPlaybackSessionState implements Parcelable {

    public static final Creator<YPlaybackSessionState> CREATOR = new Creator<YPlaybackSessionState>() {

        @Override
        public YPlaybackSessionState createFromParcel(Parcel in) {
            return new YPlaybackSessionState(in);
        }

        @Override
        public YPlaybackSessionState[] newArray(int size) {
            return new YPlaybackSessionState[size];
        }
    };

    private long playPosition = 0;
    private boolean isPlaying = false;
    private boolean isComplete = false;
    private boolean isMute = false;
    private boolean isRepeat = false;

    /**
     * Instances come only from the factory methods or from a Parcel.
     */
    private YPlaybackSessionState() {
    }

    public static YPlaybackSessionState playerPlaybackStateInstance() {

        return new YPlaybackSessionState();

    }

    /**
     * Reads must follow the exact order and widths that writeToParcel uses: one long, then four
     * bytes. Reordering either side shifts every later value.
     */
    public YPlaybackSessionState(Parcel in) {
        playPosition = in.readLong();
        // Any nonzero byte reads as true, although writeToParcel only ever writes 1 or 0.
        isPlaying = in.readByte() != 0;
        isComplete = in.readByte() != 0;
        isMute = in.readByte() != 0;
        isRepeat = in.readByte() != 0;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int pFlag) {

        // The order must match the Parcel constructor. Each boolean takes one byte.
        dest.writeLong(playPosition);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeByte((byte) (isMute ? 1 : 0));
        dest.writeByte((byte) (isRepeat ? 1 : 0));
    }

    /**
     *
     * Factory method to create a {@link YPlaybackSessionState}.
     * @param playPosition playing position
     * @param playing is the video currently playing
     * @param complete video has completed playing
     * @param mute is mute state enabled
     * @param repeat is player set to repeat
     * @return Instance of the {@link YPlaybackSessionState}
     */
    public static YPlaybackSessionState createVideoSessionState(
            final long playPosition,
            final boolean playing,
            final boolean complete,
            final boolean mute,
            final boolean repeat) {

        YPlaybackSessionState t = playerPlaybackStateInstance();
        t.setPlayPosition(playPosition);
        t.setMute(mute);
        t.setPlaying(playing);
        t.setComplete(complete);
        t.setRepeat(repeat);
        return t;

    }

    /**
     * Creates a VideoSessionState based on the values from another video Session state.
     *
     * @param iVideoSessionState the Video session state to copy values from
     * @return the copy of the original video session state
     */
    public static YPlaybackSessionState createVideoSessionState(final YPlaybackSessionState iVideoSessionState) {
        // A null source gives the default state: position 0 and every flag false.
        YPlaybackSessionState t = playerPlaybackStateInstance();
        if (iVideoSessionState != null) {
            t.setPlayPosition(iVideoSessionState.getPlayPosition());
            t.setMute(iVideoSessionState.isMute());
            t.setPlaying(iVideoSessionState.isPlaying());
            t.setComplete(iVideoSessionState.isComplete());
            t.setRepeat(iVideoSessionState.isRepeat());
        }
        return t;
    }
}
