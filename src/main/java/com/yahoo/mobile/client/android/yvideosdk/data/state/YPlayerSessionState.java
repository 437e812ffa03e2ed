/*
 * Bundles what a player needs to restore a session after a parcel round trip, as three nullable
 * fields set through setters. The copy factories pass the instrumentation and playback parts
 * through those types' own factories. The audio track list is stored as given. The Parcel
 * constructor and writeToParcel must read and write in the same order.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Parcelable state class that holds a player's saved session: its instrumentation session, its
 * playback state and the audio tracks of a multi-audio stream.
 *
 */
public class YPlayerSessionState implements Parcelable {

    /**
     * The Parcel entry point; it delegates to the protected Parcel constructor.
     */
    public static final Creator<YPlayerSessionState> CREATOR = new Creator<YPlayerSessionState>() {

        @Override
        public YPlayerSessionState createFromParcel(Parcel in) {
            return new YPlayerSessionState(in);
        }

        @Override
        public YPlayerSessionState[] newArray(int size) {
            return new YPlayerSessionState[size];
        }
    };

    private YVideoInstrumentationSession instrumentationSession;
    private YPlaybackSessionState playbackSession;
    /**
     * Null means there is no audio track list; the parcel keeps null apart from an empty list.
     */
    private List<MediaTrack> multiAudioList;

    /**
     * Private, so new states come from the static factories.
     */
    private YPlayerSessionState() {
    }

    public static YPlayerSessionState playerSessionStateInstance() {
        return new YPlayerSessionState();
    }

    /**
     * Reads in writeToParcel's order; readParcelable returns null where a null was written.
     */
    protected YPlayerSessionState(Parcel in) {
        instrumentationSession = in.readParcelable(YVideoInstrumentationSession.class.getClassLoader());
        playbackSession = in.readParcelable(YPlaybackSessionState.class.getClassLoader());
        // A flag byte of 0 leaves the list null rather than empty; any other value means a typed
        // list follows.
        if (in.readByte() != 0) {
            multiAudioList = new ArrayList<>();
            in.readTypedList(multiAudioList, MediaTrack.CREATOR);
        }
    }

    public YVideoInstrumentationSession getInstrumentationSession() {
        return instrumentationSession;
    }

    public void setInstrumentationSession(YVideoInstrumentationSession instrumentationSession) {
        this.instrumentationSession = instrumentationSession;
    }

    public YPlaybackSessionState getPlaybackSession() {
        return playbackSession;
    }

    public void setPlaybackSession(YPlaybackSessionState playbackSession) {
        this.playbackSession = playbackSession;
    }

    public List<MediaTrack> getMultiAudioList() {
        return multiAudioList;
    }

    public void setMultiAudioList(List<MediaTrack> multiAudioList) {
        this.multiAudioList = multiAudioList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeParcelable(instrumentationSession, flags);
        dest.writeParcelable(playbackSession, flags);
        // The presence flag read back by the constructor. An empty list writes 1 and then zero
        // items, so it reads back as an empty list, not null.
        dest.writeByte((byte) (multiAudioList != null ? 1 : 0));
        if (multiAudioList != null) {
            dest.writeTypedList(multiAudioList);
        }
    }

    /**
     * Factory method to create a {@link YPlayerSessionState} from its parts. A null playback
     * session gives the default playback state.
     */
    public static YPlayerSessionState createPlayerSessionState(
            final YVideoInstrumentationSession instrumentationSession,
            final YPlaybackSessionState playbackSession,
            final List<MediaTrack> multiAudioList) {
        YPlayerSessionState t = playerSessionStateInstance();
        t.setInstrumentationSession(instrumentationSession);
        // Only the playback part goes through a factory here; the instrumentation session and
        // track list are stored as passed.
        t.setPlaybackSession(YPlaybackSessionState.createVideoSessionState(playbackSession));
        t.setMultiAudioList(multiAudioList);
        return t;
    }

    /**
     * Copies another player session state. A null source gives the default state: a fresh
     * instrumentation session and the default playback state.
     */
    public static YPlayerSessionState createPlayerSessionState(final YPlayerSessionState other) {
        if (other == null) {
            return createPlayerSessionState(
                    YVideoInstrumentationSession.createVideoInstrumentationSessionState(null), null, null);
        }
        // The source's audio list is passed along as is, so the copy and the source hold the same
        // list object.
        return createPlayerSessionState(
                YVideoInstrumentationSession.createVideoInstrumentationSessionState(other.getInstrumentationSession()),
                other.getPlaybackSession(),
                other.getMultiAudioList());
    }
}
