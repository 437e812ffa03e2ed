package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Data class that holds information related to the state of the player.
 *
 * Used to expose PlayerState Snapshot to clients.
 */
public class VDMSPlayerStateSnapshot implements Parcelable {

    /**
     * Required by Parcelable to rebuild snapshots from a Parcel. It delegates to the protected
     * Parcel constructor below.
     */
    public static final Creator<VDMSPlayerStateSnapshot> CREATOR =
            new Creator<VDMSPlayerStateSnapshot>() {
                @Override
                public final VDMSPlayerStateSnapshot createFromParcel(Parcel parcel) {
                    return new VDMSPlayerStateSnapshot(parcel);
                }

                @Override
                public final VDMSPlayerStateSnapshot[] newArray(int size) {
                    return new VDMSPlayerStateSnapshot[size];
                }
            };

    private VDMSPlayerState vdmsPlayerState;

    /**
     * Creates a snapshot using a list of media items.
     *
     * @param mediaItems list of content to be played.
     * */
    public VDMSPlayerStateSnapshot(final List<MediaItem> mediaItems) {
        // Goes through VDMSPlayerState.builder(), so the snapshot gets a new random id and starts
        // at window 0, position 0, not paused.
        this(VDMSPlayerState.builder().create(mediaItems));
    }

    /**
     * Keeps the given state object itself, not a copy. If it is null, every accessor below throws
     * on first use.
     */
    public VDMSPlayerStateSnapshot(final VDMSPlayerState snapshot) {
        this.vdmsPlayerState = snapshot;
    }

    /**
     * Returns {@link VDMSPlayerState} of current player.
     */
    public VDMSPlayerState getVDMSPlayerState() {
        return vdmsPlayerState;
    }

    /**
     * Gets the id of the player state
     *
     * @return {@link String} uniqueId
     */
    public String getId() {
        return vdmsPlayerState.getId();
    }

    /**
     * Gets the current media item in the playlist
     *
     * @return {@link MediaItem}
     */
    public MediaItem getCurrentMediaItem() {
        return vdmsPlayerState.getCurrentMediaItem();
    }

    /**
     * List of media items to play in sequential order.
     */
    public List<MediaItem> getMediaItems() {
        return vdmsPlayerState.getMediaItems();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The whole state is written as one nested Parcelable. The Parcel constructor must read
        // back exactly this single value.
        parcel.writeParcelable(vdmsPlayerState, flags);
    }

    protected VDMSPlayerStateSnapshot(final Parcel parcel) {
        // Reads with VDMSPlayerState's class loader so the concrete parcelled subclass of the
        // abstract state can be resolved.
        this.vdmsPlayerState = parcel.readParcelable(
                VDMSPlayerState.class.getClassLoader());
    }

}
